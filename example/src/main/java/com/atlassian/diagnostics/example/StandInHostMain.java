/*
 * Starts a StandInHost, prints its base URL and blocks the main thread on a latch until the JVM
 * shuts down.
 */
package com.atlassian.diagnostics.example;

import java.util.concurrent.CountDownLatch;

import standin.host.StandInHost;

/**
 * Starts the stand-in host with the plugins on the class path, prints its base URL and runs until
 * stopped.
 */
public final class StandInHostMain {

    private StandInHostMain() {
    }

    public static void main(final String[] args) throws Exception {
        final StandInHost host = StandInHost.start();
        final CountDownLatch stopped = new CountDownLatch(1);
        // On shutdown, such as Ctrl-C, the hook closes the host and counts the latch down in
        // finally, so main is released even if close throws.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                host.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                stopped.countDown();
            }
        }));
        System.out.println("Stand-in host running at " + host.getBaseUrl() + " (user admin, password admin)");
        stopped.await();
    }
}
