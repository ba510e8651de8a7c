// Stand-in for the page objects library's timed view of a page element.
package com.atlassian.pageobjects.elements;

import com.atlassian.pageobjects.elements.query.TimedCondition;

/**
 * The states of an element as conditions that are asked again each time they are polled.
 */
public class TimedElement {
    private final PageElement element;

    public TimedElement(PageElement element) {
        this.element = element;
    }

    public TimedCondition isPresent() {
        return element::isPresent;
    }

    public TimedCondition isVisible() {
        return () -> element.isPresent() && element.isVisible();
    }
}
