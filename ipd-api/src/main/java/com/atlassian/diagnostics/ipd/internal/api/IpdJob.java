package com.atlassian.diagnostics.ipd.internal.api;

import com.atlassian.annotations.ExperimentalApi;

/**
 * A recurring IPD job, run by the {@link IpdJobRunner}.
 */
@ExperimentalApi
public interface IpdJob {
}
