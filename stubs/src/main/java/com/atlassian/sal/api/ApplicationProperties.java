// Stand-in for SAL's ApplicationProperties.
package com.atlassian.sal.api;

/**
 * Tells where the application is.
 */
public interface ApplicationProperties {

    /**
     * @param urlMode the form of the URL
     * @return the application's base URL, such as http://localhost:2990
     */
    String getBaseUrl(UrlMode urlMode);
}
