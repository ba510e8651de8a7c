// Stand-in for the issue tracker's CustomFieldType.
package com.atlassian.jira.issue.customfields;

/**
 * A type of custom field.
 */
public interface CustomFieldType {

    /**
     * @return the type's key
     */
    String getKey();
}
