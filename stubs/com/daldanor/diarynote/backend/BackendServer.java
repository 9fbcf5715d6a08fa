// Replacement of the app's own web backend (restore_code.php, version.php under /diary_note/), a small HTTP server on this machine.
package com.daldanor.diarynote.backend;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * restore_code.php (POST email=…&code=…) puts the mail into the outbox folder (one file per mail)
 * and answers "Message sent!"; version.php answers the newest app version, the first line of the
 * data file version.txt. Both live in the data folder: the setting diarynote.backend.dir (a system
 * property), by default diary_note_backend in java.io.tmpdir.
 */
public final class BackendServer {
    public static final String DIR_PROPERTY = "diarynote.backend.dir";

    private static HttpServer server;
    private static File dataDir;
    private static int mailCount;

    private BackendServer() {
    }

    public static synchronized void start(int port) throws IOException {
        String dir = System.getProperty(DIR_PROPERTY);
        start(port, dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "diary_note_backend"));
    }

    public static synchronized void start(int port, File dir) throws IOException {
        if (server != null) throw new IllegalStateException("already running on port " + getPort());
        dataDir = dir;
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/diary_note/restore_code.php", BackendServer::restoreCode);
        s.createContext("/diary_note/version.php", BackendServer::version);
        s.start();
        server = s;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The port it listens on (useful after start(0)); -1 when stopped. */
    public static synchronized int getPort() {
        return server != null ? server.getAddress().getPort() : -1;
    }

    public static synchronized File getOutboxDir() {
        return new File(dataDir, "outbox");
    }

    public static synchronized File getVersionFile() {
        return new File(dataDir, "version.txt");
    }

    private static void restoreCode(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "POST only");
                return;
            }
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            String email = form.get("email");
            String code = form.get("code");
            if (email == null || email.isEmpty() || code == null) {
                answer(exchange, 400, "email and code are required");
                return;
            }
            File outbox = getOutboxDir();
            if (!outbox.isDirectory() && !outbox.mkdirs()) throw new IOException("cannot create " + outbox);
            File mail;
            synchronized (BackendServer.class) {
                mail = new File(outbox, "mail-" + System.currentTimeMillis() + "-" + (++mailCount) + ".txt");
            }
            String text = "To: " + email + "\n\n" + code + "\n";
            Files.write(mail.toPath(), text.getBytes(StandardCharsets.UTF_8));
            answer(exchange, 200, "Message sent!");
        } catch (IOException e) {
            answer(exchange, 500, "Message not sent: " + e.getMessage());
        }
    }

    private static void version(HttpExchange exchange) throws IOException {
        File file = getVersionFile();
        if (!file.isFile()) {
            answer(exchange, 404, "no version file");
            return;
        }
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        answer(exchange, 200, lines.isEmpty() ? "" : lines.get(0).trim());
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(key, value);
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    /** Runs the server alone: java … BackendServer [port] (default 8089). */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend listening on 127.0.0.1:" + getPort() + ", data in " + dataDir);
    }
}
