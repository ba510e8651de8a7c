// Stand-in for the page objects library's PageElement.
package com.atlassian.pageobjects.elements;

import java.util.List;

import org.openqa.selenium.By;

/**
 * An element of the page, looked up each time it is used.
 */
public interface PageElement {

    void click();

    PageElement find(By locator);

    List<PageElement> findAll(By locator);

    String getAttribute(String name);

    String getText();

    boolean isPresent();

    boolean isVisible();

    default TimedElement timed() {
        return new TimedElement(this);
    }
}
