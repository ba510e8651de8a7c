// Stand-in for SAL's ResponseException.
package com.atlassian.sal.api.net;

/**
 * A request that failed or got an unsuccessful answer.
 */
public class ResponseException extends Exception {

    private static final long serialVersionUID = 1L;

    public ResponseException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
