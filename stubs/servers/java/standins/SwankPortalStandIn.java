/*
 * Stand-in for the Swank video portal that SwankApiManager (and the player's settings request)
 * call. It serves the catalogue kept in the JSON files under swank/:
 *   GET services/S3Services/mobile/settings          the portal settings (settings.json)
 *   GET services/S3Services/video/categories         the categories (categories.json)
 *   GET services/S3Services/video/{portal}/content   the programs (content.json), keeping only
 *       those whose EncodeType is one of the request's encodeTypes (all when none are asked), with
 *       relative PosterUrl, MediaSource and BumperUrl made absolute against this server.
 * Paths match without regard to case, as the portal's do; other paths get 404.
 */
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SwankPortalStandIn {

    private static final List<String> URL_FIELDS = Arrays.asList("PosterUrl", "MediaSource", "BumperUrl");

    private final HttpServer server;

    private SwankPortalStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static SwankPortalStandIn start() throws IOException {
        return new SwankPortalStandIn();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        String body = null;
        if (path.equals("/services/s3services/mobile/settings")) {
            body = read("settings.json");
        } else if (path.equals("/services/s3services/video/categories")) {
            body = read("categories.json");
        } else if (path.matches("/services/s3services/video/[^/]+/content")) {
            body = content(parameter(exchange.getRequestURI().getRawQuery(), "encodeTypes"));
        }
        byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String content(String encodeTypes) throws IOException {
        List<String> types = encodeTypes == null ? null : Arrays.asList(encodeTypes.toLowerCase(Locale.ROOT).split(","));
        JsonArray programs = new JsonArray();
        for (JsonElement element : JsonParser.parseString(read("content.json")).getAsJsonArray()) {
            JsonObject program = element.getAsJsonObject();
            if (types != null && !types.contains(program.get("EncodeType").getAsString().toLowerCase(Locale.ROOT))) {
                continue;
            }
            for (String field : URL_FIELDS) {
                JsonElement url = program.get(field);
                if (url != null && !url.isJsonNull() && !url.getAsString().isEmpty() && !url.getAsString().contains("://")) {
                    program.addProperty(field, baseUrl() + url.getAsString());
                }
            }
            programs.add(program);
        }
        return programs.toString();
    }

    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts[0].equals(name) && parts.length == 2) {
                    return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static String read(String name) throws IOException {
        try (InputStream in = SwankPortalStandIn.class.getResourceAsStream("/swank/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
