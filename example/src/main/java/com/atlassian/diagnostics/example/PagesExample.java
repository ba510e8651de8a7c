/*
 * Drives the diagnostics pages served by DiagnosticsPagesServer through the page objects, in an
 * HtmlUnit browser with JavaScript on, and prints what each object reads. One overview page object
 * is reused throughout. Its rows are read again after the component filter's Database option is
 * clicked. The first row then leads to a details page and its dialog. Try-with-resources closes
 * the server before the finally block quits the driver.
 */
package com.atlassian.diagnostics.example;

import com.atlassian.diagnostics.pages.CalendarWidget;
import com.atlassian.diagnostics.pages.CustomDateRangeDropdown;
import com.atlassian.diagnostics.pages.DetailsDialog;
import com.atlassian.diagnostics.pages.DiagnosticsDetailsPage;
import com.atlassian.diagnostics.pages.DiagnosticsDetailsRow;
import com.atlassian.diagnostics.pages.DiagnosticsOverviewPage;
import com.atlassian.diagnostics.pages.DiagnosticsOverviewRow;
import com.atlassian.diagnostics.pages.FilterDropdown;
import com.atlassian.diagnostics.pages.IntervalFilter;
import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElement;

import java.io.IOException;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.htmlunit.HtmlUnitDriver;

import standin.pages.DiagnosticsPagesServer;

/**
 * Example of the page objects: drives the stand-in diagnostics pages in HtmlUnit through the
 * overview's rows and filters, the custom interval with a calendar, a details page and its dialog.
 */
public final class PagesExample {

    private PagesExample() {
    }

    public static void main(final String[] args) throws IOException {
        final WebDriver driver = new HtmlUnitDriver(true);
        try (DiagnosticsPagesServer server = new DiagnosticsPagesServer()) {
            final PageBinder binder = new PageBinder(driver, server.getBaseUrl());
            final DiagnosticsOverviewPage overview = binder.navigateToAndBind(DiagnosticsOverviewPage.class);
            printRows(overview.getRows());
            final FilterDropdown[] filters = {overview.getSeverityFilter(), overview.getComponentFilter(),
                    overview.getAppFilter()};
            final String[] names = {"Severity", "Component", "App"};
            // Each filter is clicked before its options are read and clicked again afterwards;
            // names[i] labels filters[i], so both arrays keep one order and length.
            for (int i = 0; i < filters.length; i++) {
                filters[i].click();
                System.out.println(names[i] + " options: " + filters[i].getOptions());
                filters[i].click();
            }
            // Index 1 is the component filter in the array above; it is clicked open once more so
            // its Database option can be clicked.
            filters[1].click();
            System.out.println("Clicked option Database: " + filters[1].clickOption("Database"));
            printRows(overview.getRows());

            final IntervalFilter interval = overview.getIntervalFilter();
            interval.getCustom().click();
            final CustomDateRangeDropdown custom = interval.getCustomDropdown();
            final CalendarWidget from = custom.getFromCalendar();
            // The title element is found once and its text reread after each arrow click, so the
            // three printed months show how next and prev move the calendar.
            final PageElement month = from.getContainer().find(By.className("ui-datepicker-title"));
            System.out.println("From calendar visible: " + from.isVisible() + ", month " + month.getText());
            from.getNext().click();
            System.out.println("Next month: " + month.getText());
            from.getPrev().click();
            System.out.println("Previous month: " + month.getText());
            from.getDay(7).click();
            System.out.println("From field after picking day 7: " + custom.getFromField().getAttribute("value"));
            custom.clickClose();
            System.out.println("Custom dropdown visible after close: " + custom.isVisible());

            // The rows are read again here, so this is the first row after the Database option was
            // clicked; an empty list would throw IndexOutOfBoundsException.
            final DiagnosticsDetailsPage details = overview.getRows().get(0).clickDetails();
            System.out.println("Details page " + details.getUrl() + ":");
            final List<DiagnosticsDetailsRow> rows = details.getRows();
            rows.forEach(row -> System.out.printf("  %s | %s | %s%n", row.getTime(), row.getModule(), row.getNode()));
            final DetailsDialog dialog = rows.get(0).clickShow();
            System.out.println("Dialog of the first row: " + dialog.getContent());
            dialog.clickClose();
            System.out.println("Dialog present after close: " + dialog.isPresent());
        } finally {
            driver.quit();
        }
    }

    /**
     * The %d column needs getCount to return an integer type; the header lists the columns in the
     * format's order.
     */
    private static void printRows(final List<DiagnosticsOverviewRow> rows) {
        System.out.println("Overview rows (severity | count | component | summary | app | node):");
        rows.forEach(row -> System.out.printf("  %s | %d | %s | %s | %s | %s%n", row.getSeverity(), row.getCount(),
                row.getComponent(), row.getSummary(), row.getApp(), row.getNode()));
    }
}
