// Stand-in for the house-ads API that AppConfig names (it can't be had here): a small HTTP server on
// 127.0.0.1, on a free port, that serves the ad list stubs/houseads/ads.json, in the format AdParser
// reads, at /ads and the images under stubs/houseads/img at /img/<name>. The start and the tests
// point AppConfig.adsApiUrl and AppConfig.adsImageUrl at it.
package houseads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class HouseAdsServer {
    private final HttpServer server;

    public HouseAdsServer(File root) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ads", exchange -> send(exchange, new File(root, "ads.json"), "application/json"));
        server.createContext("/img/", exchange -> send(exchange,
                new File(new File(root, "img"), new File(exchange.getRequestURI().getPath()).getName()), "image/png"));
        server.start();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ads";
    }

    public String imageUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/img/";
    }

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, File file, String type) throws IOException {
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
