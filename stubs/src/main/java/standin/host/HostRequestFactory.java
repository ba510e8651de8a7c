// Part of the stand-in host: SAL's RequestFactory, over Java's HTTP client.
package standin.host;

import com.atlassian.sal.api.net.Request;
import com.atlassian.sal.api.net.RequestFactory;
import com.atlassian.sal.api.net.ResponseException;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.springframework.stereotype.Component;

/**
 * Creates HTTP/1.1 requests without a body; an interrupt ends the wait for the answer.
 */
@Component
public class HostRequestFactory implements RequestFactory<Request> {

    @Override
    public Request createRequest(final Request.MethodType methodType, final String url) {
        return new HostRequest(methodType, url);
    }

    private static final class HostRequest implements Request {

        private final HttpClient.Builder client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1);
        private final HttpRequest.Builder request;

        HostRequest(final MethodType methodType, final String url) {
            this.request = HttpRequest.newBuilder(URI.create(url)).method(methodType.name(), HttpRequest.BodyPublishers.noBody());
        }

        @Override
        public Request setHeader(final String headerName, final String headerValue) {
            request.header(headerName, headerValue);
            return this;
        }

        @Override
        public Request setConnectionTimeout(final int connectionTimeout) {
            client.connectTimeout(Duration.ofMillis(connectionTimeout));
            return this;
        }

        @Override
        public Request setSoTimeout(final int soTimeout) {
            // The socket timeout becomes the request's timeout, a limit on the wait for the
            // response, where a socket timeout limits each read on the connection.
            request.timeout(Duration.ofMillis(soTimeout));
            return this;
        }

        @Override
        public String execute() throws ResponseException {
            final HttpRequest httpRequest = request.build();
            final HttpResponse<String> response;
            try {
                response = client.build().send(httpRequest, HttpResponse.BodyHandlers.ofString());
            } catch (IOException e) {
                throw new ResponseException(httpRequest + " failed", e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new ResponseException(httpRequest + " was interrupted", e);
            }
            if (response.statusCode() / 100 != 2) {
                throw new ResponseException(httpRequest + " answered " + response.statusCode(), null);
            }
            return response.body();
        }
    }
}
