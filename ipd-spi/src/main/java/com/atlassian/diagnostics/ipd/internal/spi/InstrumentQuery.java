/*
 * Holds one JMX lookup: a label, an object name string that may be a pattern, and the attribute
 * names to read. Calling init resolves the name against the platform MBean server and keeps the
 * matching names, which stay null until init or setObjectNames runs. Equality and hashing cover
 * only the label, name and attributes, so resolved names never change set or map membership.
 */
package com.atlassian.diagnostics.ipd.internal.spi;

import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.Objects;
import java.util.Set;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ParametersAreNonnullByDefault
public class InstrumentQuery {

    private static final Logger logger = LoggerFactory.getLogger("ipd-monitoring");

    private final String label;

    private final String name;

    private final String[] attributes;

    /**
     * Null before init, after a malformed name, or when set to null; otherwise it holds the names
     * the server reported, which can be empty when nothing matches.
     */
    private Set<ObjectName> objectNames;

    public InstrumentQuery(String label, String name, String[] attributes) {
        this.label = Objects.requireNonNull(label);
        this.name = Objects.requireNonNull(name);
        this.attributes = Objects.requireNonNull(attributes);
    }

    public InstrumentQuery init() {
        try {
            // A null query expression keeps every registered name that matches the pattern, so a
            // wildcard key value can yield several beans.
            objectNames = ManagementFactory.getPlatformMBeanServer().queryNames(new ObjectName(name), null);
        } catch (MalformedObjectNameException e) {
            // Clears any earlier result, so a failed re-init leaves no stale names behind.
            objectNames = null;
            logger.warn(String.format("Malformed object name: %s", name));
        }
        return this;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String[] getAttributes() {
        return attributes;
    }

    public Set<ObjectName> getObjectNames() {
        return objectNames;
    }

    public void setObjectNames(Set<ObjectName> objectNames) {
        this.objectNames = objectNames;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InstrumentQuery)) return false;
        InstrumentQuery query = (InstrumentQuery) o;
        return Objects.equals(label, query.label) &&
                Objects.equals(name, query.name) &&
                Arrays.equals(attributes, query.attributes) /* then check array equality */;
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(label, name);
        result = 31 * result + Arrays.hashCode(attributes);  // delegate to Arrays.hashCode
        return result;
    }

    @Override
    public String toString() {
        return "InstrumentQuery{" +
                "label='" + label + '\'' +
                ", name='" + name + '\'' +
                ", attributes=" + Arrays.toString(attributes) +
                ", objectNames=" + objectNames +
                '}';
    }

}
