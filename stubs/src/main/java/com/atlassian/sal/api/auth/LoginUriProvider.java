// Stand-in for SAL's LoginUriProvider.
package com.atlassian.sal.api.auth;

import java.net.URI;

/**
 * Gives the URI of the host's login page.
 */
public interface LoginUriProvider {

    /**
     * @param returnUri where the user goes after logging in
     * @return the login URI
     */
    URI getLoginUri(URI returnUri);
}
