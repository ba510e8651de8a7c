// Stand-in for the issue tracker's PagerFilter.
package com.atlassian.jira.web.bean;

/**
 * The page of results a search gives.
 *
 * @param <T> the type of the results
 */
public class PagerFilter<T> {

    private final int max;

    /**
     * A page of 50 results.
     */
    public PagerFilter() {
        this(50);
    }

    public PagerFilter(final int max) {
        this.max = max;
    }

    /**
     * @return the most results on the page
     */
    public int getMax() {
        return max;
    }
}
