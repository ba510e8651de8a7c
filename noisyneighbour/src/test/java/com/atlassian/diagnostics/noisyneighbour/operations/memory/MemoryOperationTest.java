/*
 * Checks that MEMORY_USE_OPERATION drives heap use up and lets it fall once stopped, measured in a
 * separate JVM capped at 160 MB whose entry point is this class's main. The test and the child
 * talk over the child's standard streams. The child's first output line is the host's base URL,
 * and after that each line the test sends gets back one number, the heap in use as a percentage.
 * The operation is started and stopped over HTTP with HostClient, so the test must read the URL
 * line before any measurement.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.memory;

import com.atlassian.diagnostics.noisyneighbour.HostClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import standin.host.StandInHost;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs MEMORY_USE_OPERATION in a host of its own, in a JVM with a small heap.
 */
class MemoryOperationTest {

    /**
     * The forked host: prints its base URL, then answers each line with the share of the heap in
     * use after a GC, until its input ends.
     */
    public static void main(final String[] args) throws Exception {
        // Closing the host happens only after the read loop ends, that is, once the test closes
        // the child's input or kills the process.
        try (StandInHost host = StandInHost.start()) {
            System.out.println(host.getBaseUrl());
            final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            while (in.readLine() != null) {
                // The GC runs first so that unreachable objects are not counted. The product is
                // computed in long before dividing, so 40 MB used of a 160 MB maximum gives 4000 /
                // 160 = 25 rather than 0.
                System.gc();
                final Runtime runtime = Runtime.getRuntime();
                System.out.println(100 * (runtime.totalMemory() - runtime.freeMemory()) / runtime.maxMemory());
            }
        }
    }

    @Test
    void fillsTheHeapUntilStopped() throws Exception {
        // Using the same java.home and class path lets the child load this class. Standard error
        // is discarded because it is never read, and a full unread pipe could block the child.
        final Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Xmx160m", "-cp", System.getProperty("java.class.path"), MemoryOperationTest.class.getName())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try {
            final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Autoflush is needed; without it the blank request line would sit in the buffer and
            // heapInUse would block on its readLine.
            final PrintWriter in = new PrintWriter(process.getOutputStream(), true);
            // The child prints the URL as its first line, so this read also waits until the child
            // is up.
            final HostClient client = new HostClient(out.readLine());

            final int before = heapInUse(in, out);
            client.send("POST", HostClient.ADMIN, "[\"MEMORY_USE_OPERATION\"]");
            int used = before;
            // This polls every 200 ms for at most 50 tries, about 10 s, and stops early once use
            // gains 40 points; for example, 5 before means waiting for 45.
            for (int i = 0; i < 50 && used < before + 40; i++) {
                Thread.sleep(200);
                used = heapInUse(in, out);
            }
            assertTrue(used >= before + 40, "heap in use: " + before + "% before, " + used + "% after");

            client.send("DELETE", HostClient.ADMIN, "[\"MEMORY_USE_OPERATION\"]");
            // This gives the operation time to drop its memory before the GC'd reading that must
            // come back under before + 10.
            Thread.sleep(1500);
            used = heapInUse(in, out);
            assertTrue(used < before + 10, "heap in use: " + before + "% before, " + used + "% after stopping");
        } finally {
            // This runs in finally so the child JVM never outlives a failed assertion.
            process.destroyForcibly();
        }
    }

    /**
     * Each blank line asks for exactly one reply line, which keeps requests and answers paired. If
     * the child has exited, readLine gives null and parseInt throws NumberFormatException.
     */
    private static int heapInUse(final PrintWriter in, final BufferedReader out) throws Exception {
        in.println();
        return Integer.parseInt(out.readLine());
    }
}
