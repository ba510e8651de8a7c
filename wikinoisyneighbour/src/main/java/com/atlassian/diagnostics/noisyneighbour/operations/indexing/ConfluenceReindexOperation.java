/*
 * Provides a noisy neighbour operation that starts a content-only Confluence reindex, limited by a
 * query for a title that should match nothing, and then waits briefly for it to finish. The key
 * doubles as the suffix of the i18n description key. execute polls the returned task rather than
 * blocking on it.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.indexing;

import com.atlassian.confluence.search.IndexManager;
import com.atlassian.confluence.search.ReIndexOption;
import com.atlassian.confluence.search.ReIndexTask;
import com.atlassian.confluence.search.v2.BooleanOperator;
import com.atlassian.confluence.search.v2.SearchFieldMappings;
import com.atlassian.confluence.search.v2.SearchQuery;
import com.atlassian.confluence.search.v2.query.QueryStringQuery;
import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ExportAsService(NoisyNeighbourOperation.class)
public class ConfluenceReindexOperation implements NoisyNeighbourOperation {

    private static final String KEY = "CONFLUENCE_REINDEX";
    private final I18nResolver i18nResolver;
    private final IndexManager indexManager;

    @Autowired
    public ConfluenceReindexOperation(@ComponentImport I18nResolver i18nResolver, @ComponentImport IndexManager indexManager) {
        // requireNonNull makes a missing dependency fail at construction rather than later inside
        // execute.
        this.i18nResolver = Objects.requireNonNull(i18nResolver);
        this.indexManager = Objects.requireNonNull(indexManager);
    }

    public String getKey() {
        return KEY;
    }

    public String getLocalizedDescription() {
        // Builds the message key by appending KEY, giving
        // noisyneighbour.operation.description.CONFLUENCE_REINDEX.
        return i18nResolver.getText("noisyneighbour.operation.description." + KEY);
    }

    public void execute() throws InterruptedException {
        // this very narrow query has no chance of finding any content in the index
        SearchQuery limitingQuery =
                new QueryStringQuery(
                        Collections.singletonList(SearchFieldMappings.TITLE.getName()),
                        "noisy-neighbour-title-should-not-exist-used-for-indexing",
                        BooleanOperator.OR);
        // Passing CONTENT_ONLY together with the limiting query runs the reindex path while
        // keeping it to content whose title matches, which should be none.
        ReIndexTask reIndexTask = indexManager.reIndex(
                EnumSet.of(ReIndexOption.CONTENT_ONLY),
                limitingQuery);

        // Polls at most 20 times with a 50 ms sleep between checks, so execute returns after
        // roughly one second even if the task is still running. An unfinished task is neither
        // cancelled nor reported.
        int maxRetries = 20;
        for (int i = 0; i < maxRetries; i++) {
            if (reIndexTask.isFinishedReindexing()) {
                break;
            }
            // sleep throws InterruptedException if this thread is interrupted, and execute passes
            // that exception on to its caller.
            TimeUnit.MILLISECONDS.sleep(50);
        }
    }
}
