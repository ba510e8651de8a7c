/*
 * Wraps a trigger and the dropdown element it opens, so a test can open the menu, read the text of
 * each link and click one by its exact text; option lookups search only inside the dropdown
 * element.
 */
package com.atlassian.diagnostics.pages;

import com.atlassian.pageobjects.elements.PageElement;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.openqa.selenium.By;

public class FilterDropdown {
    private final PageElement dropdown;
    private final PageElement trigger;

    public FilterDropdown(PageElement trigger, PageElement dropdown) {
        this.dropdown = dropdown;
        this.trigger = trigger;
    }

    public void click() {
        trigger.click();
    }

    /**
     * Returns false without clicking when the dropdown is closed or when no link text equals the
     * option exactly. Only the first match is clicked.
     */
    public boolean clickOption(final String option) {
        // A closed dropdown gives false at once, so callers open it with click() first.
        if (!isVisible()) return false;

        for (PageElement link : dropdown.findAll(By.tagName("a"))) {
            if (Objects.equals(option, link.getText())) {
                link.click();
                return true;
            }
        }

        return false;
    }

    @Nonnull
    public List<String> getOptions() {
        // Unlike clickOption, this reads every link's text without checking visibility first.
        return dropdown.findAll(By.tagName("a")).stream()
                .map(PageElement::getText)
                .collect(Collectors.toList());
    }

    public boolean isVisible() {
        return dropdown.isVisible();
    }
}
