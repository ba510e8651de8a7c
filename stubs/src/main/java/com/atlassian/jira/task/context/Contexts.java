// Stand-in for the issue tracker's Contexts.
package com.atlassian.jira.task.context;

/**
 * Task contexts.
 */
public final class Contexts {

    private static final Context NULL_CONTEXT = new Context() { };

    private Contexts() {
    }

    /**
     * @return a context that reports nowhere
     */
    public static Context nullContext() {
        return NULL_CONTEXT;
    }
}
