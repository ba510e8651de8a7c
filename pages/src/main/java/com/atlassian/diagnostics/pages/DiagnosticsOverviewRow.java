/*
 * Wraps one overview table row, capturing its cells once: severity, count, component, summary, app
 * and node in the first six cells and a details link in the seventh. Missing cells read as empty
 * text.
 */
package com.atlassian.diagnostics.pages;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElement;

import java.util.List;

import org.openqa.selenium.By;

public class DiagnosticsOverviewRow {
    private final List<PageElement> columns;
    private final PageBinder pageBinder;

    public DiagnosticsOverviewRow(PageBinder pageBinder, PageElement row) {
        this.pageBinder = pageBinder;
        columns = row.findAll(By.tagName("td"));
    }

    public DiagnosticsDetailsPage clickDetails() {
        // Rows with fewer than seven cells yield null; otherwise the link's href is read before
        // clicking so the details page can be bound with the URL it opens.
        if (columns.size() < 7) return null;
        final PageElement link = columns.get(6).find(By.tagName("a"));
        String url = link.getAttribute("href");
        link.click();
        return pageBinder.navigateToAndBind(DiagnosticsDetailsPage.class, url);
    }

    public String getApp() {
        return getText(4);
    }

    public String getComponent() {
        return getText(2);
    }

    public int getCount() {
        // A missing count cell gives empty text, and parseInt then throws NumberFormatException.
        return Integer.parseInt(getText(1));
    }

    public String getNode() {
        return getText(5);
    }

    public String getSeverity() {
        return getText(0);
    }

    public String getSummary() {
        return getText(3);
    }

    private String getText(int index) {
        return columns.size() > index ? columns.get(index).getText() : "";
    }
}
