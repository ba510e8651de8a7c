// Stand-in for the entity engine's DelegatorInterface.
package org.ofbiz.core.entity;

/**
 * The entity engine's queries.
 */
public interface DelegatorInterface {

    /**
     * @param entityName the entity
     * @return the number of its rows
     */
    int countAll(String entityName) throws GenericEntityException;
}
