// Stand-in for the web resource manager's RequiredResources.
package com.atlassian.webresource.api.assembler;

/**
 * The web resources that a page requires.
 */
public interface RequiredResources {

    /**
     * @param moduleCompleteKey the web resource's plugin key, ":" and module key
     */
    void requireWebResource(String moduleCompleteKey);
}
