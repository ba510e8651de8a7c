// Stand-in for SAL's PermissionEnforcer.
package com.atlassian.sal.api.permission;

/**
 * Refuses the current request unless its user holds a permission.
 */
public interface PermissionEnforcer {

    /**
     * Refuses the current request unless its user is a system administrator.
     */
    void enforceSystemAdmin();
}
