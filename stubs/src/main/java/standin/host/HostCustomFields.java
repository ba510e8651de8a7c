// Part of the stand-in host: the issue tracker's custom fields and where they apply.
package standin.host;

import com.atlassian.jira.exception.RemoveException;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.context.JiraContextNode;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Custom fields, each with the contexts of its default scheme, there until removed. Every type key
 * names a type, searched by a searcher of the same key.
 */
@Component
public class HostCustomFields implements CustomFieldManager, FieldConfigSchemeManager {

    private static final Logger logger = LoggerFactory.getLogger(HostCustomFields.class);

    private final Map<CustomField, List<JiraContextNode>> fields = new ConcurrentHashMap<>();

    @Override
    public CustomFieldType getCustomFieldType(final String key) {
        // Any key gives a type here, while Jira gives null for a key that no installed type has.
        return () -> key;
    }

    @Override
    public String getDefaultSearcher(final CustomFieldType type) {
        return type.getKey();
    }

    @Override
    public CustomField createCustomField(final String name, final String description, final CustomFieldType type,
            final String searcher, final List<JiraContextNode> contexts, final List<String> issueTypes) {
        // Description, searcher, contexts and issue types go unused, leaving no contexts until
        // createDefaultScheme, while Jira applies them within createCustomField.
        final CustomField field = () -> name;
        fields.put(field, List.of());
        logger.debug("Created custom field {} of type {}", name, type.getKey());
        return field;
    }

    @Override
    public void createDefaultScheme(final CustomField field, final List<JiraContextNode> contexts) {
        fields.replace(field, List.copyOf(contexts));
    }

    @Override
    public void removeCustomField(final CustomField field) throws RemoveException {
        if (fields.remove(field) == null) {
            throw new RemoveException("No custom field " + field.getName());
        }
        logger.debug("Removed custom field {}", field.getName());
    }

    /**
     * @return the fields with the contexts of their default schemes
     */
    public Map<CustomField, List<JiraContextNode>> getCustomFields() {
        return Map.copyOf(fields);
    }
}
