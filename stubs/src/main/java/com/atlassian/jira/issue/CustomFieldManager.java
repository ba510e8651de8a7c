// Stand-in for the issue tracker's CustomFieldManager.
package com.atlassian.jira.issue;

import com.atlassian.jira.exception.RemoveException;
import com.atlassian.jira.issue.context.JiraContextNode;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;

import java.util.List;

/**
 * Creates and removes custom fields.
 */
public interface CustomFieldManager {

    /**
     * @param key a type's key
     * @return the type of that key
     */
    CustomFieldType getCustomFieldType(String key);

    /**
     * @param type a type
     * @return the key of the searcher that searches fields of the type
     */
    String getDefaultSearcher(CustomFieldType type);

    /**
     * @return the new field, there until removed
     */
    CustomField createCustomField(String name, String description, CustomFieldType type, String searcher,
            List<JiraContextNode> contexts, List<String> issueTypes);

    /**
     * @param field a field
     * @throws RemoveException when there is no such field
     */
    void removeCustomField(CustomField field) throws RemoveException;
}
