// Stand-in for the web resource manager's prebake Dimensions.
package com.atlassian.webresource.api.prebake;

/**
 * The query parameters, with their possible values, that a transformer may add to a resource URL.
 */
public final class Dimensions {

    private static final Dimensions EMPTY = new Dimensions();

    private Dimensions() {
    }

    /**
     * @return no dimensions
     */
    public static Dimensions empty() {
        // Real Dimensions also hold values; here none.
        return EMPTY;
    }
}
