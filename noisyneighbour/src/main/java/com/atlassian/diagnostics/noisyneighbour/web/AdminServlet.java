/*
 * Serves the HTML admin page for the noisy-neighbour operations to system administrators only.
 * doGet checks the remote user first. Anyone else is redirected to the login page with a return
 * address rebuilt from the request. An admin gets admin.vm rendered with all operations and the
 * running operation keys, both read fresh from NoisyNeighbourService on each request.
 */
package com.atlassian.diagnostics.noisyneighbour.web;

import com.atlassian.diagnostics.noisyneighbour.internal.NoisyNeighbourService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.auth.LoginUriProvider;
import com.atlassian.sal.api.user.UserKey;
import com.atlassian.sal.api.user.UserManager;
import com.atlassian.templaterenderer.TemplateRenderer;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AdminServlet extends HttpServlet {

    private static final long serialVersionUID = 5073399193217579768L;
    private final UserManager userManager;
    private final LoginUriProvider loginUriProvider;
    private final TemplateRenderer templateRenderer;
    private final NoisyNeighbourService noisyNeighbourService;

    @Autowired
    public AdminServlet(@ComponentImport UserManager userManager,
                        @ComponentImport LoginUriProvider loginUriProvider,
                        @ComponentImport TemplateRenderer templateRenderer,
                        NoisyNeighbourService noisyNeighbourService) {
        this.userManager = userManager;
        this.loginUriProvider = loginUriProvider;
        this.templateRenderer = templateRenderer;
        this.noisyNeighbourService = noisyNeighbourService;
    }

    @Override
    public void doGet(final HttpServletRequest request, final HttpServletResponse response) throws IOException {
        final UserKey userKey = userManager.getRemoteUserKey(request);
        // A null key means no one is logged in. A logged-in user who is not a system admin is also
        // sent to login rather than given an error status.
        if (userKey == null || !userManager.isSystemAdmin(userKey)) {
            redirectToLogin(request, response);
            return;
        }

        // The content type and charset are set before getWriter is called, because the servlet
        // writer takes its encoding at that point.
        response.setContentType("text/html;charset=utf-8");
        Map<String, Object> params = new HashMap<>();
        params.put("operations", noisyNeighbourService.getAllOperations());
        params.put("runningOperations", noisyNeighbourService.getAllRunningOperations());
        templateRenderer.render("admin.vm", params, response.getWriter());
    }

    private void redirectToLogin(final HttpServletRequest request, final HttpServletResponse response) throws IOException {
        response.sendRedirect(loginUriProvider.getLoginUri(getUri(request)).toASCIIString());
    }

    private URI getUri(HttpServletRequest request) {
        // getRequestURL leaves out the query string, so it is appended by hand. For example, a URL
        // ending in /admin with query tab=1 becomes one ending in admin?tab=1. With no query, the
        // URL is used as is.
        StringBuffer builder = request.getRequestURL();
        if (request.getQueryString() != null) {
            builder.append("?");
            builder.append(request.getQueryString());
        }

        return URI.create(builder.toString());
    }
}
