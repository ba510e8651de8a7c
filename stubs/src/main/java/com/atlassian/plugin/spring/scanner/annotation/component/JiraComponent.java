// Stand-in for the plugin system's JiraComponent annotation: it marks a Spring component.
package com.atlassian.plugin.spring.scanner.annotation.component;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.springframework.stereotype.Component;

/**
 * Marks a component of a plugin hosted by the issue tracker.
 */
@Documented
@Component
@Retention(RetentionPolicy.RUNTIME)
public @interface JiraComponent {
}
