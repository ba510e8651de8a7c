// Stand-in for SAL's I18nResolver.
package com.atlassian.sal.api.message;

/**
 * Gives the text of an i18n key.
 */
public interface I18nResolver {

    /**
     * @param key the i18n key
     * @return its text, or the key itself when no resource has it
     */
    String getText(String key);
}
