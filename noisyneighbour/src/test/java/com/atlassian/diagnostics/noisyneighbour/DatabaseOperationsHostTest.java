/*
 * Checks that the database operations run their SQL on the host's HostDatabase, hold and release
 * pool connections, and can be stopped and started again. Each test starts operations through the
 * shared client, either with a blocking block call or with a POST or DELETE on the admin path. It
 * then watches the effects by polling the database's active connection count, or by reading its
 * INFORMATION_SCHEMA tables through the query helper. database is set once in findDatabase. await
 * retries a value for up to 5 s, and query opens a new connection on every call.
 */
package com.atlassian.diagnostics.noisyneighbour;

import com.atlassian.diagnostics.noisyneighbour.operations.database.leak.TransactionalExecutorConnectionLeakOperation;
import com.atlassian.diagnostics.noisyneighbour.operations.database.slowquery.TransactionalExecutorSlowQueryOperation;
import com.atlassian.sal.api.rdbms.TransactionalExecutor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Function;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.host.HostDatabase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DatabaseOperationsHostTest extends HostTestBase {

    private static HostDatabase database;

    /**
     * JUnit runs a superclass's BeforeAll methods before the subclass's, so the inherited
     * startHost has already set host when this runs.
     */
    @BeforeAll
    static void findDatabase() throws Exception {
        database = host.getComponent(HostDatabase.class);
    }

    @Test
    void basicAndEntityOperationsRunTheirSqlOnTheHostDatabase() throws Exception {
        // This must run before the operations so the database records each statement's execution
        // count in INFORMATION_SCHEMA.QUERY_STATISTICS, which the assertions below read.
        query("SET QUERY_STATISTICS TRUE");
        for (String key : List.of("TXN_BASIC_TRANSACTION", "CON_FACTORY_BASIC", "DATABASE_ACCESSOR_BASIC",
                "DEFAULT_OFBIZ_CON_FACTORY_BASIC", "OF_BIZ_DELEGATE_BASIC_COUNT", "AO_ENTITY_MANAGER")) {
            // block returns only when the operation has finished, so all six have run before any
            // statistics are read; the key is the failure message, so it names the operation that
            // failed.
            assertEquals(200, client.block(key), key);
        }

        final String executions = "SELECT EXECUTION_COUNT FROM INFORMATION_SCHEMA.QUERY_STATISTICS WHERE SQL_STATEMENT = ?";
        // Counts are compared as strings because query returns getString of the first column. The
        // SQL text must match exactly what the operations send, and the count of 4 is the total
        // over all of the operations above.
        assertEquals("4", query(executions, "SELECT TOP 0 0 COL_NAME"));
        assertEquals("1", query(executions, "SELECT COUNT(*) FROM \"ClusteredJob\""));
        assertEquals("1", query(executions, "INSERT INTO NOISY_NEIGHBOUR_ENTITY DEFAULT VALUES"));
        // The insert was counted once, yet the table is empty afterwards, so the row the entity
        // operation adds does not remain.
        assertEquals("0", query("SELECT COUNT(*) FROM NOISY_NEIGHBOUR_ENTITY"));
    }

    @Test
    void transactionOperationsHoldAConnectionForASecond() throws Exception {
        final long start = System.nanoTime();
        // A POST without block returns at once, so both keys run at the same time.
        client.send("POST", HostClient.ADMIN, "[\"AO_EXECUTE_IN_TRANSACTION\", \"SAL_TRANSACTIONAL_EXECUTOR\"]");

        // Waiting for 2 and then 0 shows both held a connection at the same moment and both gave
        // it back; the elapsed check then shows at least one second (1_000_000_000 ns) passed
        // since the POST.
        await(2, database::getActiveConnections);
        await(0, database::getActiveConnections);
        assertTrue(System.nanoTime() - start >= 1_000_000_000L);
    }

    /**
     * Each row gives the key, the connections it should hold and the SQL it should be running; a
     * trailing comma leaves statement null, so that row checks no SQL.
     */
    @ParameterizedTest
    @CsvSource({"ACTIVE_OBJECTS_DB_POOL_HIGH_UTILIZATION, 10,", "TRANSACTIONAL_EXECUTOR_DB_POOL_HIGH_UTILIZATION, 10,",
            "ACTIVE_OBJECTS_LEAK, 1,", "TRANSACTIONAL_EXECUTOR_LEAK, 1,",
            "ACTIVE_OBJECTS_SLOW_DB_QUERY, 1, 'select 1 as ID, sleep(10000) from dual'",
            "TRANSACTIONAL_EXECUTOR_SLOW_DB_QUERY, 1, CALL SLEEP(10000)"})
    void longOperationsHoldConnectionsUntilStopped(final String key, final int connections, final String statement)
            throws Exception {
        // The second pass starts the same key after it was stopped and expects the same
        // connections again.
        for (int run = 0; run < 2; run++) { // a stopped operation starts again
            client.send("POST", HostClient.ADMIN, "[\"" + key + "\"]");
            await(connections, database::getActiveConnections);
            if (statement != null) {
                // query returns null while no session is running exactly this text, and null never
                // equals the expected string, so await keeps polling.
                await(statement, () -> query("SELECT EXECUTING_STATEMENT FROM INFORMATION_SCHEMA.SESSIONS"
                        + " WHERE EXECUTING_STATEMENT = ?", statement));
            }

            client.send("DELETE", HostClient.ADMIN, "[\"" + key + "\"]");
            await(0, database::getActiveConnections);
        }
        assertEquals("[]", client.running());
    }

    @Test
    void operationStoppedWhileWaitingForAConnectionEnds() throws Exception {
        // Its active count rises to 1 once DATABASE_ACCESSOR_BASIC is running, and it shows when
        // that run has ended.
        final ThreadPoolExecutor threadExecutor = host.getComponent(ThreadPoolExecutor.class);
        client.send("POST", HostClient.ADMIN, "[\"ACTIVE_OBJECTS_DB_POOL_HIGH_UTILIZATION\"]");
        // With the ten connections taken by the pool operation, DATABASE_ACCESSOR_BASIC, started
        // next, stays on its thread waiting for one.
        await(10, database::getActiveConnections);
        client.send("POST", HostClient.ADMIN, "[\"DATABASE_ACCESSOR_BASIC\"]");
        await(1, threadExecutor::getActiveCount);

        // Stopping it while it still waits must end its thread even though no connection has been
        // freed; only afterwards is the pool operation stopped and its ten connections returned.
        client.send("DELETE", HostClient.ADMIN, "[\"DATABASE_ACCESSOR_BASIC\"]");
        await(0, threadExecutor::getActiveCount);
        client.send("DELETE", HostClient.ADMIN, "[\"ACTIVE_OBJECTS_DB_POOL_HIGH_UTILIZATION\"]");
        await(0, database::getActiveConnections);
    }

    @Test
    void leakAndSlowQueryCallbacksLogAFailedStatementAndReturn() throws Exception {
        // Every statement run on this closed connection fails, which drives both callbacks down
        // their failure path.
        final Connection closed = database.getConnection();
        closed.close();
        final List<Object> results = new ArrayList<>();
        // Runs the callback on the calling thread with the closed connection and records each
        // return value in call order.
        final TransactionalExecutor executor = new TransactionalExecutor() {
            @Override
            public <A> A execute(final Function<Connection, A> callback) {
                final A result = callback.apply(closed);
                results.add(result);
                return result;
            }

            @Override
            public TransactionalExecutor newTransaction() {
                return this;
            }
        };

        Thread.currentThread().interrupt(); // ends the leak's 16-minute wait at once
        // Both factory lambdas ignore readOnly and requiresNew and always return the recording
        // executor.
        new TransactionalExecutorConnectionLeakOperation(null, (readOnly, requiresNew) -> executor).execute();
        new TransactionalExecutorSlowQueryOperation((readOnly, requiresNew) -> executor, null).execute();

        // A result is recorded only if the callback returned, so false from the leak callback and
        // then true from the slow-query callback show that each came back from its failed
        // statement instead of throwing.
        assertEquals(List.of(false, true), results);
    }

    /**
     * Waits up to 5 s (half the slow queries' time) for the value.
     */
    private static void await(final Object expected, final Callable<Object> actual) throws Exception {
        final long deadline = System.nanoTime() + 5_000_000_000L;
        // Polls every 10 ms. The final assertEquals reads the value once more, so a timeout
        // reports the last value seen. The types must match: an Integer 10 never equals a Long 10.
        while (!expected.equals(actual.call()) && System.nanoTime() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(expected, actual.call());
    }

    /**
     * @return the first column of the first row, or null for none
     */
    private static String query(final String sql, final Object... parameters) throws Exception {
        try (Connection connection = database.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            // JDBC parameter indexes start at 1.
            for (int i = 0; i < parameters.length; i++) {
                statement.setObject(i + 1, parameters[i]);
            }
            // execute gives false when the first result is an update count, as for SET or INSERT,
            // and that yields null here.
            if (!statement.execute()) {
                return null;
            }
            try (ResultSet rows = statement.getResultSet()) {
                return rows.next() ? rows.getString(1) : null;
            }
        }
    }
}
