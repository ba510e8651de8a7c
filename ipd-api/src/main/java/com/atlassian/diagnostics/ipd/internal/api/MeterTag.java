package com.atlassian.diagnostics.ipd.internal.api;

/**
 * A tag that adds a dimension to an IPD meter.
 */
public class MeterTag {
}
