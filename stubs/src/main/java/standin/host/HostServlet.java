// Part of the stand-in host: a servlet of the host's own, served at its path.
package standin.host;

import javax.servlet.http.HttpServlet;

/**
 * A servlet that the host itself serves, such as its resource downloads.
 */
public abstract class HostServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /**
     * @return the servlet path spec, such as /download/*
     */
    public abstract String getPathSpec();
}
