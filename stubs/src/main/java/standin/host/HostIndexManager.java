// Part of the stand-in host: the wiki host's IndexManager, reindexing on a background thread.
package standin.host;

import com.atlassian.confluence.search.IndexManager;
import com.atlassian.confluence.search.ReIndexOption;
import com.atlassian.confluence.search.ReIndexTask;
import com.atlassian.confluence.search.v2.SearchQuery;

import java.util.EnumSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Runs the reindexes one at a time on the host's index thread. The host has no content of its own,
 * so a reindex finds nothing to index; it is finished when the index thread is done with it.
 */
@Component
public class HostIndexManager implements IndexManager {

    private static final Logger logger = LoggerFactory.getLogger(HostIndexManager.class);

    private final ExecutorService indexThread = Executors.newSingleThreadExecutor();
    private final AtomicInteger finishedReindexes = new AtomicInteger();

    @Override
    public ReIndexTask reIndex(final EnumSet<ReIndexOption> options, final SearchQuery query) {
        final Future<?> reindex = indexThread.submit(() -> {
            logger.debug("Reindexing {}", options);
            finishedReindexes.incrementAndGet();
        });
        return reindex::isDone;
    }

    /**
     * @return the number of reindexes finished since the host started
     */
    public int getFinishedReindexes() {
        return finishedReindexes.get();
    }

    @PreDestroy
    public void close() {
        indexThread.shutdownNow();
    }
}
