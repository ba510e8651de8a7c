/*
 * Runs the issue-tracker operations on two StandInHost instances and checks their effects through
 * HostIssueIndex, HostIssueSearch and HostCustomFields. tracker starts with the host's sample
 * data. empty is started with two system properties that point its data at a missing file and its
 * thresholds at a properties file. Tests either compare counters before and after a blocking run,
 * or poll the searches recorded on empty through awaitSearches.
 */
package com.atlassian.diagnostics.noisyneighbour.jira.operations;

import com.atlassian.diagnostics.noisyneighbour.HostClient;
import com.atlassian.diagnostics.noisyneighbour.jira.operations.jql.LargeNumberOfCustomFields;
import com.atlassian.jira.issue.context.GlobalIssueContext;
import com.atlassian.jira.issue.context.JiraContextNode;
import com.atlassian.query.clause.AndClause;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import standin.host.HostCustomFields;
import standin.host.HostIssueIndex;
import standin.host.HostIssueSearch;
import standin.host.HostIssueSearch.Search;
import standin.host.StandInHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

class IssueTrackerOperationsTest {

    /** The sample data and no properties. */
    private static StandInHost tracker;
    /** No issues, and slow queries of 100 ms from the properties. */
    private static StandInHost empty;

    @BeforeAll
    static void startHosts() throws Exception {
        tracker = StandInHost.start();
        // The properties are read when a host starts, so they are set between the two starts and
        // cleared in finally, even if the start fails, to affect empty only.
        System.setProperty("standin.host.tracker.data", "no-such-file");
        System.setProperty("standin.host.tracker.properties", "tracker-thresholds.properties");
        try {
            empty = StandInHost.start();
        } finally {
            System.clearProperty("standin.host.tracker.data");
            System.clearProperty("standin.host.tracker.properties");
        }
    }

    @AfterAll
    static void stopHosts() throws Exception {
        tracker.close();
        empty.close();
    }

    @ParameterizedTest
    @ValueSource(strings = {"ISSUE_INDEX_MANAGER", "ISSUE_INDEXING_SERVICE"})
    void reindexesTheFirstIssueOfTheFirstProjectWithIssuesItsCommentsThenAll(final String key) throws Exception {
        final HostIssueIndex index = tracker.getComponent(HostIssueIndex.class);
        // A snapshot of per-item index counts; only increases made by this run are checked.
        final Map<String, Integer> before = index.getCounts();

        assertEquals(200, new HostClient(tracker).block(key));

        final Map<String, Integer> added = new HashMap<>(index.getCounts());
        // Subtracts the earlier count from each item, treating items absent before as 0, so a
        // value now 4 that was 0 before gives 4.
        added.replaceAll((item, count) -> count - before.getOrDefault(item, 0));
        // Issue 21 is indexed four times, issues 22 and 23 once each, comments 31 and 32 twice
        // each and comment 33 once; any other item changing fails the equality.
        assertEquals(Map.of("issue 21", 4, "issue 22", 1, "issue 23", 1, "comment 31", 2, "comment 32", 2, "comment 33", 1), added);
    }

    @ParameterizedTest
    @ValueSource(strings = {"INTERNAL_SEARCH", "PUBLIC_API_SEARCH"})
    void searchesEveryIssueOnce(final String key) throws Exception {
        final HostIssueSearch search = tracker.getComponent(HostIssueSearch.class);
        // Searches recorded before the run are skipped by taking the sublist from this size.
        final int before = search.getSearches().size();

        // issue 23 of the sample data has no field foo, which INTERNAL_SEARCH reads from each hit
        assertEquals(200, new HostClient(tracker).block(key));

        final List<Search> searches = search.getSearches();
        // The run adds exactly one search, equal to this Search value, with a result count of 3.
        assertEquals(List.of(new Search("admin", "project = \"project\"", null, 3)), searches.subList(before, searches.size()));
    }

    @Test
    void sleepJqlQuerySearchesAfterTheDelayOfThePropertiesUntilStopped() throws Exception {
        final HostClient client = new HostClient(empty);
        client.send("POST", HostClient.ADMIN, "[\"SLEEP_JQL_QUERY\"]");

        // two searches within 4 s: the default delay of 5 s would give none
        awaitSearches(search -> search.where() == null, 2);
        client.send("DELETE", HostClient.ADMIN, "[\"SLEEP_JQL_QUERY\"]");
        // The running list is empty straight after the DELETE.
        assertEquals("[]", client.running());
    }

    @Test
    void customFieldJqlQuerySearchesItsFieldWithTheDefaultNumberOfTermsAndRemovesItOnStop() throws Exception {
        final HostClient client = new HostClient(empty);
        final HostCustomFields fields = empty.getComponent(HostCustomFields.class);
        client.send("POST", HostClient.ADMIN, "[\"CUSTOM_FIELD_JQL_QUERY\"]");

        // The first search whose where is an AndClause; its 1000 clauses are the default number of
        // terms.
        final Search search = awaitSearches(found -> found.where() instanceof AndClause, 1).get(0);
        assertEquals(1000, ((AndClause) search.where()).getClauses().size());
        // Custom fields are keyed by name; exactly one must exist, named after
        // LargeNumberOfCustomFields, in the global context only.
        final Map<String, List<JiraContextNode>> created = fields.getCustomFields().entrySet().stream()
                .collect(Collectors.toMap(field -> field.getKey().getName(), Map.Entry::getValue));
        assertEquals(Map.of(LargeNumberOfCustomFields.class.getName(), List.of(GlobalIssueContext.getInstance())), created);

        client.send("DELETE", HostClient.ADMIN, "[\"CUSTOM_FIELD_JQL_QUERY\"]");
        // The stop removes the field it created.
        assertEquals(Map.of(), fields.getCustomFields());
    }

    @Test
    void indexOperationWarnsAndChangesNothingWithoutIssues() throws Exception {
        // Without issues, the blocking run still answers 200 and indexes nothing.
        assertEquals(200, new HostClient(empty).block("ISSUE_INDEX_MANAGER"));
        assertEquals(Map.of(), empty.getComponent(HostIssueIndex.class).getCounts());
    }

    private static List<Search> awaitSearches(final Predicate<Search> kind, final int count) throws InterruptedException {
        // 40 rounds of 100 ms, about 4 s; it returns every matching search once there are enough.
        for (int i = 0; i < 40; i++) {
            final List<Search> searches = empty.getComponent(HostIssueSearch.class).getSearches().stream()
                    .filter(kind)
                    .collect(Collectors.toList());
            if (searches.size() >= count) {
                return searches;
            }
            Thread.sleep(100);
        }
        // fail throws, so its generic return type only satisfies the compiler.
        return fail("fewer than " + count + " searches");
    }
}
