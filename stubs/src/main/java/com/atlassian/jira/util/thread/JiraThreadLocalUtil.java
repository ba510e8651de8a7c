// Stand-in for the issue tracker's JiraThreadLocalUtil.
package com.atlassian.jira.util.thread;

import org.apache.log4j.Logger;

/**
 * Sets up and clears the per-thread state that searches need on threads of their own.
 */
public interface JiraThreadLocalUtil {

    void preCall();

    /**
     * @param log where to report a postCall without preCall
     */
    void postCall(Logger log);
}
