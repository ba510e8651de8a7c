/*
 * Sends HTTP requests with java.net.http to paths under the host's base URL and returns the raw
 * responses so tests can check status, headers and body. Every call goes through the four-argument
 * send, which adds a fixed Basic Authorization header unless admin is false. block and running are
 * shortcuts for the admin resource's block and running endpoints. Redirects are never followed, so
 * a 302 reaches the caller unchanged.
 */
package com.atlassian.diagnostics.noisyneighbour;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import standin.host.StandInHost;

/**
 * Calls the stand-in host over HTTP, as admin unless told otherwise.
 */
public class HostClient {

    /**
     * Path prefix of the admin REST resource; tests append block, running or concurrent to it, or
     * use it bare to list, start and stop operations.
     */
    public static final String ADMIN = "/rest/noisyneighbour/1.0/admin";
    /**
     * Built once, when the class loads, from the Base64 encoding of a fixed user-and-password
     * pair.
     */
    private static final String ADMIN_AUTHORIZATION = "Basic "
            + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8));

    /**
     * Without following redirects, tests can see a 302 and its Location header themselves.
     */
    private final HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build();
    private final String baseUrl;

    public HostClient(final StandInHost host) {
        this(host.getBaseUrl());
    }

    public HostClient(final String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * @param method the HTTP method
     * @param path the path under the host's base URL
     * @param json the JSON body, or null for none
     * @return the response, as admin
     */
    public HttpResponse<String> send(final String method, final String path, final String json)
            throws IOException, InterruptedException {
        return send(method, path, json, true);
    }

    public HttpResponse<String> send(final String method, final String path, final String json, final boolean admin)
            throws IOException, InterruptedException {
        // The JSON Content-Type is sent even when there is no body; a null json becomes an empty
        // body, not the text null.
        final HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(baseUrl + path))
                .header("Content-Type", "application/json")
                .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        // Without the header the request is anonymous, which tests use to expect 401 or a redirect
        // to the login page.
        if (admin) {
            request.header("Authorization", ADMIN_AUTHORIZATION);
        }
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Runs an operation through POST .../admin/block and gives the response's status.
     */
    public int block(final String operationKey) throws IOException, InterruptedException {
        // The key is sent as the raw body, without JSON quotes or brackets.
        return send("POST", ADMIN + "/block", operationKey).statusCode();
    }

    /**
     * @return the JSON list of the running operations' keys
     */
    public String running() throws IOException, InterruptedException {
        return send("GET", ADMIN + "/running", null).body();
    }
}
