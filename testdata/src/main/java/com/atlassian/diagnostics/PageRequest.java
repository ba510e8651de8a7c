/*
 * Limits how many alerts one streamAlerts call hands over; the size is not checked, and the
 * in-memory stream's limit throws on a negative one.
 */
package com.atlassian.diagnostics;

/**
 * A request for a page of at most a given number of items.
 */
public class PageRequest {

    private final int size;

    private PageRequest(int size) {
        this.size = size;
    }

    public static PageRequest ofSize(int size) {
        return new PageRequest(size);
    }

    public int getSize() {
        return size;
    }
}
