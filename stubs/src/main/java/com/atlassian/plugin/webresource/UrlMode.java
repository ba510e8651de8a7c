// Stand-in for the plugin system's web resource UrlMode.
package com.atlassian.plugin.webresource;

/**
 * The form of a web resource URL.
 */
public enum UrlMode {
    /** A full URL with scheme, host and port. */
    ABSOLUTE
}
