// Stand-in for the issue tracker's DocumentSearchRequest.
package com.atlassian.jira.search.issue;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.Query;

import java.util.List;

/**
 * Who searches for what, and which fields the documents load.
 */
public class DocumentSearchRequest {

    private final ApplicationUser searcher;
    private final Query jqlQuery;
    private final List<String> fieldsToLoad;

    private DocumentSearchRequest(final Builder builder) {
        this.searcher = builder.searcher;
        this.jqlQuery = builder.jqlQuery;
        this.fieldsToLoad = builder.fieldsToLoad;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ApplicationUser getSearcher() {
        return searcher;
    }

    public Query getJqlQuery() {
        return jqlQuery;
    }

    /**
     * @return the fields to load, or null for all of them
     */
    public List<String> getFieldsToLoad() {
        return fieldsToLoad;
    }

    /**
     * Builds a request.
     */
    public static class Builder {

        private ApplicationUser searcher;
        private Query jqlQuery;
        private List<String> fieldsToLoad;

        public Builder searcher(final ApplicationUser searcher) {
            this.searcher = searcher;
            return this;
        }

        public Builder jqlQuery(final Query jqlQuery) {
            this.jqlQuery = jqlQuery;
            return this;
        }

        public Builder fieldsToLoad(final List<String> fieldsToLoad) {
            this.fieldsToLoad = List.copyOf(fieldsToLoad);
            return this;
        }

        public DocumentSearchRequest build() {
            return new DocumentSearchRequest(this);
        }
    }
}
