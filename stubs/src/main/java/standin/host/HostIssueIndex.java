// Part of the stand-in host: the issue tracker's index of issues and comments.
package standin.host;

import com.atlassian.jira.bc.issue.comment.Comment;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.index.IssueIndexingService;
import com.atlassian.jira.task.context.Context;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The index: how many times each issue ("issue 21") and comment ("comment 31") was indexed.
 */
@Component("issueIndexingService")
public class HostIssueIndex implements IssueIndexingService {

    private static final Logger logger = LoggerFactory.getLogger(HostIssueIndex.class);

    private final Map<String, Integer> counts = new ConcurrentHashMap<>();
    private final HostIssueTracker tracker;

    public HostIssueIndex(final HostIssueTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void reIndex(final MutableIssue issue) {
        index("issue " + issue.getId());
    }

    @Override
    public void reIndexIssueObjects(final Collection<? extends MutableIssue> issues) {
        issues.forEach(this::reIndex);
    }

    @Override
    public void reIndexIssues(final Iterable<? extends MutableIssue> issues, final Context context) {
        // The context is ignored here, while Jira reports indexing progress to it.
        issues.forEach(this::reIndex);
    }

    @Override
    public void reIndexComments(final Collection<? extends Comment> comments) {
        comments.forEach(comment -> index("comment " + comment.getId()));
    }

    @Override
    public void reIndexAll() {
        for (MutableIssue issue : tracker.getIssues()) {
            reIndex(issue);
            reIndexComments(tracker.streamComments(null, issue).collect(Collectors.toList()));
        }
    }

    private void index(final String item) {
        logger.debug("Indexed {} ({} times)", item, counts.merge(item, 1, Integer::sum));
    }

    /**
     * @return how many times each issue and comment was indexed
     */
    public Map<String, Integer> getCounts() {
        return Map.copyOf(counts);
    }
}
