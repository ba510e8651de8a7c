package com.atlassian.diagnostics.noisyneighbour.api;

/**
 * An act of load on the host, started and stopped by its key.
 */
public interface NoisyNeighbourOperation {

    /**
     * @return the key the operation is started and stopped by
     */
    String getKey();

    /**
     * @return the operation's description in the user's language
     */
    String getLocalizedDescription();

    /**
     * Puts the load on the host; an interrupt of the running thread stops it.
     *
     * @throws Exception when the operation fails or is interrupted
     */
    void execute() throws Exception;

    /**
     * Stops what interrupting the running thread doesn't stop; does nothing by default.
     */
    default void terminate() {
    }
}
