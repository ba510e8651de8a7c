// Stand-in for Active Objects' Entity.
package net.java.ao;

/**
 * An entity with a generated integer ID.
 */
public interface Entity extends RawEntity<Integer> {

    /**
     * @return the entity's ID
     */
    int getID();
}
