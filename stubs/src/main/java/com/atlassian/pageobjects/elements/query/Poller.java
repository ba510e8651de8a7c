// Stand-in for the page objects library's Poller.
package com.atlassian.pageobjects.elements.query;

/**
 * Polls a timed condition until it has the expected value or the timeout has passed.
 */
public final class Poller {
    private static final long TIMEOUT_MILLIS = 10_000;
    private static final long INTERVAL_MILLIS = 100;

    private Poller() {
    }

    public static void waitUntilFalse(String message, TimedCondition condition) {
        waitUntil(message, condition, false);
    }

    public static void waitUntilTrue(String message, TimedCondition condition) {
        waitUntil(message, condition, true);
    }

    private static void waitUntil(String message, TimedCondition condition, boolean expected) {
        final long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (condition.now() != expected) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError(message);
            }
            try {
                Thread.sleep(INTERVAL_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(message, e);
            }
        }
    }
}
