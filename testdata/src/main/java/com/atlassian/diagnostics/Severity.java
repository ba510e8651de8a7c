/*
 * Set on an issue through Issue.Builder.severity; streaming neither filters nor sorts on it.
 */
package com.atlassian.diagnostics;

/**
 * How severe an issue is.
 */
public enum Severity {
    INFO,
    WARNING,
    ERROR
}
