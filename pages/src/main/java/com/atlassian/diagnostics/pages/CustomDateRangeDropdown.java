/*
 * Gives tests the custom date range dropdown found by a given element id: its clear and close
 * buttons, its from and to date fields, and the calendar each field opens. Getting a calendar
 * clicks the field first, which opens the picker as a side effect, then binds the calendar through
 * an attribute read from that field.
 */
package com.atlassian.diagnostics.pages;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.WebDriverElement;

import javax.annotation.Nonnull;

import org.openqa.selenium.By;

public class CustomDateRangeDropdown {
    private final PageBinder binder;
    private final PageElement dropdown;

    public CustomDateRangeDropdown(final PageBinder binder, String id) {
        this.binder = binder;
        // Later lookups all search inside this element.
        this.dropdown = binder.bind(WebDriverElement.class, By.id(id));
    }

    public void clickClear() {
        dropdown.find(By.id("clear")).click();
    }

    public void clickClose() {
        dropdown.find(By.id("close")).click();
    }

    @Nonnull
    public CalendarWidget getFromCalendar() {
        return getCalendar("dateFrom");
    }

    @Nonnull
    public PageElement getFromField() {
        return dropdown.find(By.id("dateFrom"));
    }

    @Nonnull
    public PageElement getToField() {
        return dropdown.find(By.id("dateTo"));
    }

    @Nonnull
    public CalendarWidget getToCalendar() {
        return getCalendar("dateTo");
    }

    public boolean isVisible() {
        return dropdown.isVisible();
    }

    private CalendarWidget getCalendar(String id) {
        PageElement dateField = dropdown.find(By.id(id));
        // Clicking the field opens its picker; the attribute is read and the calendar looked up
        // only after that click.
        dateField.click();
        final String uuid = dateField.getAttribute("data-aui-dp-uuid");

        // The calendar is an inline dialog whose id matches the field's `data-aui-dp-uuid` attribute.
        final PageElement calendarElement = binder.bind(
            WebDriverElement.class,
            By.cssSelector("aui-inline-dialog[id='" + uuid + "']")
        );
        return new CalendarWidget(calendarElement);
    }
}
