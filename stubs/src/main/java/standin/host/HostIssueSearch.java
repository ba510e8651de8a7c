// Part of the stand-in host: the issue tracker's searches and the per-thread state they need.
package standin.host;

import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.search.Document;
import com.atlassian.jira.search.issue.DocumentSearchRequest;
import com.atlassian.jira.search.issue.IssueDocumentSearchService;
import com.atlassian.jira.search.response.SearchStreamResponse;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.thread.JiraThreadLocalUtil;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;
import com.atlassian.query.clause.Clause;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import standin.host.HostIssueTracker.TrackerIssue;

/**
 * Searches the tracker's issues: renders the query, then finds the issues that meet its where clause
 * (every issue when it has none), at most a page of them. Searches run on threads that preCall set
 * up; each is kept in the search log.
 */
@Component
public class HostIssueSearch implements IssueDocumentSearchService, SearchService, JiraThreadLocalUtil {

    private static final Logger logger = LoggerFactory.getLogger(HostIssueSearch.class);

    private final ThreadLocal<Boolean> setUp = new ThreadLocal<>();
    private final List<Search> searches = new CopyOnWriteArrayList<>();
    private final HostIssueTracker tracker;

    public HostIssueSearch(final HostIssueTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void preCall() {
        setUp.set(true);
    }

    @Override
    public void postCall(final org.apache.log4j.Logger log) {
        if (setUp.get() == null) {
            log.warn("postCall without preCall");
        }
        setUp.remove();
    }

    @Override
    public List<Document> search(final DocumentSearchRequest request, final PagerFilter<Document> pager) {
        // Only the pager's max is used, so every page starts at the first match, while Jira skips
        // to the pager's start.
        return find(request.getSearcher(), request.getJqlQuery(), pager.getMax()).stream()
                .map(document(request.getFieldsToLoad()))
                .collect(Collectors.toList());
    }

    @Override
    public SearchStreamResponse searchStream(final DocumentSearchRequest request) {
        return new SearchStreamResponse(find(request.getSearcher(), request.getJqlQuery(), Integer.MAX_VALUE).stream()
                .map(document(request.getFieldsToLoad()))
                .map(SearchStreamResponse.Hit::new));
    }

    @Override
    public List<MutableIssue> search(final ApplicationUser searcher, final Query query, final PagerFilter<?> pager) {
        return new ArrayList<>(find(searcher, query, pager.getMax()));
    }

    private List<TrackerIssue> find(final ApplicationUser searcher, final Query query, final int max) {
        if (setUp.get() == null) {
            throw new IllegalStateException("A search needs preCall on its thread");
        }
        final String jql = query.toString();
        final Clause where = query.getWhereClause();
        // No permission check applies here, so every issue is a candidate, while Jira returns only
        // the issues the searcher may browse.
        final List<TrackerIssue> hits = tracker.getIssues().stream()
                .filter(issue -> where == null || where.matches(issue.fields()))
                .limit(max)
                .collect(Collectors.toList());
        searches.add(new Search(searcher.getName(), jql, where, hits.size()));
        logger.debug("{} searched {}: {} hits", searcher.getName(), jql, hits.size());
        return hits;
    }

    private static Function<TrackerIssue, Document> document(final List<String> fieldsToLoad) {
        return issue -> new Document(fieldsToLoad == null ? issue.fields() : issue.fields().entrySet().stream()
                .filter(field -> fieldsToLoad.contains(field.getKey()))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue)));
    }

    /**
     * @return the searches made, in order
     */
    public List<Search> getSearches() {
        return List.copyOf(searches);
    }

    /**
     * A search: who searched, the rendered query, its where clause and the number of issues found.
     */
    public record Search(String searcher, String jql, Clause where, int hits) {
    }
}
