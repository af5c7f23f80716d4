/*
 * Stand-in for the AHH API that AHHApiManager reads. It keeps the directory in ahh/directory.json,
 * one array per table, and answers GET {resource} with {"response": {table: [...], ...}} holding
 * the resource's tables:
 *   physicians, specialties, services, facilities (clinics with address and phones),
 *   physicianFacilityLinks, facilityServiceLinks, physicianSpecialtyLinks  one table each;
 *   content  contentSections and contentSectionData.
 * Other paths get 404. requestCount() tells how many requests it was asked.
 */
package standins;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AhhApiStandIn {

    private static final Map<String, List<String>> RESOURCES = new HashMap<>();

    static {
        for (String table : Arrays.asList("physicians", "specialties", "services", "facilities",
                "physicianFacilityLinks", "facilityServiceLinks", "physicianSpecialtyLinks")) {
            RESOURCES.put(table, Collections.singletonList(table));
        }
        RESOURCES.put("content", Arrays.asList("contentSections", "contentSectionData"));
    }

    private final HttpServer server;
    private final JsonObject directory;
    private final AtomicInteger requests = new AtomicInteger();

    private AhhApiStandIn() throws IOException {
        try (InputStream in = AhhApiStandIn.class.getResourceAsStream("/ahh/directory.json")) {
            directory = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AhhApiStandIn start() throws IOException {
        return new AhhApiStandIn();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public int requestCount() {
        return requests.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        List<String> tables = "GET".equals(exchange.getRequestMethod())
                ? RESOURCES.get(exchange.getRequestURI().getPath().substring(1)) : null;
        String body = null;
        if (tables != null) {
            JsonObject response = new JsonObject();
            for (String table : tables) {
                response.add(table, directory.get(table));
            }
            JsonObject main = new JsonObject();
            main.add("response", response);
            body = main.toString();
        }
        byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
