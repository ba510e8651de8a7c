/*
 * Servlet whose GET handler blocks the request thread for 65 seconds and then sets status 200
 * without writing a body. If the sleep throws, for example on interruption, the handler logs the
 * error and sets status 500 instead.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.http.servlet;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SlowServletEndpoint extends HttpServlet {
    private static final Logger logger = LoggerFactory.getLogger(SlowServletEndpoint.class);

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) {
        logger.debug("Executing expensive HTTP request");
        try {
            // The status is set only after the full sleep, so the client sees nothing until the 65
            // seconds have passed.
            Thread.sleep(65000);
            response.setStatus(HttpServletResponse.SC_OK);
        } catch (Exception e) {
            logger.error("Execution failed", e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }
}
