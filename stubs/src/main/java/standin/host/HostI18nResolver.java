// Part of the stand-in host: SAL's I18nResolver over the i18n resources of the loaded plugins.
package standin.host;

import com.atlassian.sal.api.message.I18nResolver;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import org.dom4j.Element;
import org.springframework.stereotype.Component;

/**
 * Reads the properties that each plugin's i18n resource names; an unknown key gives itself.
 */
@Component
public class HostI18nResolver implements I18nResolver {

    private final Properties texts = new Properties();

    public HostI18nResolver(final StandInHost host) {
        for (PluginDescriptor plugin : host.getPlugins()) {
            for (Element resource : plugin.getModules("resource")) {
                if ("i18n".equals(resource.attributeValue("type"))) {
                    // Only the base properties file is read, so texts never vary by locale, unlike
                    // SAL hosts.
                    load(resource.attributeValue("location").replace('.', '/') + ".properties");
                }
            }
        }
    }

    private void load(final String path) {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IOException("No i18n resource " + path);
            }
            texts.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String getText(final String key) {
        return texts.getProperty(key, key);
    }
}
