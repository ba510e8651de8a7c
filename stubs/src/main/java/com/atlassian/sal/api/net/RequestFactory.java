// Stand-in for SAL's RequestFactory.
package com.atlassian.sal.api.net;

/**
 * Creates HTTP requests.
 *
 * @param <T> the type of the requests
 */
public interface RequestFactory<T extends Request> {

    T createRequest(Request.MethodType methodType, String url);
}
