/*
 * Names the plugin, its version and optionally a module behind an alert; the request passes it to
 * the alert unchanged. Built through Builder, whose fields all stay null until set.
 */
package com.atlassian.diagnostics;

/**
 * What triggered an alert: a plugin with its version, and optionally one of its modules.
 */
public class AlertTrigger {

    private final String pluginKey;
    private final String pluginVersion;
    private final String module;

    private AlertTrigger(Builder builder) {
        this.pluginKey = builder.pluginKey;
        this.pluginVersion = builder.pluginVersion;
        this.module = builder.module;
    }

    public String getPluginKey() {
        return pluginKey;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public String getModule() {
        return module;
    }

    /**
     * Builds an alert trigger.
     */
    public static class Builder {

        private String pluginKey;
        private String pluginVersion;
        private String module;

        /**
         * Key and version are set together, so a later call replaces both.
         */
        public Builder plugin(String pluginKey, String pluginVersion) {
            this.pluginKey = pluginKey;
            this.pluginVersion = pluginVersion;
            return this;
        }

        /**
         * Optional; the module stays null unless this is called.
         */
        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public AlertTrigger build() {
            return new AlertTrigger(this);
        }
    }
}
