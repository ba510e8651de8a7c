// Stand-in for the issue tracker's ApplicationUser.
package com.atlassian.jira.user;

/**
 * A user of the issue tracker.
 */
public interface ApplicationUser {

    /**
     * @return the user's name, such as admin
     */
    String getName();
}
