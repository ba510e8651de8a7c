/*
 * Page object for one alert's details view, reached at a URL the caller supplies. After binding,
 * tests read the table as row objects and can open the interval filter, which is bound with this
 * page's binder and the custom range dropdown id. Reading rows first waits for loading to finish,
 * so rows are not read while the spinner still shows.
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

public class DiagnosticsDetailsPage implements Page {
    private final String url;
    @Inject
    private PageBinder binder;
    @ElementBy(className = "empty-banner-content")
    private PageElement emptyBanner;
    @ElementBy(className = "loading-banner-content")
    private PageElement loadingBanner;
    @ElementBy(className = "diagnostics-alert-table")
    private PageElement table;

    public DiagnosticsDetailsPage(String url) {
        // Trims everything before the diagnostics servlet path, so a full URL ending in
        // /ctx/plugins/servlet/diagnostics/x is stored as /plugins/servlet/diagnostics/x. An index
        // of 0 (already a path) or -1 (not found) keeps the string as given.
        int index = url.indexOf("/plugins/servlet/diagnostics/");
        if (index > 0) {
            this.url = url.substring(index);
        } else {
            this.url = url;
        }
    }

    @Nonnull
    public IntervalFilter getIntervalFilter() {
        return binder.bind(IntervalFilter.class, binder, "custom-range-dropdown");
    }

    @Nonnull
    public List<DiagnosticsDetailsRow> getRows() {
        // Repeats the load wait on each call, not only at bind time.
        waitUntilAlertsLoaded();
        return table.findAll(By.cssSelector("tbody tr"))
                .stream()
                .map(x -> new DiagnosticsDetailsRow(binder, x))
                .collect(Collectors.toList());
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * The binder runs this after binding. It first waits for the spinner to go, then for either
     * the empty banner or a body row to show, so both empty and filled results end the wait.
     */
    @WaitUntil
    public void waitUntilAlertsLoaded() {
        Poller.waitUntilFalse("timed out waiting for the spinner to disappear", loadingBanner.timed().isPresent());
        Poller.waitUntilTrue("timed out waiting for data to load",
                Conditions.or(emptyBanner.timed().isVisible(),
                        table.find(By.cssSelector("tbody tr")).timed().isVisible()));
    }
}
