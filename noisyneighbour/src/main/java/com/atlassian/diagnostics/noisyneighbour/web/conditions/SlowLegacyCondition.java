/*
 * Web item condition whose display check blocks the calling thread for 950 ms and then returns
 * false, so the item is never shown.
 */
package com.atlassian.diagnostics.noisyneighbour.web.conditions;

import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.web.Condition;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SlowLegacyCondition implements Condition {
    @Override
    public void init(Map<String, String> params) throws PluginParseException {

    }

    @Override
    public boolean shouldDisplay(Map<String, Object> context) {
        try {
            TimeUnit.MILLISECONDS.sleep(950);
        } catch (InterruptedException e) { }
        return false;
    }
}
