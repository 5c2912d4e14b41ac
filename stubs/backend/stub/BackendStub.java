/*
 * Stand-in for the app's backend: list.php, more.php and feedback.php under AppConfig.apiUrl,
 * and the device-data endpoint (AppConfig.deviceDataUrl, served here as SubmitDeviceData).
 * A plain JDK HTTP server on a loopback port. It answers from designs.tsv (cid, category, kind,
 * file) and serves the placeholder PNGs in img/ beside it.
 * Run alone from the repo root: java stubs/backend/stub/BackendStub.java [dataDir]
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStub {

    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<String> feedback = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> devices = new ConcurrentHashMap<>();

    private static final Pattern JSON_PAIR = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"?([^\",}]*)\"?");

    private final Path dataDir;
    private final List<String[]> designs = new ArrayList<>();
    private HttpServer server;

    private BackendStub(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        for (String line : Files.readAllLines(dataDir.resolve("designs.tsv"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) designs.add(line.split("\t"));
        }
    }

    public static BackendStub start(Path dataDir) throws IOException {
        BackendStub stub = new BackendStub(dataDir);
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(path + " " + body);
        if (path.startsWith("/img/")) {
            Path file = dataDir.resolve("img").resolve(Paths.get(path.substring(5)).getFileName().toString());
            if (path.endsWith(".png") && Files.isRegularFile(file)) {
                send(ex, 200, "image/png", Files.readAllBytes(file));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        Map<String, String> p = body.trim().startsWith("{") ? parseJson(body) : parseForm(body);
        String reply;
        if (path.endsWith("list.php")) {
            reply = list(p);
        } else if (path.endsWith("more.php")) {
            reply = result(select(p.get("cid"), "more", null), "No more designs found");
        } else if (path.endsWith("feedback.php")) {
            String text = p.getOrDefault("feedback", "").trim();
            if (text.isEmpty()) {
                reply = message(false, "Please write your feedback");
            } else {
                feedback.add(text);
                reply = message(true, "Thank you for your feedback");
            }
        } else if (path.endsWith("SubmitDeviceData")) {
            String token = p.getOrDefault("DeviceToken", "");
            if (token.isEmpty()) {
                reply = message(false, "DeviceToken is missing");
            } else {
                devices.put(token, p.getOrDefault("Version", ""));
                reply = message(true, "Saved");
            }
        } else {
            send(ex, 404, "application/json", message(false, "Unknown path " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
    }

    private String list(Map<String, String> p) {
        String action = p.getOrDefault("action", "");
        if (action.equals("all")) {
            return result(select(p.get("cid"), "list", null), "No designs found for cid " + p.get("cid"));
        }
        if (action.equals("list")) {
            return result(select(null, "list", p.get("name")), "No designs found for " + p.get("name"));
        }
        return message(false, "Missing or unknown action: " + action);
    }

    /** The img URLs of the designs that match kind and the given cid and/or category (null = any). */
    private List<String> select(String cid, String kind, String category) {
        List<String> urls = new ArrayList<>();
        for (String[] d : designs) {
            if (d[2].equals(kind) && (cid == null || d[0].equals(cid))
                    && (category == null || d[1].equals(category))) {
                urls.add(baseUrl() + "img/" + d[3]);
            }
        }
        return urls;
    }

    private static String result(List<String> urls, String emptyMessage) {
        if (urls.isEmpty()) return message(false, emptyMessage);
        StringBuilder sb = new StringBuilder("{\"status\": true, \"response\": {\"result\": [");
        for (int i = 0; i < urls.size(); i++) {
            sb.append(i > 0 ? ", " : "").append("{\"img\": ").append(quote(urls.get(i))).append("}");
        }
        return sb.append("]}}").toString();
    }

    private static String message(boolean status, String text) {
        return "{\"status\": " + status + ", \"response\": {\"message\": " + quote(text) + "}}";
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static Map<String, String> parseJson(String body) {
        Map<String, String> map = new HashMap<>();
        Matcher m = JSON_PAIR.matcher(body);
        while (m.find()) map.put(m.group(1), m.group(2).trim());
        return map;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendStub stub = start(Paths.get(args.length > 0 ? args[0] : "stubs/backend"));
        String base = stub.baseUrl();
        System.out.println("Backend stand-in at " + base);
        System.out.println("  apiUrl        = " + base);
        System.out.println("  listUrl       = " + base + "list.php");
        System.out.println("  moreAppsUrl   = " + base + "more.php");
        System.out.println("  feedbackUrl   = " + base + "feedback.php");
        System.out.println("  deviceDataUrl = " + base + "SubmitDeviceData");
        Thread.currentThread().join();
    }
}
