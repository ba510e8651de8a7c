// Stand-in for Active Objects' EntityStreamCallback.
package net.java.ao;

/**
 * Gets each row of a stream as it is read.
 *
 * @param <T> the entity
 * @param <K> the type of its primary key
 */
public interface EntityStreamCallback<T extends RawEntity<K>, K> {

    void onRowRead(T entity);
}
