/*
 * Exercises the diagnostics page objects in HtmlUnit against a DiagnosticsPagesServer whose fixed
 * data the expected rows, texts and counts depend on. The server, driver and binder are static and
 * shared by every test. Because a test may leave the browser on another page, the overview is
 * navigated to and bound afresh before each one. Some tests build row objects on rows of the wrong
 * kind to pin down what the page objects give for missing cells or links.
 */
package com.atlassian.diagnostics.pages;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElement;
import com.atlassian.pageobjects.elements.WebDriverElement;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.htmlunit.HtmlUnitDriver;

import standin.pages.DiagnosticsPagesServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DiagnosticsPagesTest {
    /**
     * The servlet path of the details page; callers append a component name.
     */
    private static final String DETAILS = "/plugins/servlet/diagnostics/details?component=";
    private static DiagnosticsPagesServer server;
    private static HtmlUnitDriver driver;
    private static PageBinder binder;
    private DiagnosticsOverviewPage overview;

    @BeforeAll
    static void start() throws IOException {
        server = new DiagnosticsPagesServer();
        // The true argument turns on JavaScript in HtmlUnit.
        driver = new HtmlUnitDriver(true);
        // The binder resolves page URLs against the server's base URL.
        binder = new PageBinder(driver, server.getBaseUrl());
    }

    @AfterAll
    static void stop() {
        driver.quit();
        server.close();
    }

    @BeforeEach
    void openOverview() {
        // This rebinds the overview because the shared driver may still be on a page that an
        // earlier test opened.
        overview = binder.navigateToAndBind(DiagnosticsOverviewPage.class);
    }

    @Test
    void overviewRowsAndTheirDetailsLink() {
        final List<DiagnosticsOverviewRow> rows = overview.getRows();
        // The server's data yields four overview rows; index 1 is the second.
        assertEquals(4, rows.size());
        final DiagnosticsOverviewRow row = rows.get(1);
        assertEquals(List.of("Warning", "HTTP", "Slow HTTP requests", "Noisy neighbour", "node-2"),
                List.of(row.getSeverity(), row.getComponent(), row.getSummary(), row.getApp(), row.getNode()));
        assertEquals(12, row.getCount());
        // The link's href is a full URL; the details page keeps its path from the servlet prefix.
        assertEquals(DETAILS + "HTTP", row.clickDetails().getUrl());
        // getUrl gives only the path, so the full URL is checked against the driver's actual
        // location.
        assertEquals(server.getBaseUrl() + DETAILS + "HTTP", driver.getCurrentUrl());
    }

    @Test
    void filterOptionsAndChoosingOne() {
        final FilterDropdown severity = overview.getSeverityFilter();
        // The dropdown has to be opened first; clickOption on a closed one returns false.
        severity.click();
        assertEquals(List.of("All", "Info", "Warning", "Error"), severity.getOptions());
        assertTrue(severity.clickOption("Warning"));
        assertFalse(severity.isVisible());
        // Filtering to Warning leaves two of the four rows.
        assertEquals(List.of("HTTP", "Database"),
                overview.getRows().stream().map(DiagnosticsOverviewRow::getComponent).collect(Collectors.toList()));
    }

    @Test
    void intervalFilterWithTheCustomDropdownAndACalendar() {
        final IntervalFilter interval = overview.getIntervalFilter();
        interval.getCustom().click();
        final CustomDateRangeDropdown custom = interval.getCustomDropdown();
        assertTrue(custom.isVisible());
        final CalendarWidget to = custom.getToCalendar();
        assertTrue(to.isVisible());
        // The calendar's title text is kept so that moving a month forward can be seen as a
        // change.
        final PageElement month = to.getContainer().find(By.className("ui-datepicker-title"));
        final String shown = month.getText();
        to.getNext().click();
        assertNotEquals(shown, month.getText());
        // Going back restores the shown month, so the picked day lands in it; a title of 2025-01
        // would give a field value of 2025-01-07.
        to.getPrev().click();
        to.getDay(7).click();
        // Choosing a day closes the calendar.
        assertFalse(to.isVisible());
        assertEquals(shown + "-07", custom.getToField().getAttribute("value"));
        custom.clickClear();
        assertEquals("", custom.getToField().getAttribute("value"));
        custom.clickClose();
        assertFalse(custom.isVisible());
    }

    @Test
    void detailsRowsAndTheDialog() {
        final List<DiagnosticsDetailsRow> rows = binder.navigateToAndBind(DiagnosticsDetailsPage.class,
                DETAILS + "Database").getRows();
        // The Database component has three detail rows; index 2 is the last.
        assertEquals(3, rows.size());
        final DiagnosticsDetailsRow row = rows.get(2);
        assertEquals(List.of("2025-01-13 11:02:55", "upgrade-task-plugin:upgrade", "node-1"),
                List.of(row.getTime(), row.getModule(), row.getNode()));
        final DetailsDialog dialog = row.clickShow();
        assertEquals("{\"query\": \"UPDATE AO_TASK\", \"seconds\": 42}", dialog.getContent());
        dialog.clickClose();
        // Closing removes the dialog from the page, not just from view.
        assertFalse(dialog.isPresent());
    }

    @Test
    void rowsWithTooFewCellsGiveNullAndEmptyText() {
        binder.navigateToAndBind(DiagnosticsDetailsPage.class, DETAILS + "HTTP");
        // The details table is bound as a plain element so that row objects can be built on rows
        // of the wrong shape.
        final PageElement table = binder.bind(WebDriverElement.class, By.className("diagnostics-alert-table"));
        // A details row has four cells, the header row none.
        final DiagnosticsOverviewRow overviewRow = new DiagnosticsOverviewRow(binder, table.find(By.cssSelector("tbody tr")));
        // The row has no details link, so clickDetails gives null instead of throwing.
        assertNull(overviewRow.clickDetails());
        // Severity reads the first cell, which here holds the time, while app and node fall past
        // the fourth cell and read as empty.
        assertEquals(List.of("2025-01-13 10:15:40", "", ""),
                List.of(overviewRow.getSeverity(), overviewRow.getApp(), overviewRow.getNode()));
        // The first tr is the header row, which has no cells.
        final DiagnosticsDetailsRow detailsRow = new DiagnosticsDetailsRow(binder, table.find(By.tagName("tr")));
        assertNull(detailsRow.clickShow());
        assertEquals("", detailsRow.getTime());
        assertFalse(binder.bind(DetailsDialog.class).isPresent());
        // Neither null click opened a dialog or navigated away.
        assertEquals(server.getBaseUrl() + DETAILS + "HTTP", driver.getCurrentUrl());
    }

    @Test
    void clickOptionNeedsAnOpenDropdownAndAKnownOption() {
        final FilterDropdown app = overview.getAppFilter();
        // The dropdown is still closed, so the click is refused.
        assertFalse(app.clickOption("System"));
        app.click();
        assertFalse(app.clickOption("Unknown"));
        // An unknown option leaves the dropdown open and the rows unfiltered.
        assertTrue(app.isVisible());
        assertEquals(4, overview.getRows().size());
    }

    @Test
    void detailsPageKeepsThePathFromTheServletPrefix() {
        // Everything before the servlet prefix is dropped, including a context path, and a string
        // without the prefix comes back unchanged.
        assertEquals(DETAILS + "HTTP", new DiagnosticsDetailsPage("http://localhost:8080/ctx" + DETAILS + "HTTP").getUrl());
        assertEquals("details", new DiagnosticsDetailsPage("details").getUrl());
    }
}
