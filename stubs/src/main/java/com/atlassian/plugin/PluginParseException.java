// Stand-in for the plugin system's PluginParseException.
package com.atlassian.plugin;

/**
 * A module that can't be set up from its descriptor.
 */
public class PluginParseException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
