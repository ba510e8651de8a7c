/*
 * Fires three concurrent HTTP GET requests at web resources served by this plugin, so the server
 * has to fetch and transform them. execute hands each request to CompletableFuture.runAsync's
 * default executor and returns without waiting for any of them. Each task builds an absolute URL
 * through the WebResourceUrlProvider, opens a connection, reads only the status code and logs the
 * elapsed time. Outcomes are only logged, so the caller never sees a failed request.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.http;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.diagnostics.noisyneighbour.util.NoisyNeighbourConstants;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.util.PluginUtils;
import com.atlassian.plugin.webresource.UrlMode;
import com.atlassian.plugin.webresource.WebResourceUrlProvider;
import com.atlassian.sal.api.message.I18nResolver;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.CompletableFuture;

import javax.ws.rs.core.UriBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@ExportAsService(NoisyNeighbourOperation.class)
public class SlowWrmTransformOperation implements NoisyNeighbourOperation {
    private static final Logger logger = LoggerFactory.getLogger(SlowWrmTransformOperation.class);
    private static final String KEY = "WRM_TRANSFORM";
    /**
     * Web resource module keys, joined to the plugin key with ":" to form the full module key
     * passed to getResourceUrl.
     */
    private static final String SLOW_WEB_RESOURCES_KEY = "slow-web-resources";
    private static final String SLOW_LEGACY_WEB_RESOURCES_KEY = "slow-legacy-web-resources";
    private final I18nResolver i18nResolver;
    private final WebResourceUrlProvider webResourceUrlProvider;

    public SlowWrmTransformOperation(@ComponentImport I18nResolver i18nResolver,
                                     @ComponentImport WebResourceUrlProvider webResourceUrlProvider) {
        this.i18nResolver = i18nResolver;
        this.webResourceUrlProvider = webResourceUrlProvider;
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
        logger.debug("Executing web resource transformation test");
        // The first two requests share one module and the third uses the other module. The
        // "Finished executing" line below is logged before any request has necessarily completed,
        // because the requests run asynchronously.
        asyncGetWebResource("dummy.logo", SLOW_WEB_RESOURCES_KEY);
        asyncGetWebResource("dummy.xml", SLOW_WEB_RESOURCES_KEY);
        asyncGetWebResource("dummy.js", SLOW_LEGACY_WEB_RESOURCES_KEY);
        logger.debug("Finished executing");
    }

    /**
     * The returned future is discarded, so nothing waits for the task and nothing reads its
     * result.
     */
    private void asyncGetWebResource(String fileName, String webResourceKey) {
        CompletableFuture.runAsync(() -> {
            var resourceUrl = constructCacheableResourceUrl(fileName, webResourceKey);
            try {
                // The timer starts before the connection is opened, so the measured time covers
                // connecting and waiting for the response headers.
                var start = System.currentTimeMillis();
                var con = (HttpURLConnection) UriBuilder.fromUri(resourceUrl).build()
                        .toURL().openConnection();
                // Outside dev mode the request allows caching and sends an If-Modified-Since
                // header. In dev mode a plain GET is sent.
                if (!PluginUtils.isAtlassianDevMode()) {
                    con.setUseCaches(true);
                    con.setIfModifiedSince(9999L);
                }
                // getResponseCode is what actually sends the request and waits for the status
                // line, so timing stops only after the server has answered.
                var statusCode = con.getResponseCode();
                var timeTaken = System.currentTimeMillis() - start;
                // The response body is never read before the connection is released.
                con.disconnect();
                logger.debug("GET {} completed. Response code:{}. Time taken: {} millis", fileName, statusCode, timeTaken);
            } catch (IOException e) {
                logger.error("Could not get resource:" + fileName, e);
            }
        });
    }

    /**
     * Builds the URL by joining the absolute static-resource prefix, the resource path for the
     * module and file, and a fixed _statichash query parameter.
     */
    private String constructCacheableResourceUrl(String fileName, String webResourceKey) {
        return webResourceUrlProvider.getStaticResourcePrefix("contributed8hash", "23232",
                UrlMode.ABSOLUTE)
                + webResourceUrlProvider.getResourceUrl(NoisyNeighbourConstants.getPluginKey() + ":" + webResourceKey, fileName)
                + "?_statichash=somehash";
    }
}
