// Part of the stand-in host: the Soy template renderer, Google's Soy over the plugins' web resources.
package standin.host;

import com.atlassian.soy.renderer.SoyTemplateRenderer;
import com.google.template.soy.SoyFileSet;
import com.google.template.soy.jbcsrc.api.SoySauce;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.Element;
import org.springframework.stereotype.Component;

/**
 * Renders the templates of a web resource's .soy resources, compiled on first use.
 */
@Component
public class HostSoyTemplateRenderer implements SoyTemplateRenderer {

    private final Map<String, SoySauce> compiled = new ConcurrentHashMap<>();
    private final StandInHost host;

    public HostSoyTemplateRenderer(final StandInHost host) {
        this.host = host;
    }

    @Override
    public String render(final String completeModuleKey, final String templateName, final Map<String, Object> data) {
        return compiled.computeIfAbsent(completeModuleKey, this::compile)
                .renderTemplate(templateName).setData(data).renderHtml().get().getContent();
    }

    private SoySauce compile(final String completeModuleKey) {
        final Element webResource = HostWebResourceManager.findWebResource(host, completeModuleKey)
                .orElseThrow(() -> new IllegalArgumentException("No web resource " + completeModuleKey));
        final SoyFileSet.Builder files = SoyFileSet.builder();
        for (Element resource : webResource.elements("resource")) {
            if (resource.attributeValue("location").endsWith(".soy")) {
                files.add(getClass().getClassLoader().getResource(resource.attributeValue("location")));
            }
        }
        return files.build().compileTemplates();
    }
}
