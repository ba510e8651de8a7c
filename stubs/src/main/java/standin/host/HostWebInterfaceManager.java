// Part of the stand-in host: the plugin system's web interface manager, and the conditions of web fragments and web resources.
package standin.host;

import com.atlassian.plugin.web.Condition;
import com.atlassian.plugin.web.api.DynamicWebInterfaceManager;
import com.atlassian.plugin.webresource.QueryParams;
import com.atlassian.plugin.webresource.condition.UrlReadingCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;
import org.springframework.stereotype.Component;

/**
 * Gives the web items of the loaded plugins whose conditions show. A module's conditions are its
 * {@code <condition class="...">} elements, with their {@code <param name="..." value="..."/>}s,
 * legacy or url-reading, each created anew for each evaluation.
 */
@Component
public class HostWebInterfaceManager implements DynamicWebInterfaceManager {

    private final StandInHost host;

    public HostWebInterfaceManager(final StandInHost host) {
        this.host = host;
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
        return items;
    }

    /**
     * @return whether all the module's conditions show
     */
    static boolean shows(final Element module, final Map<String, Object> context) {
        for (Element element : module.elements("condition")) {
            final Map<String, String> params = new HashMap<>();
            for (Element param : element.elements("param")) {
                params.put(param.attributeValue("name"), param.attributeValue("value"));
            }
            final Object condition = newInstance(element.attributeValue("class"));
            final boolean display;
            if (condition instanceof UrlReadingCondition urlReading) {
                urlReading.init(params);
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
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create " + className, e);
        }
    }
}
