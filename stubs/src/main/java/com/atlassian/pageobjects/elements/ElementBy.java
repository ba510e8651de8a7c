// Stand-in for the page objects library's ElementBy annotation.
package com.atlassian.pageobjects.elements;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a page element field that the binder sets from one of the given locators.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ElementBy {

    /**
     * The library's annotation offers more locators, such as xpath and name.
     */
    String className() default "";

    String cssSelector() default "";

    String id() default "";
}
