/*
 * Returned by PageCallback.onItem; DONE makes the in-memory stream stop at once.
 */
package com.atlassian.diagnostics;

/**
 * What a callback tells the stream after an item: go on, or stop.
 */
public enum CallbackResult {
    CONTINUE,
    DONE
}
