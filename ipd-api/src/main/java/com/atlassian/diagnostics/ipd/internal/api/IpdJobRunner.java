package com.atlassian.diagnostics.ipd.internal.api;

import com.atlassian.annotations.ExperimentalApi;

import javax.annotation.Nonnull;

/**
 * IPD job runner unifies the execution of all IPD recurring jobs.
 * Registered jobs are run sequentially in a single thread.
 */
@ExperimentalApi
public interface IpdJobRunner {
    /**
     * Register a job to be run by the IPD defined schedule.
     *
     * @param job the job to be registered
     */
    void register(@Nonnull IpdJob job);

    /**
     * Run all registered jobs sequentially in a single thread.
     */
    void runJobs();
}
