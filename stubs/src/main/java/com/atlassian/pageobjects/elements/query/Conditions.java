// Stand-in for the page objects library's Conditions.
package com.atlassian.pageobjects.elements.query;

import java.util.Arrays;

/**
 * Combines timed conditions.
 */
public final class Conditions {

    private Conditions() {
    }

    public static TimedCondition or(TimedCondition... conditions) {
        return () -> Arrays.stream(conditions).anyMatch(TimedCondition::now);
    }
}
