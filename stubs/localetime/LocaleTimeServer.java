// Stand-in for the locale-time server, which can't be reached here: answers
// GET /get_locale_time?timeZone=... with {"count":0,"timestamp":<now in ms>}.
// Run: java -cp target/classes localetime.LocaleTimeServer [port]   (default port 8089)
package localetime;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LocaleTimeServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/get_locale_time", exchange -> {
            byte[] body = ("{\"count\":0,\"timestamp\":" + System.currentTimeMillis() + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("locale-time stand-in on http://127.0.0.1:" + port + "/get_locale_time");
    }
}
