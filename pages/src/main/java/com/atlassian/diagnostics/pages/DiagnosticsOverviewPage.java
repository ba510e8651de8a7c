/*
 * Page object for the diagnostics overview at a fixed servlet path. It gives tests the app,
 * component and severity filter dropdowns from the filter bar, the interval filter, and the alert
 * table as row objects. The binder calls the load wait after binding, and getRows calls it again,
 * first waiting for the spinner to leave and then for either the empty banner or a body row.
 */
package com.atlassian.diagnostics.pages;

import com.atlassian.pageobjects.Page;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.query.Conditions;
import com.atlassian.pageobjects.elements.query.Poller;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import org.openqa.selenium.By;

public class DiagnosticsOverviewPage implements Page {
    @Inject
    private PageBinder binder;
    @ElementBy(className = "empty-banner-content")
    private PageElement emptyBanner;
    @ElementBy(className = "filter-by")
    private PageElement filterByBar;
    @ElementBy(className = "loading-banner-content")
    private PageElement loadingBanner;
    @ElementBy(className = "diagnostics-alert-table")
    private PageElement table;

    @Nonnull
    public FilterDropdown getAppFilter() {
        return getFilter("plugin-filter");
    }

    @Nonnull
    public FilterDropdown getComponentFilter() {
        return getFilter("component-filter");
    }

    @Nonnull
    public IntervalFilter getIntervalFilter() {
        return binder.bind(IntervalFilter.class, binder, "custom-range-dropdown");
    }

    @Nonnull
    public FilterDropdown getSeverityFilter() {
        return getFilter("severity-filter");
    }

    @Nonnull
    public List<DiagnosticsOverviewRow> getRows() {
        waitUntilAlertsLoaded();
        return table.findAll(By.cssSelector("tbody tr")).stream()
                .map(x -> new DiagnosticsOverviewRow(binder, x))
                .collect(Collectors.toList());
    }

    @Override
    public String getUrl() {
        return "/plugins/servlet/diagnostics/overview";
    }

    @WaitUntil
    public void waitUntilAlertsLoaded() {
        Poller.waitUntilFalse("timed out waiting for the spinner to disappear", loadingBanner.timed().isPresent());
        // Either condition ends the wait, so an empty result does not time out.
        Poller.waitUntilTrue("timed out waiting for data to load",
                Conditions.or(emptyBanner.timed().isVisible(),
                        table.find(By.cssSelector("tbody tr")).timed().isVisible()));
    }

    private FilterDropdown getFilter(String id) {
        // Each filter is a trigger and a menu sharing one id stem; "severity-filter" looks up
        // "severity-filter-trigger" and "severity-filter" inside the filter bar.
        return new FilterDropdown(filterByBar.find(By.id(id + "-trigger")), filterByBar.find(By.id(id)));
    }
}
