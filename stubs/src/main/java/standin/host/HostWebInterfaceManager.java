// Part of the stand-in host: the plugin system's web interface managers over the loaded plugins' web items and panels, and the conditions of web fragments and web resources.
package standin.host;

import com.atlassian.plugin.web.Condition;
import com.atlassian.plugin.web.WebInterfaceManager;
import com.atlassian.plugin.web.WebPanel;
import com.atlassian.plugin.web.api.DynamicWebInterfaceManager;
import com.atlassian.plugin.webresource.QueryParams;
import com.atlassian.plugin.webresource.condition.UrlReadingCondition;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.dom4j.Element;
import org.springframework.stereotype.Component;

/**
 * Gives the web items of the loaded plugins whose conditions show, and the web panels at a
 * location, whose HTML is their Velocity view rendered with the given context. A module's
 * conditions are its {@code <condition class="...">} elements, with their
 * {@code <param name="..." value="..."/>}s, legacy or url-reading, each created anew for each
 * evaluation.
 */
@Component
public class HostWebInterfaceManager implements DynamicWebInterfaceManager, WebInterfaceManager {

    private final StandInHost host;
    private final HostTemplateRenderer templateRenderer;
    private final AtomicInteger renderedPanels = new AtomicInteger();

    public HostWebInterfaceManager(final StandInHost host, final HostTemplateRenderer templateRenderer) {
        this.host = host;
        this.templateRenderer = templateRenderer;
    }

    @Override
    public List<String> getDisplayableWebItems(final String section, final Map<String, Object> context) {
        final List<String> items = new ArrayList<>();
        for (PluginDescriptor plugin : host.getPlugins()) {
            for (Element item : plugin.getModules("web-item")) {
                if (section.equals(item.attributeValue("section")) && shows(item, context)) {
                    items.add(plugin.getKey() + ":" + item.attributeValue("key"));
                }
            }
        }
        // Items come in plugin and declaration order, while the real web interface manager sorts
        // them by weight.
        return items;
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

    /**
     * @return whether all the module's conditions show
     */
    static boolean shows(final Element module, final Map<String, Object> context) {
        // Only the module's direct condition elements are read, and all of them must show; the
        // real plugin system also honours a condition's invert attribute and nested conditions
        // elements joined by AND or OR.
        for (Element element : module.elements("condition")) {
            final Map<String, String> params = new HashMap<>();
            for (Element param : element.elements("param")) {
                params.put(param.attributeValue("name"), param.attributeValue("value"));
            }
            final Object condition = newInstance(element.attributeValue("class"));
            final boolean display;
            if (condition instanceof UrlReadingCondition urlReading) {
                urlReading.init(params);
                // The condition sees empty query parameters, because addToUrl is never called
                // here; the real web resource system first has the condition add its parameters to
                // the resource URL, then passes them to shouldDisplay.
                display = urlReading.shouldDisplay(new QueryParams() { });
            } else {
                ((Condition) condition).init(params);
                display = ((Condition) condition).shouldDisplay(context);
            }
            if (!display) {
                return false;
            }
        }
        return true;
    }

    static Object newInstance(final String className) {
        try {
            // Conditions are made with their no-argument constructor, while the real plugin system
            // builds them through the plugin's module factory, which can inject components into
            // them.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create " + className, e);
        }
    }
}
