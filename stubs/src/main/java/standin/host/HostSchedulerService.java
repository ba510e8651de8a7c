// Part of the stand-in host: the scheduler library's SchedulerService, over the host's scheduler workers.
package standin.host;

import com.atlassian.scheduler.JobRunner;
import com.atlassian.scheduler.JobRunnerRequest;
import com.atlassian.scheduler.SchedulerService;
import com.atlassian.scheduler.SchedulerServiceException;
import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;
import com.atlassian.scheduler.config.Schedule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Runs the jobs on a fixed pool of the setting {@code standin.host.scheduler.workers} threads
 * (4 by default); a job whose runner is not registered when it is due is skipped.
 */
@Component
public class HostSchedulerService implements SchedulerService {

    private static final Logger logger = LoggerFactory.getLogger(HostSchedulerService.class);

    private final Map<JobRunnerKey, JobRunner> runners = new ConcurrentHashMap<>();
    private final Map<JobId, Future<?>> jobs = new ConcurrentHashMap<>();
    private final ScheduledThreadPoolExecutor workers;

    public HostSchedulerService() {
        final AtomicInteger threads = new AtomicInteger();
        workers = new ScheduledThreadPoolExecutor(Integer.getInteger("standin.host.scheduler.workers", 4),
                runnable -> new Thread(runnable, "host-scheduler-" + threads.incrementAndGet()));
        workers.setRemoveOnCancelPolicy(true);
    }

    @Override
    public void registerJobRunner(final JobRunnerKey jobRunnerKey, final JobRunner jobRunner) {
        runners.put(jobRunnerKey, jobRunner);
    }

    @Override
    public void unregisterJobRunner(final JobRunnerKey jobRunnerKey) {
        runners.remove(jobRunnerKey);
    }

    @Override
    public void scheduleJob(final JobId jobId, final JobConfig jobConfig) throws SchedulerServiceException {
        final Schedule schedule = jobConfig.getSchedule();
        final long delay = Math.max(0, schedule.getFirstRunTime().getTime() - System.currentTimeMillis());
        final Runnable run = () -> {
            final JobRunner runner = runners.get(jobConfig.getJobRunnerKey());
            if (runner == null) {
                logger.warn("No runner registered for job {}", jobId);
            } else {
                // The runner gets a request with nothing in it, while the real scheduler's request
                // carries the job id, the job config with its parameters, and the start time.
                runner.runJob(new JobRunnerRequest() { });
            }
        };
        try {
            final Future<?> job = schedule.getIntervalInMillis() > 0
                    ? workers.scheduleAtFixedRate(run, delay, schedule.getIntervalInMillis(), TimeUnit.MILLISECONDS)
                    : workers.schedule(run, delay, TimeUnit.MILLISECONDS);
            final Future<?> replaced = jobs.put(jobId, job);
            if (replaced != null) {
                replaced.cancel(true);
            }
        } catch (RejectedExecutionException e) {
            throw new SchedulerServiceException("The scheduler has stopped", e);
        }
    }

    @Override
    public void unscheduleJob(final JobId jobId) {
        final Future<?> job = jobs.remove(jobId);
        if (job != null) {
            job.cancel(true);
        }
    }

    /**
     * @return the worker threads' pool, to see how busy it is
     */
    public ScheduledThreadPoolExecutor getWorkers() {
        return workers;
    }

    @PreDestroy
    public void close() {
        workers.shutdownNow();
    }
}
