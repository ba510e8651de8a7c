/*
 * Wraps one date-picker calendar element; every getter searches inside it afresh, finding a day
 * link by its number and the next or previous month control by class.
 */
package com.atlassian.diagnostics.pages;

import com.atlassian.pageobjects.elements.PageElement;

import javax.annotation.Nonnull;

import org.openqa.selenium.By;

public class CalendarWidget {

    private final PageElement container;

    public CalendarWidget(final PageElement container) {
        this.container = container;
    }

    @Nonnull
    public PageElement getContainer() {
        return container;
    }

    @Nonnull
    public PageElement getDay(int dayOfMonth) {
        // Matches by full link text, so day 7 finds the link reading exactly "7", not "17".
        return container.find(By.linkText(Integer.toString(dayOfMonth)));
    }

    @Nonnull
    public PageElement getNext() {
        return container.find(By.className("ui-datepicker-next"));
    }

    @Nonnull
    public PageElement getPrev() {
        return container.find(By.className("ui-datepicker-prev"));
    }

    public boolean isVisible() {
        return container.isPresent() && container.isVisible();
    }
}
