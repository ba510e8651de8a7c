/*
 * Wraps one details table row by capturing its cells once at construction: time in the first cell,
 * module in the second, node in the third, and a show button in the fourth that opens the details
 * dialog. Missing cells read as empty text.
 */
package com.atlassian.diagnostics.pages;

import com.atlassian.pageobjects.PageBinder;
import com.atlassian.pageobjects.elements.PageElement;

import java.util.List;

import org.openqa.selenium.By;

public class DiagnosticsDetailsRow {
    private final List<PageElement> columns;
    private final PageBinder pageBinder;

    public DiagnosticsDetailsRow(PageBinder pageBinder, PageElement row) {
        this.pageBinder = pageBinder;
        columns = row.findAll(By.tagName("td"));
    }

    public DetailsDialog clickShow() {
        // Rows with fewer than four cells have no button and yield null.
        if (columns.size() < 4) return null;
        columns.get(3).find(By.tagName("button")).click();
        return pageBinder.bind(DetailsDialog.class);
    }

    public String getModule() {
        return getText(1);
    }

    public String getNode() {
        return getText(2);
    }

    public String getTime() {
        return getText(0);
    }

    private String getText(int index) {
        return columns.size() > index ? columns.get(index).getText() : "";
    }
}
