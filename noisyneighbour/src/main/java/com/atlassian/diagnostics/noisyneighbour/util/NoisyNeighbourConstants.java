/*
 * Holds the plugin key in a private constant, exposed only through a static getter; the class
 * cannot be instantiated.
 */
package com.atlassian.diagnostics.noisyneighbour.util;

/**
 * Constants of the noisy neighbour plugin.
 */
public final class NoisyNeighbourConstants {

    private static final String PLUGIN_KEY = "com.atlassian.diagnostics.noisy-neighbour-plugin";

    private NoisyNeighbourConstants() {
    }

    /**
     * @return the plugin's key, as its descriptor has it
     */
    public static String getPluginKey() {
        return PLUGIN_KEY;
    }
}
