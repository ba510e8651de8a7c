// Part of the stand-in host: its database, H2 in memory behind a bounded DBCP connection pool, named defaultDS.
package standin.host;

import com.atlassian.jira.database.DatabaseAccessor;
import com.atlassian.jira.database.DatabaseConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import javax.annotation.PreDestroy;

import org.apache.commons.dbcp2.BasicDataSource;
import org.springframework.stereotype.Component;

/**
 * The host database. The pool holds at most the setting {@code standin.host.db.pool-size}
 * connections (10 by default), and a thread waiting for one stops waiting when it is interrupted; SLEEP
 * is an alias of Thread.sleep; the table "ClusteredJob" holds the host's cluster jobs. As the database
 * accessor it lends a connection to the calling thread.
 */
@Component
public class HostDatabase implements DatabaseAccessor {

    /**
     * The datasource's name.
     */
    public static final String NAME = "defaultDS";

    private static final AtomicInteger INSTANCES = new AtomicInteger();
    private static volatile HostDatabase running;

    private final BasicDataSource pool = new BasicDataSource();
    private final ThreadLocal<Connection> lent = new ThreadLocal<>();

    public HostDatabase() throws SQLException {
        pool.setUrl("jdbc:h2:mem:" + NAME + "-" + INSTANCES.incrementAndGet() + ";DB_CLOSE_DELAY=-1");
        pool.setUsername("sa");
        pool.setMaxTotal(Integer.getInteger("standin.host.db.pool-size", 10));
        pool.setMaxWait(Duration.ofSeconds(30));
        try (Connection connection = pool.getConnection()) {
            connection.createStatement().execute("CREATE ALIAS SLEEP FOR 'java.lang.Thread.sleep(long)'");
            connection.createStatement().execute("CREATE TABLE \"ClusteredJob\" (ID BIGINT PRIMARY KEY)");
        }
        running = this;
    }

    /**
     * @param name a datasource's name
     * @return the running host's database of that name, or null when there is none
     */
    public static HostDatabase forName(final String name) {
        return NAME.equals(name) ? running : null;
    }

    /**
     * @return a pooled connection; waits while every connection is in use
     * @throws SQLException when none is freed in time, or the waiting thread is interrupted
     */
    public Connection getConnection() throws SQLException {
        return pool.getConnection();
    }

    /**
     * Runs the work on the connection lent to this thread; where there is none, lends it a pooled one
     * for the work's time, which goes back to the pool afterwards (rolling back what was not committed).
     */
    public <T> T lend(final Function<Connection, T> work) {
        final Connection current = lent.get();
        if (current != null) {
            return work.apply(current);
        }
        try (Connection connection = getConnection()) {
            lent.set(connection);
            return work.apply(connection);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        } finally {
            lent.remove();
        }
    }

    /**
     * @return the connection lent to this thread, or null
     */
    public Connection getLentConnection() {
        return lent.get();
    }

    @Override
    public <R> R executeQuery(final Function<DatabaseConnection, R> callback) {
        // A nested call reuses the outer call's connection here, while Jira's executeQuery borrows
        // a fresh pooled connection on every call.
        return lend(connection -> callback.apply(() -> connection));
    }

    /**
     * @return the number of connections in use
     */
    public int getActiveConnections() {
        return pool.getNumActive();
    }

    @PreDestroy
    public void close() throws SQLException {
        if (running == this) {
            running = null;
        }
        try (Connection connection = pool.getConnection()) {
            connection.createStatement().execute("SHUTDOWN");
        } finally {
            pool.close();
        }
    }
}
