package start;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

/**
 * A web server on 127.0.0.1, on a free port, that answers each path that starts with a key of
 * the map with that key's bytes, and any other path with 404. It stands in for the ad catalogue
 * and the store page.
 */
public final class LocalServer {
    private final HttpServer server;

    public LocalServer(final Map<String, byte[]> pages) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = null;
            for (Map.Entry<String, byte[]> page : pages.entrySet()) {
                if (exchange.getRequestURI().getPath().startsWith(page.getKey())) {
                    body = page.getValue();
                }
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    /** The address of the server, such as http://127.0.0.1:41234, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
