// Stand-in for the web resource manager's UrlMode.
package com.atlassian.webresource.api;

/**
 * The form of the URLs in written tags.
 */
public enum UrlMode {
    /** Whatever form suits the page. */
    AUTO
}
