// Part of the stand-in host: the issue tracker's application properties.
package standin.host;

import com.atlassian.jira.config.properties.ApplicationProperties;

import java.io.IOException;
import java.util.Properties;

import org.springframework.stereotype.Component;

/**
 * The properties of the file that the setting {@code standin.host.tracker.properties} names, a path
 * or a class path resource; none when it names none.
 */
@Component
public class HostTrackerProperties implements ApplicationProperties {

    private final Properties properties;

    public HostTrackerProperties() throws IOException {
        this.properties = HostIssueTracker.read(System.getProperty("standin.host.tracker.properties"));
    }

    @Override
    public String getString(final String key) {
        // A key that the file lacks gives null here, while the real application properties fall
        // back to the tracker's defaults.
        return properties.getProperty(key);
    }
}
