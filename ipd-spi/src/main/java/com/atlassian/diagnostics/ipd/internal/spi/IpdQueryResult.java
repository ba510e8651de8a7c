package com.atlassian.diagnostics.ipd.internal.spi;

/**
 * The result of an instrument query, mapped to an IPD-based metric name.
 */
public class IpdQueryResult {
}
