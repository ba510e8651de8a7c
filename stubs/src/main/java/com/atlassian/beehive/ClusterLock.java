// Stand-in for the cluster lock library's ClusterLock.
package com.atlassian.beehive;

/**
 * A named lock: one holder at a time; only the holder may release it.
 */
public interface ClusterLock {

    /**
     * Waits until the lock is free, then takes it.
     */
    void lock();

    /**
     * Frees the lock for the next taker.
     *
     * @throws IllegalMonitorStateException when the calling thread does not hold the lock
     */
    void unlock();

    /**
     * @return whether the calling thread holds the lock
     */
    boolean isHeldByCurrentThread();
}
