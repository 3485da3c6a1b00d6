/*
 * Stands in for the app's own backend, which cannot be had: the hosts cgi.shopfeed.example (content,
 * /index/...), u.shopfeed.example (account, captcha, comments, people), m.shopfeed.example (web pages),
 * u.shopapp.example (third-party login, static logo), m.shopapp.example (invite page) and the image hosts
 * img.shopfeed.example / img.shopapp.example. It is a plain com.sun.net.httpserver server on 127.0.0.1:80,
 * and on port 443 over TLS when -Dstub.keystore names its key (the build makes one that the test JVM trusts);
 * the JVM reaches it through the hosts file stubs/server/hosts given as -Djdk.net.hosts.file. It does what
 * shared/inventory/api.md describes, with its state in memory (Backend), loaded from /seed.json on the class
 * path (stubs/server/data). Every answer is computed from that state and the request; writes change it.
 *
 * Password rule (api.md 1.9): the app sends its stored password as Base64 of an RSA/ECB/PKCS1 encryption
 * with the app's public key (CommonConstant.PWD_RSA). The private key of that pair is not to be had and
 * the app's key stays as it is, so this server never decrypts: a call that carries a password (login,
 * avatar upload, comment, follow/unfollow user or topic, delete recommendation, profile change) succeeds
 * when the user (user_name or uid) exists and the password sent is not empty. The plain passwords in the
 * seed file are only the ones a person would type; any non-empty password logs a seed user in.
 *
 * For tests: start() (idempotent), stop(), reset() (reload the seed state); main() starts it and blocks.
 * captchaFor(mobile) reads the last SMS code sent to a mobile, as the phone that receives it would;
 * tokenOwner(token) reads whom a push device token was reported for; reports(articleId) the reasons that
 * the report page received for an article; overTls(path) whether a request to path came over TLS.
 * fail(prefixes) and answer(path, json) make chosen paths fail or answer otherwise until the next reset.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public static final String HOST = System.getProperty("stub.host", "127.0.0.1");
    public static final int PORT = 80;

    /** One object for every class loader that loads this class: string literals are interned JVM-wide. */
    private static final Object LOCK = "stub.server.lock";
    private static final String RUNNING_KEY = "stub.server.running";

    private static StubServer instance;

    private final HttpServer http;
    private final HttpsServer https;
    private final Set<String> tlsPaths = ConcurrentHashMap.newKeySet();
    private final ExecutorService executor;
    private final Backend backend;
    /** Path prefixes that answer 500 until the next reset (a server or network failure, for tests). */
    private final List<String> failing = new CopyOnWriteArrayList<>();
    /** Paths with the JSON they answer until the next reset (a server that refuses, for tests). */
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    private StubServer(Backend backend) throws IOException {
        this.backend = backend;
        http = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        String keystore = System.getProperty("stub.keystore");
        https = keystore == null ? null : HttpsServer.create(new InetSocketAddress(HOST, 443), 0);
        if (https != null) {
            https.setHttpsConfigurator(new HttpsConfigurator(tlsContext(keystore)));
            https.setExecutor(executor);
            https.createContext("/", this::handle);
        }
    }

    private static SSLContext tlsContext(String keystore) throws IOException {
        char[] password = "stubtls".toCharArray();
        try (InputStream in = new FileInputStream(keystore)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Starts the server once per JVM (later calls return the running instance). A server that another
     * class loader started (another Robolectric sandbox) is stopped first, so this one can listen.
     */
    public static StubServer start() {
        synchronized (LOCK) {
            if (instance == null) {
                Object other = System.getProperties().get(RUNNING_KEY);
                if (other instanceof Map) {
                    ((Runnable) ((Map<?, ?>) other).get("stop")).run();
                }
                try {
                    StubServer s = new StubServer(Backend.fromSeed());
                    // The dispatcher thread takes the daemon flag of the thread that starts it, so a
                    // test JVM can end without stop().
                    Thread starter = new Thread(() -> {
                        s.http.start();
                        if (s.https != null) {
                            s.https.start();
                        }
                    }, "stub-server-start");
                    starter.setDaemon(true);
                    starter.start();
                    starter.join();
                    instance = s;
                    Map<String, Object> hooks = new HashMap<>();
                    hooks.put("stop", (Runnable) StubServer::stop);
                    hooks.put("reset", (Runnable) StubServer::reset);
                    hooks.put("captcha", (Function<String, String>) StubServer::captchaFor);
                    System.getProperties().put(RUNNING_KEY, hooks);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(e);
                } catch (IOException e) {
                    throw new IllegalStateException("stub server cannot listen on " + HOST + ":" + PORT, e);
                }
            }
            return instance;
        }
    }

    /** Stops the server; a later start() begins again from the seed. */
    public static void stop() {
        synchronized (LOCK) {
            if (instance != null) {
                instance.http.stop(0);
                if (instance.https != null) {
                    instance.https.stop(0);
                }
                instance.executor.shutdownNow();
                instance = null;
                System.getProperties().remove(RUNNING_KEY);
            }
        }
    }

    /** Puts the state of the running server back to the seed data. */
    public static void reset() {
        synchronized (LOCK) {
            if (instance != null) {
                instance.backend.load();
                instance.failing.clear();
                instance.tlsPaths.clear();
                instance.answers.clear();
            } else if (System.getProperties().get(RUNNING_KEY) instanceof Map) {
                ((Runnable) ((Map<?, ?>) System.getProperties().get(RUNNING_KEY)).get("reset")).run();
            }
        }
    }

    /** The last code "sent by SMS" to this mobile (as the phone that receives it would show), or null. */
    @SuppressWarnings("unchecked")
    public static String captchaFor(String mobile) {
        synchronized (LOCK) {
            if (instance != null) {
                return instance.backend.captchaFor(mobile);
            }
            Object other = System.getProperties().get(RUNNING_KEY);
            return other instanceof Map
                    ? ((Function<String, String>) ((Map<?, ?>) other).get("captcha")).apply(mobile) : null;
        }
    }

    /** The uid the app reported this push device token with (report_token), or null if it never did. */
    public static String tokenOwner(String token) {
        synchronized (LOCK) {
            return instance == null ? null : instance.backend.tokenOwner(token);
        }
    }

    /** The reasons the report page has received for this article, oldest first (empty when none). */
    public static List<String> reports(String articleId) {
        synchronized (LOCK) {
            return instance == null ? new ArrayList<String>() : instance.backend.reportsOf(articleId);
        }
    }

    /** Requests whose path starts with one of these prefixes fail with status 500 until the next reset. */
    public static void fail(String... pathPrefixes) {
        synchronized (LOCK) {
            instance.failing.addAll(Arrays.asList(pathPrefixes));
        }
    }

    /** Whether a request to this path (as normalize gives it) came over TLS since the last reset. */
    public static boolean overTls(String path) {
        synchronized (LOCK) {
            return instance != null && instance.tlsPaths.contains(path);
        }
    }

    /** Requests to this path (decoded, no trailing slash) get this JSON (status 200) until the next reset. */
    public static void answer(String path, String json) {
        synchronized (LOCK) {
            instance.answers.put(path, json);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server listening on http://" + HOST + ":" + PORT);
        Object forever = new Object();
        synchronized (forever) {
            while (true) {
                forever.wait();
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Backend.Resp resp;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.toLowerCase(Locale.ROOT);
            int colon = host.indexOf(':');
            if (colon >= 0) {
                host = host.substring(0, colon);
            }
            String path = normalize(ex.getRequestURI().getRawPath());
            if (ex instanceof HttpsExchange) {
                tlsPaths.add(path);
            }
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0) {
                if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                    parseMultipart(body, type, params, files);
                } else {
                    parseForm(new String(body, StandardCharsets.ISO_8859_1), params);
                }
            }
            resp = failing.stream().anyMatch(path::startsWith)
                    ? Backend.Resp.text(500, "text/plain; charset=utf-8", "failing (StubServer.fail)")
                    : answers.containsKey(path) ? Backend.Resp.text(200, "application/json; charset=utf-8", answers.get(path))
                    : backend.handle(ex.getRequestMethod(), host, path, params, files);
        } catch (Exception e) {
            e.printStackTrace();
            resp = Backend.Resp.text(500, "text/plain; charset=utf-8", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(resp.status, -1);
        } else {
            ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(resp.body);
            }
        }
        ex.close();
    }

    /** Decoded path without trailing slashes or blanks ("/captcha/mobile_reset_passwd/ " too). */
    static String normalize(String rawPath) {
        String p = decode(rawPath == null ? "" : rawPath, false).trim();
        while (p.contains("//")) {
            p = p.replace("//", "/");
        }
        while (p.endsWith("/") && p.length() > 1) {
            p = p.substring(0, p.length() - 1).trim();
        }
        return p.isEmpty() ? "/" : p;
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq), true);
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
            into.put(k, v);
        }
    }

    /**
     * Percent-decodes to UTF-8. Characters below 256 that are not escapes are taken as raw bytes (a raw
     * UTF-8 request line arrives here as ISO-8859-1 characters).
     */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                b.write(' ');
            } else if (c < 256) {
                b.write(c);
            } else {
                byte[] u = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                b.write(u, 0, u.length);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    static void parseMultipart(byte[] body, String contentType, Map<String, String> params,
                               Map<String, byte[]> files) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = part.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                pos = next;
                continue;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerValue(headers, "name");
            String filename = headerValue(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    files.put(name, data);
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                continue;
            }
            for (String item : line.split(";")) {
                item = item.trim();
                if (item.startsWith(key + "=")) {
                    return item.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
