/*
 * In the in-memory service, counts the items handed to onItem, including the one that returned
 * DONE.
 */
package com.atlassian.diagnostics;

/**
 * The summary of a streamed page: how many items were handed to the callback.
 */
public class PageSummary {

    private final int size;

    public PageSummary(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
