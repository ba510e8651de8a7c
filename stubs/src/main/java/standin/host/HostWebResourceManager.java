// Part of the stand-in host: the web resource manager, and the downloads of the plugins' web resources.
package standin.host;

import com.atlassian.plugin.elements.ResourceLocation;
import com.atlassian.plugin.servlet.DownloadableResource;
import com.atlassian.plugin.webresource.QueryParams;
import com.atlassian.plugin.webresource.UrlMode;
import com.atlassian.plugin.webresource.WebResourceUrlProvider;
import com.atlassian.plugin.webresource.transformer.TransformerParameters;
import com.atlassian.plugin.webresource.transformer.WebResourceTransformer;
import com.atlassian.plugin.webresource.transformer.WebResourceTransformerFactory;
import com.atlassian.webresource.api.assembler.AssembledResources;
import com.atlassian.webresource.api.assembler.PageBuilderService;
import com.atlassian.webresource.api.assembler.RequiredResources;
import com.atlassian.webresource.api.assembler.WebResourceAssembler;
import com.atlassian.webresource.api.assembler.WebResourceSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Element;
import org.springframework.stereotype.Component;

/**
 * Writes a script tag for each .js resource of the required web resources whose conditions show,
 * and serves the resources of the plugins' web resources at
 * /s/{hash}/{counter}/_/download/resources/{plugin key}:{module key}/{name}, each through the
 * transformers that its web resource names for its extension, in their order.
 */
@Component
public class HostWebResourceManager extends HostServlet implements PageBuilderService, WebResourceUrlProvider {

    private static final long serialVersionUID = 1L;
    private static final String DOWNLOAD = "/download/resources/";
    private static final Pattern STATIC_PATH = Pattern.compile("/[^/]+/[^/]+/_" + DOWNLOAD + "([^/]+)/([^/]+)");

    private final transient StandInHost host;

    public HostWebResourceManager(final StandInHost host) {
        this.host = host;
    }

    @Override
    public String getPathSpec() {
        return "/s/*";
    }

    @Override
    public String getStaticResourcePrefix(final String contributedHash, final String resourceCounter, final UrlMode urlMode) {
        // The urlMode argument is ignored, so the prefix is always absolute, built from the host's
        // base URL, whereas with the Atlassian web resource manager UrlMode.RELATIVE gives a path
        // without scheme and host.
        return host.getBaseUrl() + "/s/" + contributedHash + "/" + resourceCounter + "/_";
    }

    @Override
    public String getResourceUrl(final String moduleKey, final String resourceName) {
        return DOWNLOAD + moduleKey + "/" + resourceName;
    }

    @Override
    public WebResourceAssembler assembler() {
        // Each call gives a new assembler with its own set of keys, unlike the Atlassian
        // PageBuilderService, whose assembler() gives the one assembler of the current request.
        final Set<String> required = new LinkedHashSet<>();
        return new WebResourceAssembler() {
            @Override
            public RequiredResources resources() {
                return required::add;
            }

            @Override
            public AssembledResources assembled() {
                return () -> drain(required);
            }
        };
    }

    /**
     * Only the named web resources are written: their dependency elements are never followed and
     * CSS resources get no link tag, unlike the Atlassian web resource manager, which writes
     * dependencies first and CSS as well; the urlMode of the returned set is ignored.
     */
    private WebResourceSet drain(final Set<String> required) {
        final List<String> scripts = new ArrayList<>();
        for (String key : required) {
            final Element webResource = findWebResource(host, key).orElseThrow(() -> new IllegalArgumentException("No web resource " + key));
            if (HostWebInterfaceManager.shows(webResource, Collections.emptyMap())) {
                for (Element resource : webResource.elements("resource")) {
                    if (resource.attributeValue("name").endsWith(".js")) {
                        scripts.add(getStaticResourcePrefix("1", "1", UrlMode.ABSOLUTE) + getResourceUrl(key, resource.attributeValue("name")));
                    }
                }
            }
        }
        required.clear();
        return (writer, urlMode) -> {
            try {
                for (String script : scripts) {
                    writer.write("<script src=\"" + script + "\"></script>\n");
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        };
    }

    static Optional<Element> findWebResource(final StandInHost host, final String completeKey) {
        for (PluginDescriptor plugin : host.getPlugins()) {
            for (Element module : plugin.getModules("web-resource")) {
                if (completeKey.equals(plugin.getKey() + ":" + module.attributeValue("key"))) {
                    return Optional.of(module);
                }
            }
        }
        return Optional.empty();
    }

    @Override
    protected void doGet(final HttpServletRequest request, final HttpServletResponse response) throws IOException {
        // Only single resources are served; batch download paths find no match and answer 404,
        // unlike the Atlassian web resource manager.
        final Matcher path = STATIC_PATH.matcher(String.valueOf(request.getPathInfo()));
        final Optional<Element> resource = Optional.of(path).filter(Matcher::matches)
                .flatMap(matched -> findWebResource(host, matched.group(1)))
                .flatMap(webResource -> webResource.elements("resource").stream()
                        .filter(element -> element.attributeValue("name").equals(path.group(2))).findFirst());
        if (resource.isEmpty()) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        final String name = path.group(2);
        final ResourceLocation location = new ResourceLocation(resource.get().attributeValue("location"));
        DownloadableResource content = out -> {
            try (InputStream in = getClass().getClassLoader().getResourceAsStream(location.getLocation())) {
                in.transferTo(out);
            }
        };
        final String extension = name.substring(name.lastIndexOf('.') + 1);
        for (Element transformation : resource.get().getParent().elements("transformation")) {
            if (extension.equals(transformation.attributeValue("extension"))) {
                for (Element transformer : transformation.elements("transformer")) {
                    content = transform(transformer, location, name, content);
                }
            }
        }
        response.setContentType(getServletContext().getMimeType(name));
        content.streamResource(response.getOutputStream());
    }

    /**
     * Passes the resource through the transformer module that the transformer element names.
     */
    private static DownloadableResource transform(final Element transformer, final ResourceLocation location,
            final String filePath, final DownloadableResource next) {
        final Element module = transformer.getDocument().getRootElement().elements().stream()
                .filter(element -> transformer.attributeValue("key").equals(element.attributeValue("key")))
                .findFirst().orElseThrow(() -> new IllegalStateException("No transformer " + transformer.attributeValue("key")));
        final Object instance = HostWebInterfaceManager.newInstance(module.attributeValue("class"));
        if (instance instanceof WebResourceTransformer legacy) {
            return legacy.transform(transformer, location, filePath, next);
        }
        return ((WebResourceTransformerFactory) instance).makeResourceTransformer(new TransformerParameters())
                .transform(() -> next, new QueryParams() { });
    }
}
