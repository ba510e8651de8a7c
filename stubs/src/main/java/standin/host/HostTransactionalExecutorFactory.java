// Part of the stand-in host: SAL's TransactionalExecutorFactory over the host database.
package standin.host;

import com.atlassian.sal.api.rdbms.TransactionalExecutor;
import com.atlassian.sal.api.rdbms.TransactionalExecutorFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * Each execution takes a pooled connection, runs the callback in a transaction and commits it when
 * the callback returns; a callback that throws rolls it back.
 */
@Component
public class HostTransactionalExecutorFactory implements TransactionalExecutorFactory {

    private final HostDatabase database;

    public HostTransactionalExecutorFactory(final HostDatabase database) {
        this.database = database;
    }

    @Override
    public TransactionalExecutor createExecutor(final boolean readOnly, final boolean requiresNew) {
        return new TransactionalExecutor() {
            @Override
            public <A> A execute(final Function<Connection, A> callback) {
                // requiresNew is not read, and every execution takes its own connection and
                // transaction; the real executor with requiresNew false joins a transaction
                // already open on the thread.
                try (Connection connection = database.getConnection()) {
                    connection.setAutoCommit(false);
                    connection.setReadOnly(readOnly);
                    try {
                        final A result = callback.apply(connection);
                        connection.commit();
                        return result;
                    } catch (RuntimeException | Error e) {
                        connection.rollback();
                        throw e;
                    }
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public TransactionalExecutor newTransaction() {
                return createExecutor(readOnly, true);
            }
        };
    }
}
