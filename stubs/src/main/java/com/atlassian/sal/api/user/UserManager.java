// Stand-in for SAL's UserManager.
package com.atlassian.sal.api.user;

import javax.servlet.http.HttpServletRequest;

/**
 * The users of the host.
 */
public interface UserManager {

    /**
     * @param request a request
     * @return the key of the request's user, or null when anonymous
     */
    UserKey getRemoteUserKey(HttpServletRequest request);

    /**
     * @param userKey a user's key
     * @return whether the user is a system administrator
     */
    boolean isSystemAdmin(UserKey userKey);
}
