// Stand-in for the entity engine's GenericEntityException.
package org.ofbiz.core.entity;

/**
 * A failure of the entity engine.
 */
public class GenericEntityException extends Exception {

    public GenericEntityException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
