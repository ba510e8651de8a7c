// Stand-in for the plugin system's DownloadableResource.
package com.atlassian.plugin.servlet;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A resource that the host serves.
 */
public interface DownloadableResource {

    /**
     * Writes the resource's content.
     */
    void streamResource(OutputStream out) throws IOException;
}
