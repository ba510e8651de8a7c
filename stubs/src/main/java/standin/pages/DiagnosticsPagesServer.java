// Stand-in for the host's diagnostics pages: serves the plain pages of diagnostics-pages/ over HTTP.
package standin.pages;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Serves the stand-in diagnostics pages on a free port of localhost: the path
 * {@code /plugins/servlet/diagnostics/NAME} gives the resource {@code diagnostics-pages/NAME.html}
 * ({@code NAME.js} as it is); the query is left to the page's script.
 */
public class DiagnosticsPagesServer implements AutoCloseable {
    private static final String PREFIX = "/plugins/servlet/diagnostics/";
    private final HttpServer server;

    public DiagnosticsPagesServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PREFIX, this::serve);
        server.start();
    }

    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        final String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
        final boolean script = name.endsWith(".js");
        final String resource = "/diagnostics-pages/" + (script ? name : name + ".html");
        try (exchange; InputStream in = name.matches("[a-z]+(\\.js)?") ? getClass().getResourceAsStream(resource) : null) {
            final byte[] body = in == null ? "Not found".getBytes(StandardCharsets.UTF_8) : in.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", (script ? "text/javascript" : "text/html") + "; charset=UTF-8");
            exchange.sendResponseHeaders(in == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
        }
    }
}
