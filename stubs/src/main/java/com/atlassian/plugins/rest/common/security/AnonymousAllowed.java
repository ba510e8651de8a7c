// Stand-in for the REST module's AnonymousAllowed annotation: a plain marker here.
package com.atlassian.plugins.rest.common.security;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a resource or method that anonymous users may call.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface AnonymousAllowed {
}
