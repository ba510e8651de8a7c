/*
 * Implemented by the reader of streamAlerts; the value onEnd returns becomes the result of
 * streamAlerts.
 */
package com.atlassian.diagnostics;

/**
 * Receives the items of a page one by one, then the page's summary.
 *
 * @param <T> the type of the items
 * @param <R> the type of the result
 */
public interface PageCallback<T, R> {

    CallbackResult onItem(T item);

    R onEnd(PageSummary summary);
}
