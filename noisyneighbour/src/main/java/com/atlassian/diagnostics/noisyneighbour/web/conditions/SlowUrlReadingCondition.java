/*
 * URL-reading web resource condition that adds nothing to resource URLs. On each evaluation it
 * sleeps 800 ms before returning false, so the resources it guards are excluded.
 */
package com.atlassian.diagnostics.noisyneighbour.web.conditions;

import com.atlassian.plugin.webresource.QueryParams;
import com.atlassian.plugin.webresource.condition.UrlReadingCondition;
import com.atlassian.plugin.webresource.url.UrlBuilder;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SlowUrlReadingCondition implements UrlReadingCondition {

    @Override
    public void init(Map<String, String> params) {

    }

    /**
     * Leaving the URL untouched means shouldDisplay receives no parameters of its own to read.
     */
    @Override
    public void addToUrl(UrlBuilder urlBuilder) {

    }

    @Override
    public boolean shouldDisplay(QueryParams params) {
        try {
            TimeUnit.MILLISECONDS.sleep(800);
        } catch (InterruptedException e) { }
        return false;
    }
}
