/*
 * Stand-in servers for the hosts the code names, on loopback only: http on
 * port 80 and https on 443, with the certificate that the build makes. stubs/hosts points the
 * names here. Files are served from stubs/data/<host>/<path>, which a person can edit; a request
 * for a .zip whose folder exists gets that folder zipped.
 */
package com.solterio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {
    /** One stand-in endpoint: the request's query or form values, answered with a body. */
    public interface Endpoint {
        String answer(Map<String, String> params) throws Exception;
    }

    /** A stand-in endpoint that takes and answers raw bytes. */
    public interface BinaryEndpoint {
        byte[] answer(byte[] body) throws Exception;
    }

    public static final File STUBS = new File(System.getProperty("stubs.dir", "stubs"));
    public static final File DATA = new File(STUBS, "data");
    /** Where the served files are: DATA, or a copy that a test edits (useCopyOfData). */
    public static File dataDir = DATA;
    /** "METHOD url [body]" of each request, in order. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private static final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private static final Map<String, BinaryEndpoint> binaryEndpoints = new ConcurrentHashMap<>();
    private static boolean started;

    private StubServers() {
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/", exchange -> handle(exchange, "http"));
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stub-keystore.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", exchange -> handle(exchange, "https"));
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        routeDefaults();
        started = true;
    }

    /** Serves a fresh copy of DATA from now on, and returns its folder, for a test to edit. */
    public static File useCopyOfData() throws IOException {
        File copy = Files.createTempDirectory("stub-data").toFile();
        List<File> files = new ArrayList<>();
        collect(DATA, files);
        for (File f : files) {
            File to = new File(copy, DATA.toPath().relativize(f.toPath()).toString());
            to.getParentFile().mkdirs();
            Files.copy(f.toPath(), to.toPath());
        }
        dataDir = copy;
        return copy;
    }

    /** The stand-in endpoints, as the servers start with them: with no accounts, purchases or rewards yet. */
    public static void routeDefaults() {
        route("/deadlive/sns/oauth.html", new SignInServer());
        route("/inapp/inappVerify_app.php", new BillingServer());
        new RewardServer().route();
        TnkAdServer.route();
    }

    /** Serves path (no query) on every host with the given endpoint. */
    public static void route(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public static void routeBinary(String path, BinaryEndpoint endpoint) {
        binaryEndpoints.put(path, endpoint);
    }

    private static void handle(HttpExchange exchange, String scheme) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        BinaryEndpoint binary = binaryEndpoints.get(path);
        String body = binary != null ? "(" + raw.length + " bytes)" : new String(raw, StandardCharsets.UTF_8);
        String line = exchange.getRequestMethod() + " " + scheme + "://" + host + path + (query == null ? "" : "?" + query)
                + (body.isEmpty() ? "" : " " + body);
        requests.add(line);
        Host.echo("[server] " + line);
        try {
            if (binary != null) {
                send(exchange, 200, binary.answer(raw));
                return;
            }
            Endpoint endpoint = endpoints.get(path);
            if (endpoint != null) {
                Map<String, String> params = Forms.parse(query, true);
                params.putAll(Forms.parse(body, false));
                String answer = endpoint.answer(params);
                Host.echo("[server]   -> " + answer);
                send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = new File(new File(dataDir, host), path);
            File folder = new File(file.getPath().replaceFirst("\\.zip$", ""));
            if (!file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
                send(exchange, 403, new byte[0]);
            } else if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else if (path.endsWith(".zip") && folder.isDirectory()) {
                send(exchange, 200, zip(folder));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            Host.echo("[server]   -> 500 " + e);
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            List<File> files = new ArrayList<>();
            collect(folder, files);
            for (File f : files) {
                zip.putNextEntry(new ZipEntry(folder.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        java.util.Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else {
                out.add(child);
            }
        }
    }
}
