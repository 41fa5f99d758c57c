/*
 * Serves the test bodies from a JDK HttpServer on the loopback address with a single context
 * covering every path. Each request's path is recorded before it is answered, so tests can check
 * which URLs were fetched and in what order.
 */
package valnonix.apps.vd;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small HTTP server on this machine for the tests: serves the bodies put in it (with "Range:
 * bytes=N-"), 404 for any other path.
 */
public final class TestServer implements AutoCloseable {
    /**
     * Written from the server's thread and read by the test thread, hence a thread-safe list.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final HttpServer server;

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port; url reads the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            byte[] body = bodies.get(path);
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (body == null) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else if (range != null && range.startsWith("bytes=")) {
                // Only the open-ended form is read: "bytes=100-" gives from = 100, and for a
                // 250-byte body the reply is 206 with Content-Range "bytes 100-249/250" and the
                // last 150 bytes.
                int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                send(exchange, 206, Arrays.copyOfRange(body, from, body.length));
            } else {
                send(exchange, 200, body);
            }
            // Closing the exchange ends the response, also for the 404 that wrote no body.
            exchange.close();
        });
        server.start();
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, int code, byte[] body) throws IOException {
        // For HttpExchange a length of 0 would mean a chunked body, so an empty body is sent as
        // -1, no body.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void put(String path, byte[] body) {
        bodies.put(path, body);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // stop(0) shuts down without waiting for open exchanges.
        server.stop(0);
    }
}
