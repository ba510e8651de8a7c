/*
 * Saturates the local scheduler by registering this instance as a job runner and scheduling
 * MAX_JOBS run-once jobs that start immediately. Each job sleeps for 15 minutes. The same object
 * acts as both the operation and the runner, so execute must precede terminate. terminate rebuilds
 * the job IDs with the same KEY-index scheme, unschedules each one and then unregisters the
 * runner.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.scheduler;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.scheduler.JobRunner;
import com.atlassian.scheduler.JobRunnerRequest;
import com.atlassian.scheduler.JobRunnerResponse;
import com.atlassian.scheduler.SchedulerService;
import com.atlassian.scheduler.SchedulerServiceException;
import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;
import com.atlassian.scheduler.config.RunMode;
import com.atlassian.scheduler.config.Schedule;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ExportAsService(NoisyNeighbourOperation.class)
public class SchedulerHighUtilizationOperation implements NoisyNeighbourOperation, JobRunner {

    private static final String KEY = "SCHEDULER_HIGH_UTILIZATION";
    /**
     * Number of jobs created by execute. terminate uses it again to rebuild the IDs, so both loops
     * must use the same value.
     */
    private static final int MAX_JOBS = 10;
    /**
     * Derived from the class name and used for registration, for every job config and for
     * unregistration, which ties all the jobs to this runner.
     */
    private static final JobRunnerKey JOB_RUNNER_KEY = JobRunnerKey.of(SchedulerHighUtilizationOperation.class.getName());
    private static final Logger logger = LoggerFactory.getLogger(SchedulerHighUtilizationOperation.class);

    private final SchedulerService schedulerService;
    private final I18nResolver i18nResolver;

    @Autowired
    public SchedulerHighUtilizationOperation(@ComponentImport SchedulerService schedulerService,
                                             @ComponentImport I18nResolver i18nResolver) {
        this.schedulerService = schedulerService;
        this.i18nResolver = i18nResolver;
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public String getLocalizedDescription() {
        return this.i18nResolver.getText("noisyneighbour.operation.description." + KEY);
    }

    @Override
    public void execute() throws Exception {
        logger.debug("Executing scheduler high utilization operation");
        // Registration comes before scheduling, so the runner key that the jobs reference is
        // already known to the scheduler when they are added.
        schedulerService.registerJobRunner(JOB_RUNNER_KEY, this);
        for (int i = 0; i < MAX_JOBS; i++) {
            scheduleJob(i);
        }
    }

    private void scheduleJob(int index) throws SchedulerServiceException {
        // Produces IDs such as SCHEDULER_HIGH_UTILIZATION-0 through SCHEDULER_HIGH_UTILIZATION-9
        // when MAX_JOBS is 10.
        JobId jobId = JobId.of(KEY + "-" + index);
        // RUN_LOCALLY keeps each job on this node, and runOnce with the current time makes it due
        // immediately.
        JobConfig jobConfig = JobConfig.forJobRunnerKey(JOB_RUNNER_KEY)
                .withRunMode(RunMode.RUN_LOCALLY)
                .withSchedule(Schedule.runOnce(new Date()));
        schedulerService.scheduleJob(jobId, jobConfig);
    }

    @Override
    public JobRunnerResponse runJob(JobRunnerRequest jobRunnerRequest) {

        // Sleep for 15 minutes before completing the job
        try {
            // Each run holds a scheduler thread for 15 minutes, so ten concurrent runs can tie up
            // ten threads.
            TimeUnit.MINUTES.sleep(15);
        } catch (InterruptedException interrupted) {
            logger.debug("Scheduler thread interrupted");
            // The interrupt flag is restored for the scheduler, but the job still reports success
            // even if it was cut short.
            Thread.currentThread().interrupt();
        }

        return JobRunnerResponse.success();
    }

    @Override
    public void terminate() {
        logger.debug("Terminating scheduler high utilization operation");
        // Mirrors the ID scheme used by scheduleJob, so any change to the naming there must be
        // matched here.
        for (int i = 0; i < MAX_JOBS; i++) {
            schedulerService.unscheduleJob(JobId.of(KEY + "-" + i));
        }
        schedulerService.unregisterJobRunner(JOB_RUNNER_KEY);
    }
}
