// Stand-in for the web resource manager's AssembledResources.
package com.atlassian.webresource.api.assembler;

/**
 * The required web resources, ready to be written.
 */
public interface AssembledResources {

    /**
     * @return the web resources required since the last drain whose conditions show; the
     *         requirements are then cleared
     */
    WebResourceSet drainIncludedResources();
}
