// Stand-in for the cluster lock library's ClusterLock.
package com.atlassian.beehive;

/**
 * A named lock: one holder at a time; any thread may release it.
 */
public interface ClusterLock {

    /**
     * Waits until the lock is free, then takes it.
     */
    void lock();

    /**
     * Frees the lock for the next taker.
     */
    void unlock();
}
