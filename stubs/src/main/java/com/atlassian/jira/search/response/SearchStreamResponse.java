// Stand-in for the issue tracker's SearchStreamResponse.
package com.atlassian.jira.search.response;

import com.atlassian.jira.search.Document;

import java.util.stream.Stream;

/**
 * The hits of a search as a stream, closed with the response.
 */
public class SearchStreamResponse implements AutoCloseable {

    private final Stream<Hit> hits;

    public SearchStreamResponse(final Stream<Hit> hits) {
        this.hits = hits;
    }

    public Stream<Hit> getHits() {
        return hits;
    }

    @Override
    public void close() {
        hits.close();
    }

    /**
     * An issue found.
     */
    public static class Hit {

        private final Document document;

        public Hit(final Document document) {
            this.document = document;
        }

        public Document getDocument() {
            return document;
        }
    }
}
