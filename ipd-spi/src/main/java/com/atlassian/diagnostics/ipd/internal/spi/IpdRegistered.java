package com.atlassian.diagnostics.ipd.internal.spi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field for IPD registration.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface IpdRegistered {

    /**
     * @return the name the field is registered under
     */
    String value();

    /**
     * @return the metric tags for the registered field; empty by default
     */
    String[] metricTags() default {};
}
