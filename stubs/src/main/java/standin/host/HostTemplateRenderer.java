// Part of the stand-in host: the template renderer, Velocity over the plugins' resources.
package standin.host;

import com.atlassian.templaterenderer.TemplateRenderer;

import java.io.Writer;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.springframework.stereotype.Component;

/**
 * Renders Velocity templates found on the class path.
 */
@Component
public class HostTemplateRenderer implements TemplateRenderer {

    private final VelocityEngine engine;

    public HostTemplateRenderer() {
        final Properties properties = new Properties();
        properties.setProperty("resource.loaders", "class");
        properties.setProperty("resource.loader.class.class", ClasspathResourceLoader.class.getName());
        engine = new VelocityEngine(properties);
        engine.init();
    }

    @Override
    public void render(final String templateName, final Map<String, Object> context, final Writer writer) {
        // Only the given context is merged; the real renderer also adds the template context items
        // that plugins contribute.
        engine.getTemplate(templateName, "UTF-8").merge(new VelocityContext(context), writer);
    }
}
