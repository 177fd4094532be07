// Stands in for the vendor's web servers: the update check (resource.vendor.example), the story
// catalogue and its track files (music.example) and the feedback form (feedback.example, over
// HTTPS). One local HTTP server answers by path whatever the host; start() points the JVM's HTTP
// proxy at it, which OkHttp follows, so the app keeps its own host names. HTTPS goes through a
// second local port that answers the proxy's CONNECT, ends TLS with a certificate that keytool
// makes for the host at start (and that the JVM is told to trust), and hands the plain request on
// to the same server. Its data is in stubs/standin/data.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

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
    private ServerSocket tls;
    /** Made once a run: keytool takes a while. */
    private static SSLContext context;

    public ServerStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        if (context == null) {
            // The certificate names only this host, so HTTPS to any other host fails its name
            // check, unlike the real servers.
            context = tlsContext("feedback.example");
        }
        tls = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = tls.accept();
                    new Thread(() -> tunnel(client)).start();
                }
            } catch (IOException closed) {
                // stop() closed the port
            }
        });
        accept.setDaemon(true);
        accept.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tls.getLocalPort()));
        return this;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        try {
            tls.close();
        } catch (IOException e) {
            // already closed
        }
        server.stop(0);
    }

    /** A key and certificate for the host, made by the JDK's keytool, also set as the JVM's trust store. */
    private static SSLContext tlsContext(String host) throws IOException {
        File store = new File(Files.createTempDirectory("standin").toFile(), "server.p12");
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        try {
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", host, "-keyalg", "RSA",
                    "-dname", "CN=" + host, "-ext", "SAN=dns:" + host, "-validity", "2",
                    "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "standin")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, "standin".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "standin".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            return context;
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Answers one proxy CONNECT, ends TLS and pipes the plain bytes to and from the HTTP server. */
    private void tunnel(Socket client) {
        try (Socket c = client; Socket plain = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            // The CONNECT target is read past and never used: every tunnel ends here, whatever
            // host and port it names, unlike a real proxy.
            for (int last4 = 0, b; last4 != 0x0D0A0D0A; last4 = last4 << 8 | b) {
                if ((b = in.read()) < 0) {
                    return;
                }
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket ssl = (SSLSocket) context.getSocketFactory().createSocket(c, null, c.getPort(), false);
            ssl.setUseClientMode(false);
            Thread up = new Thread(() -> pipe(ssl, plain));
            up.start();
            pipe(plain, ssl);
            up.join();
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[4096];
        try {
            for (int n; (n = from.getInputStream().read(buf)) > 0; ) {
                to.getOutputStream().write(buf, 0, n);
                to.getOutputStream().flush();
            }
            to.shutdownOutput();
        } catch (IOException | UnsupportedOperationException e) {
            // closed
        }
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
