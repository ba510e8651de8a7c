// Stand-in for the issue tracker's CustomField.
package com.atlassian.jira.issue.fields;

/**
 * A field that users add to issues.
 */
public interface CustomField {

    /**
     * @return the field's name
     */
    String getName();
}
