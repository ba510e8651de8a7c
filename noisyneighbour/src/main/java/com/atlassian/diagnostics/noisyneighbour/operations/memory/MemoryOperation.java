/*
 * Drives heap usage up by keeping 1 MB arrays until used memory reaches at least 80% of the
 * maximum heap. It then loops forever, doubling a string until an OutOfMemoryError is thrown,
 * catching it, pausing for one second and starting again. execute ends only when an exception
 * escapes the loops, chiefly interruption during the pause. The finally block then drops the
 * retained arrays.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.memory;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ExportAsService(NoisyNeighbourOperation.class)
public class MemoryOperation implements NoisyNeighbourOperation {

    private static final Logger log = LoggerFactory.getLogger(MemoryOperation.class);
    private static final String KEY = "MEMORY_USE_OPERATION";

    private final I18nResolver i18nResolver;
    /**
     * Holds the allocated arrays so the garbage collector cannot reclaim them while execute runs.
     * It is an instance field, so it is shared by every call on this component.
     */
    private final List<byte[]> leakedMemory = new ArrayList<>();


    @Autowired
    public MemoryOperation(@ComponentImport I18nResolver i18nResolver) {
        this.i18nResolver = i18nResolver;
    }

    @Override
    public String getKey() {
        return MemoryOperation.KEY;
    }

    @Override
    public String getLocalizedDescription() {
        return i18nResolver.getText("noisyneighbour.operation.description." + MemoryOperation.KEY);
    }

    @Override
    public void execute() {

        // An OutOfMemoryError thrown while filling the heap in the first loop is not caught here.
        // It propagates to the caller after the finally block runs.
        try {
            // Allocate heap space until 80% of the maximum heap is in use
            while (!memoryAboveOrEqualToPercent(80)) {
                // Allocate 1MB
                leakedMemory.add(new byte[1000 * 1000]);
            }

            // Loop indefinitely and force GC
            while (true) {
                try {
                    // Force some GC
                    String someString = "blahblah";
                    while (true) {
                        // This string will double in size every time this line is executed
                        someString += someString;
                    }
                } catch (OutOfMemoryError th) {
                    // Once the catch is entered, the doubled string is unreachable and its memory
                    // can be collected before the next attempt.
                    log.info("Received an expected OOM, waiting 1s and retrying");
                    // This sleep is the only blocking call in the loop, so an interrupt ends
                    // execute here through the outer catch.
                    Thread.sleep(1000);
                }
            }
        } catch (InterruptedException ie) {
            // ignoring InterruptedException as we don't care about interruption
        } finally {
            // Releases the retained arrays whenever execute exits, whether by interruption or by
            // an uncaught error.
            leakedMemory.clear();
        }
    }

    /**
     * Used memory is totalMemory minus freeMemory, taken as a percentage of maxMemory. For
     * example, max 1000 MB, total 900 MB and free 150 MB give 750 MB used, which is 75%, so with a
     * threshold of 80 this returns false and allocation continues.
     */
    private boolean memoryAboveOrEqualToPercent(final double percent) {
        final float maxHeapMemory = Runtime.getRuntime().maxMemory();
        final float usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();

        final double usedMemoryAsPercentOfMaxMemory = (usedMemory * 100.0) / maxHeapMemory;
        return usedMemoryAsPercentOfMaxMemory >= percent;
    }
}
