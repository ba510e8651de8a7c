/*
 * Builds a deliberately expensive JQL query for the base class's search loop. It creates a global
 * labels custom field, ANDs together a configurable number of equality terms on that field, and
 * wraps the result in StandardSlowJqlQuery with a configurable render delay. getSlowQuery stores
 * the created field in a volatile field. terminate first stops the loop through the base class and
 * then removes the field that getSlowQuery stored last.
 */
package com.atlassian.diagnostics.noisyneighbour.jira.operations.jql;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.config.properties.PropertiesUtil;
import com.atlassian.jira.exception.RemoveException;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.context.GlobalIssueContext;
import com.atlassian.jira.issue.context.JiraContextNode;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.search.issue.IssueDocumentSearchService;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.thread.JiraThreadLocalUtil;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.atlassian.query.Query;
import com.atlassian.query.clause.AndClause;
import com.atlassian.query.clause.TerminalClauseImpl;
import com.atlassian.query.operator.Operator;
import com.atlassian.sal.api.message.I18nResolver;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.ofbiz.core.entity.GenericEntityException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This operation attempts to slow down JQL queries by creating a custom field and then adding a large number of
 * search terms on that custom field to the JQL query. This dramatically slows down the performance of the query.
 * <p/>
 * The number of search terms is controlled by an application property, defaulting to 1000.
 */
@JiraComponent
@ExportAsService({NoisyNeighbourOperation.class})
public class LargeNumberOfCustomFields extends SlowJqlQueryOperation {
    private static final Logger logger = LoggerFactory.getLogger(LargeNumberOfCustomFields.class);
    private static final String KEY = "CUSTOM_FIELD_JQL_QUERY";
    // Milliseconds slept each time the query is rendered as a string; the default is 5000 when the
    // property is not set.
    private static final String SLOW_JQL_QUERY_THRESHOLD
            = "jira.diagnostics.thresholds.slow-query-millis";
    private static final int DEFAULT_SLOW_JQL_QUERY_THRESHOLD
            = 5000;
    // Number of AND-ed terms in the where clause; the default is 1000.
    private static final String QUERY_CUSTOM_FIELDS_THRESHOLD_PROPERTY
            = "jira.diagnostics.thresholds.query-custom-fields";
    private static final int DEFAULT_QUERY_CUSTOM_FIELDS_THRESHOLD
            = 1000;

    private final ApplicationProperties properties;
    private final I18nResolver i18nResolver;
    private final CustomFieldManager customFieldManager;
    private final FieldConfigSchemeManager fieldConfigSchemeManager;

    // Volatile because getSlowQuery runs on the executing thread while terminate may be called
    // from another; null means there is no field to remove.
    private volatile CustomField customField = null;

    @Autowired
    public LargeNumberOfCustomFields(
            @ComponentImport final IssueDocumentSearchService issueDocumentSearchService,
            @ComponentImport final I18nResolver i18nResolver,
            @JiraImport final JiraThreadLocalUtil jiraThreadLocalUtil,
            @JiraImport("com.atlassian.jira.config.properties.ApplicationProperties") final ApplicationProperties properties,
            @JiraImport("com.atlassian.jira.user.util.UserManager") final UserManager userManager,
            @JiraImport final CustomFieldManager customFieldManager,
            @JiraImport final FieldConfigSchemeManager fieldConfigSchemeManager) {
        // The base class owns search, thread-local setup and user lookup, and it runs the loop.
        super(issueDocumentSearchService, jiraThreadLocalUtil, userManager);
        this.properties = properties;
        this.i18nResolver = i18nResolver;
        this.customFieldManager = customFieldManager;
        this.fieldConfigSchemeManager = fieldConfigSchemeManager;
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public String getLocalizedDescription() {
        return i18nResolver.getText("noisyneighbour.operation.description." + KEY);
    }

    @Override
    protected Query getSlowQuery() {
        Query query;
        try {
            // The field is created first because every clause is built from its name.
            customField = createCustomField();
            // With no property set, the delay is 5000 ms per rendering.
            final int delay = PropertiesUtil.getIntProperty(properties, SLOW_JQL_QUERY_THRESHOLD, DEFAULT_SLOW_JQL_QUERY_THRESHOLD);
            query = new StandardSlowJqlQuery(getJqlQueryWithLargeNumberOfCustomFields(customField), delay);
        } catch (GenericEntityException e) {
            // Turns the checked entity failure into an unchecked exception, which leaves execute
            // before any search runs, because the base class calls getSlowQuery while building its
            // request.
            throw new IllegalStateException("Could not create the custom field", e);
        }
        return query;
    }

    private CustomField createCustomField() throws GenericEntityException {

        // Uses the built-in labels type and its default searcher, so the field can be queried in
        // JQL.
        final CustomFieldType customFieldType = customFieldManager.getCustomFieldType(
                "com.atlassian.jira.plugin.system.customfieldtypes:labels");
        // A single global context, reused below for the default configuration scheme.
        final List<JiraContextNode> context = Collections.singletonList(GlobalIssueContext.getInstance());

        // Names the field after this class, with an empty description and an empty issue-type
        // list.
        final CustomField customField = customFieldManager.createCustomField(
                this.getClass().getName(),
                "",
                customFieldType,
                customFieldManager.getDefaultSearcher(customFieldType),
                context,
                Collections.emptyList());

        // Creates the default configuration scheme for the field in the same global context.
        fieldConfigSchemeManager.createDefaultScheme(customField, context);

        return customField;
    }

    private AndClause getJqlQueryWithLargeNumberOfCustomFields(final CustomField customField) {

        // Builds N identical terms of the form fieldName = 1, where N is the property value; with
        // the default 1000, the where clause is one AndClause with 1000 terminal children, all on
        // the same field.
        return new AndClause(IntStream.range(0,
                PropertiesUtil.getIntProperty(properties, QUERY_CUSTOM_FIELDS_THRESHOLD_PROPERTY, DEFAULT_QUERY_CUSTOM_FIELDS_THRESHOLD))
                .mapToObj(x -> new TerminalClauseImpl(customField.getName(), Operator.EQUALS, "1"))
                .collect(Collectors.toList()));
    }

    @Override
    public void terminate() {
        // Stops the search loop first, then removes the field.
        super.terminate();
        try {
            if (customField != null) {
                customFieldManager.removeCustomField(customField);
                // Cleared only after a successful removal, so a second terminate does nothing.
                customField = null;
            }
        } catch (RemoveException e) {
            // On failure the reference stays set, so a later terminate tries the removal again;
            // the failure is logged only at debug.
            logger.debug("Failed to remove custom field", e);
        }
    }
}
