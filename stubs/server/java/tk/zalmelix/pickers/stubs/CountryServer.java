// Stand-in for the country list and flag server, which can't be had: tests and the example start
// it on 127.0.0.1 and point the pickers at it through setTags.
package tk.zalmelix.pickers.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Serves countries.json, an array of country objects with the default tags, at /countries, and
 * flag.png for every path under /flags/. Any other path answers 404.
 */
public class CountryServer {

    private final HttpServer server;

    /**
     * Starts serving at once; port 0 takes a free one.
     */
    public CountryServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/countries", new FileHandler("countries.json", "application/json"));
        server.createContext("/flags/", new FileHandler("flag.png", "image/png"));
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private static class FileHandler implements HttpHandler {

        private final String file;
        private final String type;

        FileHandler(String file, String type) {
            this.file = file;
            this.type = type;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = CountryServer.class.getResourceAsStream("/" + file)) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; )
                    body.write(buffer, 0, n);
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.size());
            try (OutputStream out = exchange.getResponseBody()) {
                body.writeTo(out);
            }
        }
    }
}
