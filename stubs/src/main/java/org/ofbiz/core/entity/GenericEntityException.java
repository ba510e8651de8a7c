// Stand-in for the entity engine's GenericEntityException.
package org.ofbiz.core.entity;

/**
 * Thrown when the entity engine fails.
 */
public class GenericEntityException extends Exception {
}
