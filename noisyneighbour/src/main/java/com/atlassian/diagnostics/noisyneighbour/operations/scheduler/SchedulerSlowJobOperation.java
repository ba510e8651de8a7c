/*
 * Schedules one recurring local job that runs every minute and sleeps for 70 seconds on each run,
 * so every run lasts longer than the scheduling interval. execute registers this instance as the
 * runner and then schedules the job under a fixed ID. terminate unschedules that ID and
 * unregisters the runner.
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
public class SchedulerSlowJobOperation implements NoisyNeighbourOperation, JobRunner {

    private static final Logger logger = LoggerFactory.getLogger(SchedulerSlowJobOperation.class);
    private static final String KEY = "SCHEDULER_SLOW_JOB";
    /**
     * Runner key taken from the class name. The job config and terminate both reference this
     * constant.
     */
    private static final JobRunnerKey JOB_KEY = JobRunnerKey.of(SchedulerSlowJobOperation.class.getName());
    /**
     * A single fixed job ID, so terminate can unschedule the job without keeping any state from
     * execute.
     */
    private static final JobId JOB_ID = JobId.of(KEY);

    private final SchedulerService schedulerService;
    private final I18nResolver i18nResolver;

    @Autowired
    public SchedulerSlowJobOperation(@ComponentImport SchedulerService schedulerService,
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
        logger.debug("Scheduling slow running job");
        schedulerService.registerJobRunner(JOB_KEY, this);
        JobConfig jobConfig = JobConfig.forJobRunnerKey(JOB_KEY)
                .withRunMode(RunMode.RUN_LOCALLY)
                .withSchedule(Schedule.forInterval(TimeUnit.MINUTES.toMillis(1), new Date()));
        schedulerService.scheduleJob(JOB_ID, jobConfig);
    }

    @Override
    public JobRunnerResponse runJob(JobRunnerRequest request) {
        try {
            // The 70 second sleep is 10 seconds longer than the 60 second interval, so each run
            // overruns the point at which the next run is due.
            Thread.sleep(TimeUnit.SECONDS.toMillis(70));
        } catch (InterruptedException exception) {
            logger.debug("Scheduler thread interrupted");
            // Restores the interrupt flag and still returns success, so an interrupted run is not
            // reported as failed.
            Thread.currentThread().interrupt();
        }
        return JobRunnerResponse.success();
    }

    @Override
    public void terminate() {
        logger.debug("Stopping slow running job");
        // Unscheduling happens before unregistering the runner, so no new run of the job is due
        // once its runner has been removed.
        schedulerService.unscheduleJob(JOB_ID);
        schedulerService.unregisterJobRunner(JOB_KEY);
    }
}
