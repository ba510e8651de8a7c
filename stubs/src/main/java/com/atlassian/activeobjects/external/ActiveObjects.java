// Stand-in for Active Objects' ActiveObjects.
package com.atlassian.activeobjects.external;

import java.util.function.Supplier;

import net.java.ao.DBParam;
import net.java.ao.EntityStreamCallback;
import net.java.ao.RawEntity;

/**
 * Reads and writes the rows of entities: interfaces mapped to tables of the host database.
 */
public interface ActiveObjects {

    /**
     * @return the entity of a new row with the given column values
     */
    <T extends RawEntity<K>, K> T create(Class<T> type, DBParam... params);

    /**
     * @return the entity of the row with the given ID, or null
     */
    <T extends RawEntity<K>, K> T get(Class<T> type, K id);

    /**
     * @return the entities of every row
     */
    <T extends RawEntity<K>, K> T[] find(Class<T> type);

    /**
     * @return the number of rows
     */
    <T extends RawEntity<K>, K> int count(Class<T> type);

    /**
     * Hands the entity of each row to the callback as the row is read.
     */
    <T extends RawEntity<K>, K> void stream(Class<T> type, EntityStreamCallback<T, K> callback);

    /**
     * @param criteria the SQL condition of the rows to delete, or null for every row
     * @return the number of rows deleted
     */
    <T extends RawEntity<K>, K> int deleteWithSQL(Class<T> type, String criteria, Object... parameters);

    /**
     * Deletes the entities' rows.
     */
    void delete(RawEntity<?>... entities);

    /**
     * @param keyField the result's column that holds each entity's ID
     * @return the entities of the rows of the query
     */
    <T extends RawEntity<K>, K> T[] findWithSQL(Class<T> type, String keyField, String sql, Object... parameters);

    /**
     * Runs the callback in a transaction, the one under way on this thread if there is one; the
     * entity calls inside it use the transaction's connection.
     */
    <T> T executeInTransaction(Supplier<T> callback);
}
