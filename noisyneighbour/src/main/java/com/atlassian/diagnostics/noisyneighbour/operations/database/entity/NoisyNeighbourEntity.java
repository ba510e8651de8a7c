package com.atlassian.diagnostics.noisyneighbour.operations.database.entity;

import net.java.ao.Entity;

/**
 * The Active Objects entity that the database operations create, find and delete; it has only
 * its ID.
 */
public interface NoisyNeighbourEntity extends Entity {
}
