/*
 * Immutable pair of an operation's key and description, sorted by key.
 */
package com.atlassian.diagnostics.noisyneighbour.internal;

import javax.annotation.Nonnull;

/**
 * The key and description of an operation, ordered by key.
 */
public class NoisyNeighbourOperationDescription implements Comparable<NoisyNeighbourOperationDescription> {

    private final String key;
    private final String description;

    public NoisyNeighbourOperationDescription(final String key, final String description) {
        this.key = key;
        this.description = description;
    }

    public String getKey() {
        return key;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int compareTo(@Nonnull final NoisyNeighbourOperationDescription other) {
        // Only the key is compared, case-sensitively, so "Cpu" sorts before "cpu". Two entries
        // with one key compare as 0 even when their descriptions differ, and a null key throws
        // NullPointerException.
        return key.compareTo(other.key);
    }
}
