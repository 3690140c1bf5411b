/*
 * Stand-in for the app's REST backend, which can't be had here: a small HTTP server on
 * 127.0.0.1 (the JDK's com.sun.net.httpserver) that keeps what it is sent in a Store and answers
 * from it, in the JSON the app's beans parse. The program's start command and the tests start
 * it in-process and point ApiUrls' base URL at it.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedTrustManager;

public class BackendServer {

    /** One endpoint's work: answers a request that matched its method and path. */
    public interface Handler {
        Response handle(Request request);
    }

    /** A request as the handlers see it: path parameters, query and form or JSON body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> pathParams = new HashMap<>();
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public JsonElement json;
        public String body = "";
        /** The body as sent (file uploads). */
        public byte[] bytes = new byte[0];
        /** The signed-in user's id, from the Bearer token; null without a valid one. */
        public String userId;

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** A value from the path, the query or form, or the JSON body's top level. */
        public String param(String name) {
            if (pathParams.containsKey(name)) return pathParams.get(name);
            if (params.containsKey(name)) return params.get(name);
            if (json != null && json.isJsonObject() && json.getAsJsonObject().has(name)
                    && !json.getAsJsonObject().get(name).isJsonNull()) {
                JsonElement e = json.getAsJsonObject().get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }

        public JsonObject jsonObject() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }
    }

    /** A status and a JSON body (or other bytes with their content type). */
    public static class Response {
        public final int status;
        public final String body;
        public final byte[] bytes;
        public final String contentType;

        public Response(int status, Object body) {
            this.status = status;
            this.body = body instanceof String ? (String) body : GSON.toJson(body);
            this.bytes = this.body.getBytes(StandardCharsets.UTF_8);
            this.contentType = "application/json;charset=utf-8";
        }

        public Response(int status, byte[] bytes, String contentType) {
            this.status = status;
            this.body = "";
            this.bytes = bytes;
            this.contentType = contentType;
        }

        public static Response ok(Object body) {
            return new Response(200, body);
        }

        public static Response error(int status, String error, String description) {
            JsonObject o = new JsonObject();
            o.addProperty("error", error);
            o.addProperty("error_description", description);
            o.addProperty("message", description);
            return new Response(status, o);
        }
    }

    private static class Route {
        final String method;
        final String[] segments;
        final Handler handler;
        final boolean open;

        Route(String method, String pattern, Handler handler, boolean open) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
            this.open = open;
        }

        boolean matches(String method, String[] path, Map<String, String> out) {
            if (!this.method.equals(method) || path.length != segments.length) return false;
            Map<String, String> found = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    found.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return false;
                }
            }
            out.putAll(found);
            return true;
        }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private HttpsServer secureServer;
    private ExecutorService executor;

    /** An endpoint that needs a valid Bearer token: without one it answers 401. */
    public void route(String method, String pattern, Handler handler) {
        add(new Route(method, pattern, handler, false));
    }

    /** An endpoint that answers without a token (sign-in, registration, codes). */
    public void openRoute(String method, String pattern, Handler handler) {
        add(new Route(method, pattern, handler, true));
    }

    /** Two areas registering one endpoint would shadow each other: refused at start. */
    private void add(Route route) {
        for (Route r : routes) {
            if (r.method.equals(route.method) && String.join("/", r.segments).equals(String.join("/", route.segments))) {
                throw new IllegalStateException("endpoint registered twice: " + route.method + " " + String.join("/", route.segments));
            }
        }
        routes.add(route);
    }

    /** Starts on 127.0.0.1 at the given port, 0 for a free one. */
    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public void stop() {
        if (secureServer != null) {
            secureServer.stop(0);
            secureServer = null;
        }
        if (server != null) {
            server.stop(0);
            server = null;
            executor.shutdownNow();
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The URL the app's ApiUrls base is set to, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /**
     * The same endpoints over HTTPS, ending in "/": release downloads need it, as Bugly fetches
     * them over HTTPS only. Started on first use; this JVM's HTTPS connections are made to trust
     * its certificate.
     */
    public synchronized String secureBaseUrl() throws IOException {
        if (secureServer == null) {
            SSLContext tls = selfSignedTls();
            secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            secureServer.setHttpsConfigurator(new HttpsConfigurator(tls));
            secureServer.createContext("/", this::serve);
            secureServer.setExecutor(executor);
            secureServer.start();
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        }
        return "https://127.0.0.1:" + secureServer.getAddress().getPort() + "/";
    }

    /**
     * A TLS context with a new self-signed certificate for 127.0.0.1 (made by the JDK's keytool)
     * that trusts that certificate alone. Its protocol comes from the first provider (Conscrypt
     * under Robolectric, whose provider breaks the JDK's own TLS classes there).
     */
    private static SSLContext selfSignedTls() throws IOException {
        File keys = File.createTempFile("backend", ".p12");
        keys.delete();
        keys.deleteOnExit();
        String password = "stand-in";
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keys.getPath(), "-storepass", password, "-keypass", password)
                .redirectErrorStream(true).start();
        read(keytool.getInputStream());
        try (FileInputStream in = new FileInputStream(keys)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password.toCharArray());
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keyManagers.init(store, password.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), new TrustManager[]{new OwnCertificate(store.getCertificate("backend"))}, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Trusts the stand-in's own certificate and no other. */
    private static class OwnCertificate extends X509ExtendedTrustManager {
        private final Certificate own;

        OwnCertificate(Certificate own) {
            this.own = own;
        }

        private void check(X509Certificate[] chain) throws CertificateException {
            if (chain == null || chain.length == 0 || !own.equals(chain[0])) {
                throw new CertificateException("not the stand-in's certificate");
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            check(chain);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            check(chain);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
            check(chain);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            check(chain);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            check(chain);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
            check(chain);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[]{(X509Certificate) own};
        }
    }

    private static String[] split(String path) {
        String p = path.replaceAll("^/+|/+$", "");
        return p.isEmpty() ? new String[0] : p.split("/+");
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            response = dispatch(exchange);
        } catch (RuntimeException e) {
            response = Response.error(500, "server_error", String.valueOf(e.getMessage()));
        }
        byte[] bytes = response.bytes;
        exchange.getResponseHeaders().add("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private Response dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Request request = new Request(method, path);
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        request.bytes = read(exchange.getRequestBody());
        request.body = new String(request.bytes, StandardCharsets.UTF_8);
        String type = request.headers.getOrDefault("content-type", "");
        if (type.contains("json") || request.body.startsWith("{") || request.body.startsWith("[")) {
            try {
                request.json = new JsonParser().parse(request.body);
            } catch (RuntimeException ignored) {
                request.json = null;
            }
        } else if (type.contains("x-www-form-urlencoded")) {
            parseForm(request.body, request.params);
        }
        String auth = request.headers.get("authorization");
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            request.userId = store.userForToken(auth.substring(7).trim());
        }
        String[] segments = split(path);
        for (Route route : routes) {
            if (route.matches(method, segments, request.pathParams)) {
                if (!route.open && request.userId == null) {
                    return Response.error(401, "invalid_grant", "登录已过期，请重新登录");
                }
                return route.handler.handle(request);
            }
        }
        return Response.error(404, "not_found", method + " " + path);
    }

    private static void parseForm(String raw, Map<String, String> out) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
