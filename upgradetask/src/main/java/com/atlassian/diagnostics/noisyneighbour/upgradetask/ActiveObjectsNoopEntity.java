package com.atlassian.diagnostics.noisyneighbour.upgradetask;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.Table;

/**
 * This entity is a Noop entity. The version is the important parameter to ensure that the corresponding Upgrade Task
 * is executed.
 */
@Table(ActiveObjectsNoopEntity.TABLE_NAME)
@Preload
public interface ActiveObjectsNoopEntity extends Entity {
    String TABLE_NAME = "AO_NOOP_ENTITY";

    /**
     * Besides the id inherited from Entity, this version is the entity's only field.
     */
    void setVersion(Integer version);

    Integer getVersion();
}
