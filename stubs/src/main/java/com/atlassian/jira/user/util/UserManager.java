// Stand-in for the issue tracker's UserManager (not SAL's).
package com.atlassian.jira.user.util;

import com.atlassian.jira.user.ApplicationUser;

/**
 * The users of the issue tracker.
 */
public interface UserManager {

    /**
     * @param name a user's name
     * @return the user, or null when there is none of that name
     */
    ApplicationUser getUserByName(String name);
}
