// Stand-in for the game's HTTP endpoints (not rebuilt): a JDK HTTP server on this machine that takes
// the app's POSTs to trackingpurchase, EXEInsert and profileUpload, records each body by path, and
// answers profileUpload with the path it stored the upload under and the others with {}.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebServer {
    private final HttpServer server;
    /** "path body" of every request received, in order of arrival. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    public WebServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (String path : new String[]{"trackingpurchase", "EXEInsert", "profileUpload"}) {
            server.createContext("/" + path, exchange -> {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = exchange.getRequestBody()) {
                    in.transferTo(body);
                }
                received.add(path + " " + body.toString("UTF-8"));
                String reply = path.equals("profileUpload") ? "{\"path\":\"upload/" + received.size() + ".jpg\"}" : "{}";
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, reply.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.getBytes("UTF-8"));
                }
            });
        }
    }

    public WebServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }
}
