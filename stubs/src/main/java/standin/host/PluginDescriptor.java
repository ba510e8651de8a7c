// Part of the stand-in host: one plugin's atlassian-plugin.xml, as the host read it.
package standin.host;

import java.util.List;

import org.dom4j.Element;

/**
 * A plugin descriptor on the class path: the plugin's key and its module elements.
 */
public class PluginDescriptor {

    private final String key;
    private final Element root;

    public PluginDescriptor(final Element root) {
        this.key = root.attributeValue("key");
        this.root = root;
    }

    public String getKey() {
        return key;
    }

    /**
     * @param type a module type, such as rest or servlet
     * @return the plugin's modules of that type, in descriptor order
     */
    public List<Element> getModules(final String type) {
        return root.elements(type);
    }
}
