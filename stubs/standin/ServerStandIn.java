// Stands in for the vendor's web servers: the update check (resource.vendor.example), the story
// catalogue and its track files (music.example) and the feedback form (feedback.example). One local
// HTTP server answers by path whatever the host; start() points the JVM's HTTP proxy at it, which
// OkHttp follows, so the app keeps its own host names. Its data is in stubs/standin/data.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServerStandIn {
    /** Found from the working directory, the project's root. */
    public static final File DATA = new File("stubs/standin/data");
    /** The version the update path answers; the manifest's versionName unless set. */
    public volatile String version = "1.0";
    /** Each accepted feedback form, field by field, in the order they came. */
    public final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<>());
    /** One line per request: method, path, status and what was answered. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public ServerStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String json = null;
        File file = null;
        if (path.endsWith("/app/update")) {
            json = "{\"rc\":200,\"msg\":\"ok\",\"version\":\"" + version + "\"}";
        } else if (path.endsWith("/story/list")) {
            json = "{\"rc\":200,\"msg\":\"ok\",\"data\":{\"categoryList\":"
                    + new String(Files.readAllBytes(new File(DATA, "catalogue.json").toPath()), StandardCharsets.UTF_8) + "}}";
        } else if (path.endsWith("/feedback") && ex.getRequestMethod().equals("POST")) {
            Map<String, String> form = form(ex.getRequestBody());
            boolean ok = form.get("content") != null && !form.get("content").isEmpty();
            if (ok) {
                feedbacks.add(form);
            }
            json = ok ? "{\"rc\":200,\"msg\":\"ok\"}" : "{\"rc\":400,\"msg\":\"content is empty\"}";
        } else if (path.startsWith("/media/")) {
            file = new File(DATA, "media/" + new File(path).getName());
        }
        byte[] body = json != null ? json.getBytes(StandardCharsets.UTF_8)
                : file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        int status = json != null || body.length > 0 ? 200 : 404;
        ex.getResponseHeaders().set("Content-Type", json != null ? "application/json; charset=utf-8" : "audio/mpeg");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        log.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + " "
                + (json != null && json.length() <= 120 ? json : body.length + " bytes"));
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
