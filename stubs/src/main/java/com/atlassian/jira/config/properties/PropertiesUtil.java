// Stand-in for the issue tracker's PropertiesUtil.
package com.atlassian.jira.config.properties;

/**
 * Reads typed values of the application properties.
 */
public final class PropertiesUtil {

    private PropertiesUtil() {
    }

    /**
     * @param properties the application properties
     * @param key a property's key
     * @param defaultValue the value when the property isn't set or isn't a number
     * @return the property's value as a number
     */
    public static int getIntProperty(final ApplicationProperties properties, final String key, final int defaultValue) {
        final String value = properties.getString(key);
        try {
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
