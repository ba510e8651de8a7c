/*
 * Checks the web operations (REST and servlet requests, web-resource conditions and transformers,
 * Soy rendering) on the host. Tests time blocking runs, look for a live thread whose stack passes
 * through an endpoint or transformer class, or read what the host serves and assembles for the
 * plugin's resources. PLUGIN prefixes resource keys with the plugin key and a colon, giving full
 * web-resource keys. awaitThreadIn scans every thread's stack trace for a class name fragment for
 * about 5 s.
 */
package com.atlassian.diagnostics.noisyneighbour;

import com.atlassian.diagnostics.noisyneighbour.util.NoisyNeighbourConstants;
import com.atlassian.soy.renderer.SoyTemplateRenderer;
import com.atlassian.webresource.api.UrlMode;
import com.atlassian.webresource.api.assembler.PageBuilderService;
import com.atlassian.webresource.api.assembler.WebResourceAssembler;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

class WebOperationsHostTest extends HostTestBase {

    private static final String PLUGIN = NoisyNeighbourConstants.getPluginKey() + ":";

    @ParameterizedTest
    @CsvSource({"SEND_REST_REQUESTS, 1000", "WRM_CONDITION, 1750", "WEB_FRAGMENT_CONDITION, 950"})
    void takesTheTimeOfTheEndpointsOrConditionsItReaches(final String key, final long millis) throws Exception {
        final long start = System.nanoTime();
        assertEquals(200, client.block(key));
        // Integer division truncates to whole milliseconds, so 999.9 ms counts as 999 and fails a
        // 1000 ms minimum.
        assertTrue((System.nanoTime() - start) / 1_000_000 >= millis);
    }

    @ParameterizedTest
    @CsvSource({"SLOW_REST_REQUEST, http.rest.SlowRestEndpoint", "SLOW_SERVLET_REQUEST, http.servlet.SlowServletEndpoint"})
    void holdsARequestOnItsEndpointUntilStopped(final String key, final String endpoint) throws Exception {
        client.send("POST", HostClient.ADMIN, "[\"" + key + "\"]");
        // The fragment matches a frame of the endpoint class, so this finds the thread holding the
        // request.
        final Thread held = awaitThreadIn(endpoint);
        assertEquals("[\"" + key + "\"]", client.running());

        client.send("DELETE", HostClient.ADMIN, "[\"" + key + "\"]");
        // The thread found is interrupted after the stop so the held request ends; running must be
        // empty straight after.
        held.interrupt();
        assertEquals("[]", client.running());
    }

    @Test
    void fetchesTheResourcesThroughTheirTransformers() throws Exception {
        assertEquals(200, client.block("WRM_TRANSFORM"));
        // After the run, some thread's stack must still include a class from the transformers
        // package.
        awaitThreadIn("web.transformers.");
    }

    @Test
    void rendersTheSoyTemplate() throws Exception {
        assertEquals(200, client.block("SOY_TEMPLATE_RENDERER"));
        // The test renders template.root itself with an empty model and expects this exact markup.
        assertEquals("<p>Noisy neighbour</p>", host.getComponent(SoyTemplateRenderer.class)
                .render(PLUGIN + "noisy-neighbour-plugin-resources", "template.root", Collections.emptyMap()));
    }

    @ParameterizedTest
    @CsvSource({
            "slow-web-resources/dummy.logo, url-reading-web-resource-transformer, SlowUrlReadingWebTransformer$2",
            "slow-web-resources/dummy.xml, url-reading-web-resource-transformer, VerySlowUrlReadingTransformer$1",
            "slow-legacy-web-resources/dummy.js, web-resource-transformer, SlowLegacyWebResourceTransformer$1"})
    void servesEachResourceAsItsTransformersOutput(final String resource, final String kind, final String transformer)
            throws Exception {
        // The body served is exactly the text the transformer writes, naming its kind and fully
        // qualified class.
        assertEquals(kind + " - Transformed content using:com.atlassian.diagnostics.noisyneighbour.web.transformers." + transformer,
                client.send("GET", "/s/h/1/_/download/resources/" + PLUGIN + resource, null).body());
    }

    @Test
    void leavesWebResourcesWhoseConditionsHideOutOfTheTags() {
        final WebResourceAssembler assembler = host.getComponent(PageBuilderService.class).assembler();
        // All three resources are required, but the expected tags contain only one script.
        for (String key : List.of("slow-web-condition", "slow-legacy-web-resources", "slow-legacy-web-condition")) {
            assembler.resources().requireWebResource(PLUGIN + key);
        }
        final StringWriter tags = new StringWriter();
        assembler.assembled().drainIncludedResources().writeHtmlTags(tags, UrlMode.AUTO);

        // Only the legacy resource's script tag is written; the other two are left out by their
        // conditions.
        assertEquals("<script src=\"" + host.getBaseUrl() + "/s/1/1/_/download/resources/" + PLUGIN
                + "slow-legacy-web-resources/dummy.js\"></script>\n", tags.toString());
    }

    private static Thread awaitThreadIn(final String classNamePart) throws InterruptedException {
        // 100 rounds of 50 ms; the first thread with a matching frame is returned.
        for (int i = 0; i < 100; i++) {
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                if (Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().contains(classNamePart))) {
                    return thread.getKey();
                }
            }
            Thread.sleep(50);
        }
        return fail("No thread in " + classNamePart);
    }
}
