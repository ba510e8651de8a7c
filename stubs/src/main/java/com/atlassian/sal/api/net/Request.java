// Stand-in for SAL's Request.
package com.atlassian.sal.api.net;

/**
 * An HTTP request that goes out when executed.
 */
public interface Request {

    /**
     * The HTTP methods.
     */
    enum MethodType { GET, POST, PUT, DELETE }

    Request setHeader(String headerName, String headerValue);

    /**
     * @param connectionTimeout the longest wait for the connection, in ms
     */
    Request setConnectionTimeout(int connectionTimeout);

    /**
     * @param soTimeout the longest wait for the answer, in ms
     */
    Request setSoTimeout(int soTimeout);

    /**
     * @return the body of a successful (2xx) answer
     * @throws ResponseException when the request fails or the answer is not successful
     */
    String execute() throws ResponseException;
}
