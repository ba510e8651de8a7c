// Stand-in for the issue tracker's IssueObjectIssuesIterable.
package com.atlassian.jira.issue.util;

import com.atlassian.jira.issue.MutableIssue;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Issues given as objects, to iterate over.
 */
public class IssueObjectIssuesIterable implements Iterable<MutableIssue> {

    private final List<MutableIssue> issues;

    public IssueObjectIssuesIterable(final Collection<? extends MutableIssue> issues) {
        this.issues = List.copyOf(issues);
    }

    @Override
    public Iterator<MutableIssue> iterator() {
        return issues.iterator();
    }
}
