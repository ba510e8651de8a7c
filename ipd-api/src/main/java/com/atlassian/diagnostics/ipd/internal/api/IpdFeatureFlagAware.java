package com.atlassian.diagnostics.ipd.internal.api;

import com.atlassian.annotations.ExperimentalApi;

/**
 * Implemented by IPD internal services that can be disabled by the IPD feature flag.
 * Services that need to stay enabled even when the IPD feature flag is off should not
 * implement this interface.
 */
@ExperimentalApi
public interface IpdFeatureFlagAware {

    /**
     * Checks if the IPD feature flag is enabled.
     *
     * @return true if the IPD feature flag is enabled
     */
    boolean isIpdFeatureFlagEnabled();

    /**
     * Checks if the WIP feature flag of IPD is enabled.
     * @return true if the WIP feature flag is enabled; false by default
     */
    default boolean isWipIpdFeatureFlagEnabled() {
        // WIP features stay off unless a service overrides this, even when isIpdFeatureFlagEnabled
        // returns true.
        return false;
    }
}
