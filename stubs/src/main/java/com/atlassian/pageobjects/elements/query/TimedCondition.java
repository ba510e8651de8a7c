// Stand-in for the page objects library's timed condition.
package com.atlassian.pageobjects.elements.query;

/**
 * A condition on the page, asked again each time it is polled.
 */
@FunctionalInterface
public interface TimedCondition {

    boolean now();
}
