// Stand-in for the issue tracker's IssueDocumentSearchService.
package com.atlassian.jira.search.issue;

import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.search.Document;
import com.atlassian.jira.search.response.SearchStreamResponse;
import com.atlassian.jira.web.bean.PagerFilter;

import java.util.List;

/**
 * Searches issues for documents of their fields; call on a thread set up by JiraThreadLocalUtil.preCall.
 */
public interface IssueDocumentSearchService {

    /**
     * @return the documents of the page's issues that match the request's query
     */
    List<Document> search(DocumentSearchRequest request, PagerFilter<Document> pager) throws SearchException;

    /**
     * @return the documents of all the issues that match the request's query
     */
    SearchStreamResponse searchStream(DocumentSearchRequest request) throws SearchException;
}
