// Stand-in for the page objects library's Page.
package com.atlassian.pageobjects;

/**
 * A page that the binder can open: its URL is relative to the binder's base URL.
 */
public interface Page {

    String getUrl();
}
