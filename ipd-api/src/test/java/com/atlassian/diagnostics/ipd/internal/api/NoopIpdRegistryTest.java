/*
 * Checks that NoopIpdRegistry's meters ignore updates and enabling, and how its custom meters get
 * their object.
 */
package com.atlassian.diagnostics.ipd.internal.api;

import com.atlassian.diagnostics.ipd.internal.api.meters.CustomMeter;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

class NoopIpdRegistryTest {

    private final NoopIpdRegistry registry = new NoopIpdRegistry();

    @Test
    void metersDropUpdates() {
        final CustomMeter<AtomicLong> meter = registry.custom("custom", new AtomicLong(7));
        meter.update(AtomicLong::incrementAndGet);
        meter.setEnabled(true);

        // Still 7: the incrementAndGet update was dropped.
        assertEquals(7, meter.getMBeanObject().get());
        assertFalse(meter.isEnabled());
        // The key is named noop whatever name is passed.
        assertEquals("noop", registry.counter("counter").getMeterKey().getName());
    }

    @Test
    void customFromClassBuildsTheObjectOrFails() {
        assertEquals(0, registry.custom("custom", AtomicLong.class).getMBeanObject().get());
        // Integer has no no-argument constructor, so building it from the class fails, while
        // AtomicLong's constructor gives the 0 above.
        assertThrows(RuntimeException.class, () -> registry.custom("custom", Integer.class));
    }
}
