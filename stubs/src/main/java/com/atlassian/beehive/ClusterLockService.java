// Stand-in for the cluster lock library's ClusterLockService.
package com.atlassian.beehive;

/**
 * Gives out the cluster's locks by name.
 */
public interface ClusterLockService {

    /**
     * @return the one lock of that name
     */
    ClusterLock getLockForName(String lockName);
}
