// Stand-in for the ad servers (vdo.videoads.example, www.adsdk.example, tracker.example), which
// can't be reached here: one small HTTP(S) server on this machine for the endpoints the SDK calls.
// Its campaigns, offers and media are the files in stubs/; the keys it issues and what it is sent
// stay in memory while it runs.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdServers {

    private static final String VIDEO_HOST = "https://vdo.videoads.example/";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;
    private static final Set<String> issuedKeys = ConcurrentHashMap.newKeySet();
    private static final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());

    /** Starts both servers on 127.0.0.1 (80 and 443); the key store is the build's target/stub.p12. */
    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        executor = Executors.newCachedThreadPool();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", AdServers::handle);
            server.setExecutor(executor);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            executor.shutdownNow();
            http = null;
            https = null;
        }
        received.clear();
    }

    /** The parameters of each request taken on this path, oldest first. */
    public static List<Map<String, String>> received(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (received) {
            for (Map<String, String> request : received) {
                if (path.equals(request.get("path"))) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        System.out.println("stub: " + exchange.getRequestMethod() + " " + path + " " + params);
        Map<String, String> request = new LinkedHashMap<>(params);
        request.put("path", path);
        received.add(request);

        try {
            if (path.startsWith("/media/")) {
                Path file = Paths.get(stubsDir(), "media", path.substring("/media/".length()));
                if (Files.isRegularFile(file)) {
                    send(exchange, 200, Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "no such media".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            send(exchange, 200, answer(path, params).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String answer(String path, Map<String, String> params) throws Exception {
        boolean knownKey = issuedKeys.contains(params.getOrDefault("key", ""));
        switch (path) {
            case "/index.php/api/userInfo/register":
                if (params.getOrDefault("appId", "").isEmpty() || params.getOrDefault("securityKey", "").isEmpty()) {
                    return refusal("appId and securityKey are required");
                }
                String key = UUID.randomUUID().toString();
                issuedKeys.add(key);
                return new JSONObject().put("status", 1).put("key", key).toString();
            case "/index.php/api/getVideoList/user":
                if (!knownKey) {
                    return refusal("unknown key");
                }
                JSONObject placements = new JSONObject(read("data/campaigns.json"));
                JSONArray campaigns = placements.optJSONArray(params.getOrDefault("screen", ""));
                campaigns = campaigns != null ? campaigns : placements.getJSONArray("default");
                for (int i = 0; i < campaigns.length(); i++) {
                    JSONObject campaign = campaigns.getJSONObject(i);
                    for (String media : new String[]{"campaign_form_url", "banner_src"}) {
                        campaign.put(media, VIDEO_HOST + campaign.getString(media));
                    }
                }
                return new JSONObject().put("status", 1).put("campaigns", campaigns).toString();
            case "/index.php/api/getVideoStatus":
            case "/index.php/api/userInfo/appInstall":
                return knownKey ? "{\"status\":1}" : refusal("unknown key");
            case "/index.php/api/sessionTracker/track":
                String session = params.getOrDefault("session", "");
                return !session.isEmpty() && new JSONObject(session).has("s_id")
                        ? "{\"status\":1}" : refusal("no session");
            case "/mobile/userInfo": {
                JSONArray offers = new JSONArray(read("data/offers.json"));
                for (int i = 0; i < offers.length(); i++) {
                    offers.getJSONObject(i).remove("verdict");
                }
                return new JSONObject().put("campaigns", offers).toString();
            }
            case "/mobile/checkTransaction": {
                String request = new String(Base64.getDecoder().decode(params.getOrDefault("fields", "")), StandardCharsets.UTF_8);
                String tId = new JSONObject(request).optString("t_id");
                String verdict = "0";
                JSONArray offers = new JSONArray(read("data/offers.json"));
                for (int i = 0; i < offers.length(); i++) {
                    if (offers.getJSONObject(i).getString("t_id").equals(tId)) {
                        verdict = offers.getJSONObject(i).getString("verdict");
                    }
                }
                String verdictJson = new JSONObject().put("status", verdict).put("message", "t_id " + tId).toString();
                return Base64.getEncoder().encodeToString(verdictJson.getBytes(StandardCharsets.UTF_8));
            }
            default:
                return refusal("unknown path " + path);
        }
    }

    private static String refusal(String message) throws Exception {
        return new JSONObject().put("status", 0).put("message", message).toString();
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String stubsDir() {
        return System.getProperty("stubs.dir", "stubs");
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get(stubsDir(), name)), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
