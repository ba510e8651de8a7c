// Stand-in for the issue tracker's FieldConfigSchemeManager.
package com.atlassian.jira.issue.fields.config.manager;

import com.atlassian.jira.issue.context.JiraContextNode;
import com.atlassian.jira.issue.fields.CustomField;

import java.util.List;

/**
 * Says where custom fields apply.
 */
public interface FieldConfigSchemeManager {

    /**
     * @param field a custom field
     * @param contexts where it applies
     */
    void createDefaultScheme(CustomField field, List<JiraContextNode> contexts);
}
