/*
 * Page object for the details dialog, whose close button, preformatted content block and root
 * element are injected by the binder from CSS and id selectors; getContent returns the text inside
 * the pre element.
 */
package com.atlassian.diagnostics.pages;

import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;

public class DetailsDialog {
    @ElementBy(cssSelector = "#details-dialog button.cancel-button")
    private PageElement closeButton;
    @ElementBy(cssSelector = "#details-dialog pre")
    private PageElement content;
    @ElementBy(id = "details-dialog")
    private PageElement dialog;

    public void clickClose() {
        closeButton.click();
    }

    public String getContent() {
        return content.getText();
    }

    public boolean isPresent() {
        return dialog.isPresent();
    }
}
