// Stand-in for the issue tracker's OfBizDelegator.
package com.atlassian.jira.ofbiz;

import org.ofbiz.core.entity.DelegatorInterface;

/**
 * The issue tracker's entity engine.
 */
public interface OfBizDelegator {

    /**
     * @return the delegator underneath
     */
    DelegatorInterface getDelegatorInterface();
}
