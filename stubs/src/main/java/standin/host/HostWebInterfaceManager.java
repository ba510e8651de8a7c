// Part of the stand-in host: the plugin system's WebInterfaceManager over the loaded plugins' web panels.
package standin.host;

import com.atlassian.plugin.web.WebInterfaceManager;
import com.atlassian.plugin.web.WebPanel;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.dom4j.Element;
import org.springframework.stereotype.Component;

/**
 * Gives the web-panel modules of the loaded plugins at a location; a panel's HTML is its Velocity
 * view rendered with the given context.
 */
@Component
public class HostWebInterfaceManager implements WebInterfaceManager {

    private final StandInHost host;
    private final HostTemplateRenderer templateRenderer;
    private final AtomicInteger renderedPanels = new AtomicInteger();

    public HostWebInterfaceManager(final StandInHost host, final HostTemplateRenderer templateRenderer) {
        this.host = host;
        this.templateRenderer = templateRenderer;
    }

    @Override
    public List<WebPanel> getWebPanels(final String location) {
        final List<WebPanel> panels = new ArrayList<>();
        for (PluginDescriptor plugin : host.getPlugins()) {
            for (Element panel : plugin.getModules("web-panel")) {
                if (location.equals(panel.attributeValue("location"))) {
                    final String view = panel.element("resource").attributeValue("location");
                    panels.add(context -> render(view, context));
                }
            }
        }
        return panels;
    }

    private String render(final String view, final Map<String, Object> context) {
        final StringWriter html = new StringWriter();
        templateRenderer.render(view, context, html);
        renderedPanels.incrementAndGet();
        return html.toString();
    }

    /**
     * @return the number of panels rendered since the host started
     */
    public int getRenderedPanels() {
        return renderedPanels.get();
    }
}
