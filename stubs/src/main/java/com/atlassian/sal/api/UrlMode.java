// Stand-in for SAL's UrlMode.
package com.atlassian.sal.api;

/**
 * The form of a URL that SAL gives.
 */
public enum UrlMode {
    /** A full URL with scheme, host and port. */
    ABSOLUTE
}
