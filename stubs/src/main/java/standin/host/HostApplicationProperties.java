// Part of the stand-in host: SAL's ApplicationProperties.
package standin.host;

import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.UrlMode;

import org.springframework.stereotype.Component;

/**
 * Tells the host's base URL.
 */
@Component
public class HostApplicationProperties implements ApplicationProperties {

    private final StandInHost host;

    public HostApplicationProperties(final StandInHost host) {
        this.host = host;
    }

    @Override
    public String getBaseUrl(final UrlMode urlMode) {
        // The URL mode is ignored here, unlike SAL hosts, where UrlMode.RELATIVE gives a path
        // without scheme or host.
        return host.getBaseUrl();
    }
}
