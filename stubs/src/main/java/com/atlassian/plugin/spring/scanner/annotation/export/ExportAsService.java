// Stand-in for the plugin system's ExportAsService annotation: a plain marker here.
package com.atlassian.plugin.spring.scanner.annotation.export;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a component that the plugin offers to other plugins as a service.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ExportAsService {

    /**
     * @return the interfaces the service is offered under
     */
    Class<?>[] value() default {};
}
