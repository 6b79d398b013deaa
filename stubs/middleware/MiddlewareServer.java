// Stand-in for the CSMS and middleware servers: answers the api interfaces on loopback from a seed file.
package middleware;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Serves CSMS requests under /csms/ and middleware requests under /mw/ and under the path of each
 * URL the seed lists, in the envelope
 * {status, message, data}; status 1 is success. The seed (stubs/middleware/seed.json, or the file
 * the system property middleware.seed names) is loaded at start and changed by the requests. Every
 * path under /img/ answers with the one placeholder image kept beside the seed (placeholder.png).
 * Endpoint groups register themselves in their own classes (CsmsEndpoints, MwEndpoints).
 *
 * Run: java -cp ... middleware.MiddlewareServer [port], port 8080 by default.
 */
public class MiddlewareServer {

    /** Answers one request; what it returns is the envelope's data. */
    public interface Endpoint {
        Object answer(Request request) throws Failure;
    }

    /**
     * What the Authorization header must carry: nothing, the server key ("Server key"), a customer
     * token ("Bearer token") or a token with one of its customer's profiles ("Bearer token; profile=id").
     */
    public enum Auth { NONE, SERVER, TOKEN, PROFILE }

    public static class Request {
        public final JsonObject body;
        /** The part of the path after a route that ends with a slash. */
        public final String rest;
        /** With TOKEN and PROFILE auth. */
        public JsonObject account;
        /** With PROFILE auth. */
        public JsonObject profile;

        Request(JsonObject body, String rest) {
            this.body = body;
            this.rest = rest;
        }

        public String string(String key) throws Failure {
            JsonElement value = body.get(key);
            if (value == null || value.isJsonNull()) throw Failure.http(400);
            return value.getAsString();
        }

        public long number(String key) throws Failure {
            try {
                return Long.parseLong(string(key));
            } catch (NumberFormatException e) {
                throw Failure.http(400);
            }
        }
    }

    /** An error answer: an envelope status with message and data, or only an HTTP status. */
    public static class Failure extends Exception {
        final int status;
        final Object data;
        final boolean http;

        public Failure(int status, String message, Object data) {
            this(status, message, data, false);
        }

        private Failure(int status, String message, Object data, boolean http) {
            super(message);
            this.status = status;
            this.data = data;
            this.http = http;
        }

        public static Failure http(int code) {
            return new Failure(code, "HTTP " + code, null, true);
        }
    }

    private static class Route {
        final Auth auth;
        final Endpoint endpoint;

        Route(Auth auth, Endpoint endpoint) {
            this.auth = auth;
            this.endpoint = endpoint;
        }
    }

    /** The seed data, changed by requests. Requests are handled one at a time. */
    public final JsonObject db;
    public final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();

    private MiddlewareServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.createContext("/img/", MiddlewareServer::image);
        db = new JsonParser().parse(readSeed().replace("{server}", getUrl())).getAsJsonObject();
    }

    public static MiddlewareServer start(int port) throws IOException {
        MiddlewareServer server = new MiddlewareServer(port);
        CsmsEndpoints.register(server);
        MwEndpoints.register(server);
        ContentEndpoints.register(server);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        MiddlewareServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Middleware stand-in at " + server.getUrl());
    }

    public void stop() {
        http.stop(0);
    }

    /** For example http://localhost:8080/. */
    public String getUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostName() + ":" + http.getAddress().getPort() + "/";
    }

    /** A path ending with a slash also answers every path below it. */
    public void route(String method, String path, Auth auth, Endpoint endpoint) {
        routes.put(method + " " + path, new Route(auth, endpoint));
    }

    public JsonArray list(String name) {
        return db.getAsJsonArray(name);
    }

    /** The first object of the named list whose field has this value, or null. */
    public JsonObject find(String list, String field, Object value) {
        for (JsonElement item : list(list)) {
            JsonElement v = item.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) return item.getAsJsonObject();
        }
        return null;
    }

    /** One more than the highest value of the field in the named list. */
    public long nextId(String list, String field) {
        long max = 0;
        for (JsonElement item : list(list)) max = Math.max(max, item.getAsJsonObject().get(field).getAsLong());
        return max + 1;
    }

    public static String newToken() {
        return UUID.randomUUID().toString();
    }

    private static Path seed() {
        return Paths.get(System.getProperty("middleware.seed", "stubs/middleware/seed.json"));
    }

    private static String readSeed() throws IOException {
        Path path = seed();
        if (Files.exists(path)) return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        try (InputStream in = MiddlewareServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("No seed at " + path.toAbsolutePath());
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject envelope = new JsonObject();
        try {
            String path = middlewarePath(exchange.getRequestURI().getPath());
            Route route = routes.get(exchange.getRequestMethod() + " " + path);
            String rest = "";
            if (route == null) {
                String parent = path.substring(0, path.lastIndexOf('/') + 1);
                route = routes.get(exchange.getRequestMethod() + " " + parent);
                rest = path.substring(parent.length());
            }
            if (route == null) throw Failure.http(404);
            Request request = new Request(readBody(exchange), rest);
            authorize(route.auth, exchange.getRequestHeaders().getFirst("Authorization"), request);
            envelope.addProperty("status", 1);
            envelope.add("data", gson.toJsonTree(route.endpoint.answer(request)));
        } catch (Failure failure) {
            if (failure.http) code = failure.status;
            envelope = new JsonObject();
            envelope.addProperty("status", failure.status);
            envelope.addProperty("message", failure.getMessage());
            envelope.add("data", gson.toJsonTree(failure.data));
        }
        byte[] answer = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** A path under the path of a URL the seed lists is answered as the same path under /mw/. */
    private String middlewarePath(String path) {
        for (JsonElement url : list("urls")) {
            String prefix = URI.create(url.getAsJsonObject().get("url").getAsString()).getPath();
            if (!prefix.endsWith("/")) prefix += "/";
            if (path.startsWith(prefix)) return "/mw/" + path.substring(prefix.length());
        }
        return path;
    }

    private static void image(HttpExchange exchange) throws IOException {
        byte[] image = Files.readAllBytes(seed().resolveSibling("placeholder.png"));
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, image.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(image);
        }
    }

    private static JsonObject readBody(HttpExchange exchange) throws Failure, IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = new JsonParser().parse(reader);
            if (body.isJsonNull()) return new JsonObject();
            if (!body.isJsonObject()) throw Failure.http(400);
            return body.getAsJsonObject();
        } catch (JsonParseException e) {
            throw Failure.http(400);
        }
    }

    /** A wrong server key or a missing header is an HTTP 401; a bad token or profile a status. */
    private void authorize(Auth auth, String header, Request request) throws Failure {
        if (auth == Auth.NONE) return;
        if (header == null) throw Failure.http(401);
        if (auth == Auth.SERVER) {
            for (JsonElement key : list("serverKeys")) {
                if (header.equals("Server " + key.getAsString())) return;
            }
            throw Failure.http(401);
        }
        String[] parts = header.split(";\\s*profile=");
        if (!parts[0].startsWith("Bearer ")) throw Failure.http(401);
        request.account = CsmsEndpoints.accountForToken(this, parts[0].substring("Bearer ".length()));
        if (auth == Auth.TOKEN) return;
        for (JsonElement profile : request.account.getAsJsonArray("profiles")) {
            if (parts.length > 1 && profile.getAsJsonObject().get("id").getAsString().equals(parts[1].trim())) {
                request.profile = profile.getAsJsonObject();
                return;
            }
        }
        throw new Failure(105, "Profile not of this customer", null);
    }
}
