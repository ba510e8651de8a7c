// Stand-in for the page objects library's PageBinder.
package com.atlassian.pageobjects;

import com.atlassian.pageobjects.binder.WaitUntil;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.WebDriverElement;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.inject.Inject;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

/**
 * Binds page objects on a Selenium driver: builds them from the constructor that fits the
 * arguments, sets their {@link Inject} binder or driver and their {@link ElementBy} elements,
 * then runs their {@link WaitUntil} methods.
 */
public class PageBinder {
    private final WebDriver driver;
    private final String baseUrl;

    public PageBinder(WebDriver driver, String baseUrl) {
        this.driver = driver;
        this.baseUrl = baseUrl;
    }

    public <P> P bind(Class<P> type, Object... args) {
        return init(construct(type, args));
    }

    /**
     * Opens the page's URL under the base URL, then binds the page.
     */
    public <P extends Page> P navigateToAndBind(Class<P> type, Object... args) {
        final P page = construct(type, args);
        driver.get(baseUrl + page.getUrl());
        return init(page);
    }

    private <P> P construct(Class<P> type, Object... args) {
        for (Constructor<?> constructor : type.getConstructors()) {
            if (fits(constructor.getParameterTypes(), args)) {
                try {
                    return type.cast(constructor.newInstance(args));
                } catch (ReflectiveOperationException e) {
                    throw unwrap(e, type);
                }
            }
        }
        throw new IllegalArgumentException("No constructor of " + type.getName() + " fits the arguments");
    }

    private static boolean fits(Class<?>[] parameterTypes, Object[] args) {
        if (parameterTypes.length != args.length) {
            return false;
        }
        for (int i = 0; i < args.length; i++) {
            if (!parameterTypes[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private <P> P init(P page) {
        try {
            // Only fields declared on the page's own class are set, not inherited ones; an @Inject
            // field gets this binder or else the driver, and an @ElementBy field always gets a
            // WebDriverElement, whereas the library injects through the class hierarchy from its
            // injector.
            for (Field field : page.getClass().getDeclaredFields()) {
                final ElementBy elementBy = field.getAnnotation(ElementBy.class);
                if (field.isAnnotationPresent(Inject.class)) {
                    field.setAccessible(true);
                    field.set(page, field.getType().isInstance(this) ? this : driver);
                } else if (elementBy != null) {
                    field.setAccessible(true);
                    field.set(page, bind(WebDriverElement.class, locator(elementBy)));
                }
            }
            // Only public @WaitUntil methods run here; the library also runs @Init and
            // @ValidateState methods.
            for (Method method : page.getClass().getMethods()) {
                if (method.isAnnotationPresent(WaitUntil.class)) {
                    method.invoke(page);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw unwrap(e, page.getClass());
        }
        return page;
    }

    private static By locator(ElementBy elementBy) {
        if (!elementBy.id().isEmpty()) {
            return By.id(elementBy.id());
        }
        return elementBy.className().isEmpty() ? By.cssSelector(elementBy.cssSelector()) : By.className(elementBy.className());
    }

    private static RuntimeException unwrap(ReflectiveOperationException e, Class<?> type) {
        final Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        return cause instanceof RuntimeException ? (RuntimeException) cause
                : new IllegalStateException("Cannot bind " + type.getName(), cause);
    }
}
