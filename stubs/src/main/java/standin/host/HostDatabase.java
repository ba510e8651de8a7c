// Part of the stand-in host: its database, H2 in memory behind a bounded connection pool, named defaultDS.
package standin.host;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.PreDestroy;

import org.h2.jdbcx.JdbcConnectionPool;
import org.springframework.stereotype.Component;

/**
 * The host database. The pool holds at most the setting {@code standin.host.db.pool-size}
 * connections (10 by default); SLEEP is an alias of Thread.sleep.
 */
@Component
public class HostDatabase {

    private static final AtomicInteger INSTANCES = new AtomicInteger();

    private final JdbcConnectionPool pool;

    public HostDatabase() throws SQLException {
        pool = JdbcConnectionPool.create("jdbc:h2:mem:defaultDS-" + INSTANCES.incrementAndGet()
                + ";DB_CLOSE_DELAY=-1", "sa", "");
        pool.setMaxConnections(Integer.getInteger("standin.host.db.pool-size", 10));
        try (Connection connection = pool.getConnection()) {
            connection.createStatement().execute("CREATE ALIAS SLEEP FOR 'java.lang.Thread.sleep(long)'");
        }
    }

    /**
     * @return a pooled connection; waits while every connection is in use
     * @throws SQLException when none is freed in time
     */
    public Connection getConnection() throws SQLException {
        return pool.getConnection();
    }

    /**
     * @return the number of connections in use
     */
    public int getActiveConnections() {
        return pool.getActiveConnections();
    }

    /**
     * @return the most connections the pool gives out at once
     */
    public int getMaxConnections() {
        return pool.getMaxConnections();
    }

    @PreDestroy
    public void close() throws SQLException {
        try (Connection connection = pool.getConnection()) {
            connection.createStatement().execute("SHUTDOWN");
        } finally {
            pool.dispose();
        }
    }
}
