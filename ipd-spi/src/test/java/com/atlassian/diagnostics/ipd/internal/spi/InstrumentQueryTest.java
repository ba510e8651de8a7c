/*
 * Checks which MBeans of the platform server InstrumentQuery.init finds.
 */
package com.atlassian.diagnostics.ipd.internal.spi;

import java.util.Set;

import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class InstrumentQueryTest {

    private static Set<ObjectName> objectNamesOf(final String name) {
        return new InstrumentQuery("label", name, new String[0]).init().getObjectNames();
    }

    @Test
    void initFindsTheMatchingMBeans() throws Exception {
        // Memory* only matches beans whose sole key is type, so pool and manager beans, which also
        // carry name, stay out.
        assertEquals(Set.of(new ObjectName("java.lang:type=Memory")), objectNamesOf("java.lang:type=Memory*"));
    }

    @Test
    void noMatchGivesAnEmptySetAndAMalformedNameGivesNull() {
        assertTrue(objectNamesOf("java.lang:type=NoSuchBean").isEmpty());
        // A malformed name gives null, not an empty set, so callers must tell these two cases
        // apart.
        assertNull(objectNamesOf("no colon"));
    }
}
