// Stand-in for the issue tracker's public SearchService.
package com.atlassian.jira.bc.issue.search;

import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;

import java.util.List;

/**
 * Searches issues; call on a thread set up by JiraThreadLocalUtil.preCall.
 */
public interface SearchService {

    /**
     * @return the page's issues that match the query
     */
    List<MutableIssue> search(ApplicationUser searcher, Query query, PagerFilter<?> pager) throws SearchException;
}
