// The stand-in host: does for the plugins on the class path what a product host does for them.
package standin.host;

import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.jersey.api.core.ResourceConfig;
import com.sun.jersey.spi.container.servlet.ServletContainer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.Servlet;
import javax.ws.rs.Path;

import org.codehaus.jackson.jaxrs.JacksonJsonProvider;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;

/**
 * Reads every atlassian-plugin.xml on the class path, creates the host's services and the plugins'
 * components in one Spring context, and serves the plugins' rest and servlet modules with Jetty on
 * localhost. The port is the setting {@code standin.host.port} (0, the default, takes a free port).
 */
public class StandInHost implements AutoCloseable {

    private static final Logger logger = LoggerFactory.getLogger(StandInHost.class);
    private static final String DESCRIPTOR = "atlassian-plugin.xml";

    private final List<PluginDescriptor> plugins;
    private final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
    private final Server server;
    private String baseUrl;

    private StandInHost(final int port) throws IOException {
        this.plugins = readDescriptors();
        this.server = new Server();
        final ServerConnector connector = new ServerConnector(server);
        connector.setHost("localhost");
        connector.setPort(port);
        server.addConnector(connector);
    }

    /**
     * Starts a host on the port of the setting {@code standin.host.port}.
     *
     * @return the started host
     * @throws Exception when the plugins or the server fail to start
     */
    public static StandInHost start() throws Exception {
        final StandInHost host = new StandInHost(Integer.getInteger("standin.host.port", 0));
        try {
            host.run();
        } catch (Exception | Error e) {
            host.close();
            throw e;
        }
        return host;
    }

    private void run() throws Exception {
        final ServerConnector connector = (ServerConnector) server.getConnectors()[0];
        connector.open();
        baseUrl = "http://localhost:" + connector.getLocalPort();
        context.getBeanFactory().registerSingleton("standInHost", this);
        context.scan(StandInHost.class.getPackage().getName(), "com.atlassian.diagnostics");
        context.refresh();

        final ServletContextHandler handler = new ServletContextHandler();
        // Every Filter bean is put on all requests; servlet-filter modules of the descriptors are
        // not read, unlike an Atlassian host, which places them by their location and url-pattern.
        for (Filter filter : context.getBeansOfType(Filter.class).values()) {
            handler.addFilter(new FilterHolder(filter), "/*", EnumSet.of(DispatcherType.REQUEST));
        }
        for (PluginDescriptor plugin : plugins) {
            for (Element rest : plugin.getModules("rest")) {
                // Only the declared version is mapped, whereas the Atlassian REST module also
                // answers the same resources under the version latest, which gives 404 here.
                final String path = "/rest" + rest.attributeValue("path") + "/" + rest.attributeValue("version") + "/*";
                handler.addServlet(new ServletHolder(new ServletContainer(resourceConfig(rest))), path);
            }
            for (Element servlet : plugin.getModules("servlet")) {
                final Servlet bean = (Servlet) context.getBean(Class.forName(servlet.attributeValue("class")));
                // elementText takes only the first url-pattern, whereas an Atlassian host maps
                // every url-pattern a servlet module lists.
                handler.addServlet(new ServletHolder(bean), "/plugins/servlet" + servlet.elementText("url-pattern"));
            }
        }
        for (HostServlet hostServlet : context.getBeansOfType(HostServlet.class).values()) {
            handler.addServlet(new ServletHolder(hostServlet), hostServlet.getPathSpec());
        }
        server.setHandler(handler);
        server.start();
        logger.info("Stand-in host started at {} with plugins {}", baseUrl, plugins.stream().map(PluginDescriptor::getKey).toArray());
    }

    /**
     * The rest module's resources: the {@code @Path} classes of its packages, the Spring bean where
     * the class is one, and JSON through Jackson.
     */
    private DefaultResourceConfig resourceConfig(final Element rest) throws ClassNotFoundException {
        final DefaultResourceConfig config = new DefaultResourceConfig();
        config.getFeatures().put(ResourceConfig.FEATURE_DISABLE_WADL, true);
        config.getSingletons().add(new JacksonJsonProvider());
        final ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AnnotationTypeFilter(Path.class));
        for (Element restPackage : rest.elements("package")) {
            for (BeanDefinition definition : scanner.findCandidateComponents(restPackage.getTextTrim())) {
                final Class<?> resourceClass = Class.forName(definition.getBeanClassName());
                if (context.getBeanNamesForType(resourceClass).length > 0) {
                    config.getSingletons().add(context.getBean(resourceClass));
                } else {
                    config.getClasses().add(resourceClass);
                }
            }
        }
        return config;
    }

    private static List<PluginDescriptor> readDescriptors() throws IOException {
        final List<PluginDescriptor> descriptors = new ArrayList<>();
        final Set<String> seen = new HashSet<>();
        for (URL url : Collections.list(StandInHost.class.getClassLoader().getResources(DESCRIPTOR))) {
            try (InputStream in = url.openStream()) {
                final PluginDescriptor descriptor = new PluginDescriptor(new SAXReader().read(in).getRootElement());
                if (seen.add(descriptor.getKey())) {
                    descriptors.add(descriptor);
                }
            } catch (DocumentException e) {
                throw new IOException("Can't read " + url, e);
            }
        }
        return descriptors;
    }

    /**
     * @return the host's base URL, such as http://localhost:2990
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * @return the plugins the host loaded
     */
    public List<PluginDescriptor> getPlugins() {
        return plugins;
    }

    /**
     * @param type a component's type
     * @param <T> the type
     * @return the host's service or plugin component of that type
     */
    public <T> T getComponent(final Class<T> type) {
        return context.getBean(type);
    }

    /**
     * Stops the plugins' components and the server.
     */
    @Override
    public void close() throws Exception {
        try {
            if (context.isActive()) {
                context.close();
            }
        } finally {
            server.stop();
        }
    }
}
