// Part of the stand-in host: its users, and SAL's UserManager, LoginUriProvider and PermissionEnforcer over them.
package standin.host;

import com.atlassian.sal.api.auth.LoginUriProvider;
import com.atlassian.sal.api.permission.PermissionEnforcer;
import com.atlassian.sal.api.user.UserKey;
import com.atlassian.sal.api.user.UserManager;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

/**
 * The host's one user, admin with password admin, a system administrator, who logs in by HTTP
 * Basic. The filter keeps each request's user for the services that read it.
 */
@Component
public class HostSecurity implements Filter, UserManager, LoginUriProvider, PermissionEnforcer {

    private static final String USER_ATTRIBUTE = HostSecurity.class.getName() + ".user";
    private static final Map<String, String> PASSWORDS = Collections.singletonMap("admin", "admin");
    private static final Set<UserKey> SYSTEM_ADMINS = Collections.singleton(new UserKey("admin"));

    private final ThreadLocal<UserKey> currentUser = new ThreadLocal<>();
    private final StandInHost host;

    public HostSecurity(final StandInHost host) {
        this.host = host;
    }

    @Override
    public void init(final FilterConfig filterConfig) {
    }

    @Override
    public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain)
            throws IOException, ServletException {
        final UserKey user = authenticate(((HttpServletRequest) request).getHeader("Authorization"));
        request.setAttribute(USER_ATTRIBUTE, user);
        currentUser.set(user);
        try {
            chain.doFilter(request, response);
        } finally {
            currentUser.remove();
        }
    }

    private static UserKey authenticate(final String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        final String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                StandardCharsets.UTF_8).split(":", 2);
        final boolean valid = credentials.length == 2 && credentials[1].equals(PASSWORDS.get(credentials[0]));
        return valid ? new UserKey(credentials[0]) : null;
    }

    @Override
    public void destroy() {
    }

    @Override
    public UserKey getRemoteUserKey(final HttpServletRequest request) {
        return (UserKey) request.getAttribute(USER_ATTRIBUTE);
    }

    @Override
    public boolean isSystemAdmin(final UserKey userKey) {
        return SYSTEM_ADMINS.contains(userKey);
    }

    @Override
    public URI getLoginUri(final URI returnUri) {
        return URI.create(host.getBaseUrl() + "/login.jsp?os_destination="
                + URLEncoder.encode(returnUri.toString(), StandardCharsets.UTF_8));
    }

    @Override
    public void enforceSystemAdmin() {
        final UserKey user = currentUser.get();
        if (user == null) {
            // A failure here is a JAX-RS WebApplicationException with status 401 or 403, whereas
            // the real PermissionEnforcer throws SAL's NotAuthenticatedException or
            // AuthorisationException, so code that catches those catches nothing here.
            throw new WebApplicationException(Response.status(Response.Status.UNAUTHORIZED)
                    .header("WWW-Authenticate", "Basic realm=\"host\"").build());
        }
        if (!isSystemAdmin(user)) {
            throw new WebApplicationException(Response.Status.FORBIDDEN);
        }
    }
}
