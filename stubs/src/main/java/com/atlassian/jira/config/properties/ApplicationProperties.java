// Stand-in for the issue tracker's ApplicationProperties.
package com.atlassian.jira.config.properties;

/**
 * The properties of the issue tracker.
 */
public interface ApplicationProperties {

    /**
     * @param key a property's key
     * @return the property's value, or null when it isn't set
     */
    String getString(String key);
}
