/*
 * Issues one authenticated GET to a servlet path under the application's absolute base URL and
 * blocks until it answers, with socket and connection timeouts long enough for the server to take
 * many minutes. The class is registered under SLOW_SERVLET_REQUEST, and its description is looked
 * up by the same key.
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

import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@ExportAsService({NoisyNeighbourOperation.class})
public class SlowServletRequestOperation implements NoisyNeighbourOperation {
    private static final Logger logger = LoggerFactory.getLogger(SlowServletRequestOperation.class);

    private static final String KEY = "SLOW_SERVLET_REQUEST";
    // Servlet path appended to the base URL; it has no host part.
    private static final String ENDPOINT = "/plugins/servlet/noisyneighbour/slow";

    private final RequestFactory<?> requestFactory;
    private final I18nResolver i18nResolver;
    private final ApplicationProperties applicationProperties;

    public SlowServletRequestOperation(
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
        logger.debug("Executing slow HTTP request");

        try {
            // The full URL is rebuilt on every call from the current absolute base URL.
            String url = applicationProperties.getBaseUrl(UrlMode.ABSOLUTE) + ENDPOINT;
            // Fixed credential pair sent as HTTP Basic auth; getBytes() and new String both use
            // the platform default charset around the Base64 encoding.
            String basicAuth = "admin:admin";

            // SAL takes both timeouts in milliseconds, so 600_000 gives ten minutes to connect and
            // ten minutes of read inactivity before the request fails.
            requestFactory
                    .createRequest(Request.MethodType.GET, url)
                    .setHeader("Authorization", "Basic " + new String(Base64.getEncoder().encode(basicAuth.getBytes())))
                    .setSoTimeout(600_000)
                    .setConnectionTimeout(600_000)
                    .execute();
        } catch (Exception e) {
            // Any exception, including a timeout, is logged and swallowed rather than passed to
            // the caller.
            logger.error("HTTP request failed", e);
        }
    }
}
