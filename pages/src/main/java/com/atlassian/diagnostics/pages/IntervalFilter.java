/*
 * Page object for the interval filter's day, week, month and custom buttons; the first three are
 * injected by the binder from data-id selectors, and the custom button is bound in the constructor
 * from the id of the range dropdown it controls. That same id builds the custom dropdown object on
 * request.
 */
package com.atlassian.diagnostics.pages;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.WebDriverElement;

import javax.annotation.Nonnull;

import org.openqa.selenium.By;

public class IntervalFilter {
    private final PageBinder binder;
    private final String customRangeId;
    private PageElement custom;
    @ElementBy(cssSelector = "button[data-id='day']")
    private PageElement day;
    @ElementBy(cssSelector = "button[data-id='week']")
    private PageElement week;
    @ElementBy(cssSelector = "button[data-id='month']")
    private PageElement month;

    public IntervalFilter(PageBinder binder, String customRangeId) {
        this.binder = binder;
        this.customRangeId = customRangeId;
        // For id "custom-range-dropdown" the selector is
        // button[aria-controls='custom-range-dropdown'].
        this.custom = binder.bind(WebDriverElement.class,
                By.cssSelector("button[aria-controls='" + customRangeId + "']"));
    }

    @Nonnull
    public PageElement getCustom() {
        return custom;
    }

    @Nonnull
    public CustomDateRangeDropdown getCustomDropdown() {
        // A new dropdown object is built on each call.
        return new CustomDateRangeDropdown(binder, customRangeId);
    }

    @Nonnull
    public PageElement getDay() {
        return day;
    }

    @Nonnull
    public PageElement getWeek() {
        return week;
    }

    @Nonnull
    public PageElement getMonth() {
        return month;
    }
}
