// Stand-in for Active Objects' RawEntity.
package net.java.ao;

/**
 * An entity: an interface mapped to a table.
 *
 * @param <T> the type of its primary key
 */
public interface RawEntity<T> {
}
