// Stand-in for the page objects library's WebDriverElement.
package com.atlassian.pageobjects.elements;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.inject.Inject;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

/**
 * A page element on Selenium. It is looked up by its locator under its parent (or the page) each
 * time it is used, so one that is not on the page answers {@link #isPresent()} false.
 */
public class WebDriverElement implements PageElement {
    private final By locator;
    private final WebDriverElement parent;
    private final int index;
    @Inject
    private WebDriver driver;

    public WebDriverElement(By locator) {
        this(null, locator, null, 0);
    }

    private WebDriverElement(WebDriver driver, By locator, WebDriverElement parent, int index) {
        this.driver = driver;
        this.locator = locator;
        this.parent = parent;
        this.index = index;
    }

    @Override
    public void click() {
        locate().click();
    }

    @Override
    public PageElement find(By locator) {
        return new WebDriverElement(driver, locator, this, 0);
    }

    @Override
    public List<PageElement> findAll(By locator) {
        return IntStream.range(0, locate().findElements(locator).size())
                .mapToObj(i -> new WebDriverElement(driver, locator, this, i))
                .collect(Collectors.toList());
    }

    @Override
    public String getAttribute(String name) {
        return locate().getAttribute(name);
    }

    @Override
    public String getText() {
        return locate().getText();
    }

    @Override
    public boolean isPresent() {
        try {
            locate();
            return true;
        } catch (NoSuchElementException | StaleElementReferenceException e) {
            return false;
        }
    }

    @Override
    public boolean isVisible() {
        return locate().isDisplayed();
    }

    /**
     * This looks once and throws NoSuchElementException at once when nothing matches, where the
     * library's element waits for it up to its timeout before clicking or reading it.
     */
    private WebElement locate() {
        final SearchContext context = parent == null ? driver : parent.locate();
        final List<WebElement> found = context.findElements(locator);
        if (found.size() <= index) {
            throw new NoSuchElementException("No element " + index + " for " + locator);
        }
        return found.get(index);
    }
}
