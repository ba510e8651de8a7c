// Stand-in for the plugin system's ResourceLocation.
package com.atlassian.plugin.elements;

/**
 * Where a plugin's resource is: its path on the class path.
 */
public class ResourceLocation {

    private final String location;

    public ResourceLocation(final String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
