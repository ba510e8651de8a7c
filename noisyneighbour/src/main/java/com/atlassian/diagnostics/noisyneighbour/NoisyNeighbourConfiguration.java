/*
 * Declares one Spring bean: the executor the operations run on.
 */
package com.atlassian.diagnostics.noisyneighbour;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The plugin's own Spring beans.
 */
@Configuration
public class NoisyNeighbourConfiguration {

    /**
     * Runs the operations, each on a thread of its own; stopping the plugin interrupts them.
     */
    @Bean(name = "threadExecutor", destroyMethod = "shutdownNow")
    public ExecutorService threadExecutor() {
        // Unbounded: a new thread is made whenever none is idle, and idle threads end after sixty
        // seconds.
        return Executors.newCachedThreadPool();
    }
}
