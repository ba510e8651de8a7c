/*
 * Sends one request of each method, GET, POST, PUT and DELETE, in that order, to a fixed REST path
 * under the application's absolute base URL through SAL's RequestFactory. Each request runs
 * synchronously and waits for its response before the next one is sent. The class is registered
 * under SEND_REST_REQUESTS, and its description is looked up by the same key.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.http;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.UrlMode;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.sal.api.net.Request;
import com.atlassian.sal.api.net.RequestFactory;
import com.atlassian.sal.api.net.ResponseException;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@ExportAsService({NoisyNeighbourOperation.class})
public class ProfileRestRequestOperation implements NoisyNeighbourOperation {
    private static final Logger logger = LoggerFactory.getLogger(ProfileRestRequestOperation.class);

    private static final String KEY = "SEND_REST_REQUESTS";
    // Path only, with no host; it is appended to the base URL in execute().
    private static final String ENDPOINT = "/rest/noisyneighbour/1.0/rest-endpoints";

    private final RequestFactory<?> requestFactory;
    private final I18nResolver i18nResolver;
    private final ApplicationProperties applicationProperties;

    public ProfileRestRequestOperation(
            @ComponentImport RequestFactory<?> requestFactory,
            @ComponentImport I18nResolver i18nResolver,
            @ComponentImport ApplicationProperties applicationProperties
    ) {
        this.requestFactory = requestFactory;
        this.i18nResolver = i18nResolver;
        this.applicationProperties = applicationProperties;
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public String getLocalizedDescription() {
        return i18nResolver.getText("noisyneighbour.operation.description." + KEY);
    }

    @Override
    public void execute() {
        // The base URL is read again on every call, so all four requests in a run share one URL,
        // and a later run picks up any change.
        String url = applicationProperties.getBaseUrl(UrlMode.ABSOLUTE) + ENDPOINT;

        // Arrays.asList fixes the order in which the methods are sent.
        Arrays.asList(
                Request.MethodType.GET,
                Request.MethodType.POST,
                Request.MethodType.PUT,
                Request.MethodType.DELETE
        ).forEach(methodType -> {
            try {
                // The X-Atlassian-Token header with value no-check is the platform's standard
                // marker that lets the POST, PUT and DELETE calls pass its XSRF token check.
                requestFactory
                        .createRequest(methodType, url)
                        .setHeader("X-Atlassian-Token", "no-check")
                        .execute();
            } catch (ResponseException e) {
                // Only ResponseException is caught, so a failing method is logged and the loop
                // moves on to the next one, while any other exception stops the remaining
                // requests.
                logger.error("HTTP request failed for " + methodType, e);
            }
        });
    }
}
