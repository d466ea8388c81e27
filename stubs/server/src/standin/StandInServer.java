/*
 * Stand-in for the app's remote servers (none can be had here): the user centre (user.portal.example,
 * user.app.example, https user.account.example, user.example), the news and comment services
 * (tjv1.browser.example, api.browser.example, portal.example, aboutcomment.browser.example), weather
 * (www.weather-service.example), statistics (tjv1.stats.example, tj.portal.example), feedback (api.example),
 * the points pages (points.example), the Wi-Fi vendor (account.vendor.example, key.vendor.example:1210),
 * downloads (down.example), images (imgmini.news.example) and the WebView pages (home.example, ...).
 * It listens on 127.0.0.1 at ports 80, 1210 and 443 (https for HTTPS_HOSTS, a self-signed certificate made
 * by keytool on first start); stubs/server/hosts maps the hosts to 127.0.0.1 through -Djdk.net.hosts.file.
 * Every answer is computed from what it holds (users, codes, comments, points, ...) and from the small
 * data files in stubs/server/data. It reads no signatures and checks no keys. See ../ENDPOINTS.md.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** Keystore (also the trust store of the JVMs that call the https host). */
    public static final String KEYSTORE = System.getProperty("standin.keystore", "target/standin-keystore.p12");
    public static final String KEYSTORE_PASSWORD = "standin";
    /** The https hosts named in the certificate. */
    static final String[] HTTPS_HOSTS = {"user.account.example", "user.portal.example", "user.app.example",
            "tjv1.browser.example", "down.example"};

    static final int HTTP_PORT = Integer.getInteger("standin.http.port", 80);
    static final int HTTPS_PORT = Integer.getInteger("standin.https.port", 443);
    static final int VENDOR_PORT = Integer.getInteger("standin.vendor.port", 1210);

    private static final List<HttpServer> servers = new ArrayList<HttpServer>();
    private static ExecutorService executor;
    private static PrintWriter logFile;

    static File dataDir;
    static UserCentre users;
    static NewsService news;
    static Services services;

    /**
     * Key of the running server's handle in the system properties. Robolectric loads test classes (this one too)
     * again in its sandbox class loader, so the state that says "running" must be one per JVM: the handle
     * holds only JDK types (a Runnable that stops it, a Function that reads the SMS codes).
     */
    private static final String HANDLE = "standin.server.handle";

    /** Starts the server in this JVM; does nothing when it already runs (from any class loader). */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(HANDLE) != null) {
                return;
            }
            startHere();
            Map<String, Object> handle = new LinkedHashMap<String, Object>();
            handle.put("stop", (Runnable) StandInServer::stopHere);
            handle.put("smsCode", (java.util.function.Function<String, String>) phone -> users.lastCode(phone));
            System.getProperties().put(HANDLE, handle);
        }
    }

    /** Stops the server started by {@link #start()}; its state (users, comments, ...) is dropped. */
    public static void stop() {
        synchronized (System.getProperties()) {
            Map<?, ?> handle = (Map<?, ?>) System.getProperties().remove(HANDLE);
            if (handle != null) {
                ((Runnable) handle.get("stop")).run();
            }
        }
    }

    public static boolean isRunning() {
        return System.getProperties().get(HANDLE) != null;
    }

    /** The last SMS code "sent" to a phone (the same line is in the log), for tests in this JVM. */
    @SuppressWarnings("unchecked")
    public static String lastSmsCode(String phone) {
        Map<?, ?> handle = (Map<?, ?>) System.getProperties().get(HANDLE);
        return handle == null ? null : ((java.util.function.Function<String, String>) handle.get("smsCode")).apply(phone);
    }

    private static void startHere() {
        try {
            dataDir = findDataDir();
            openLog();
            users = new UserCentre(dataDir);
            news = new NewsService(dataDir);
            services = new Services(dataDir);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin");
                t.setDaemon(true);
                return t;
            });
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 50);
            HttpServer vendor = HttpServer.create(new InetSocketAddress("127.0.0.1", VENDOR_PORT), 50);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(serverSslContext()));
            for (HttpServer s : new HttpServer[] {http, vendor, https}) {
                s.createContext("/", StandInServer::handle);
                s.setExecutor(executor);
                s.start();
                servers.add(s);
            }
            log("started on 127.0.0.1:" + HTTP_PORT + ", :" + VENDOR_PORT + ", https :" + HTTPS_PORT + ", data " + dataDir);
        } catch (Exception e) {
            stopHere();
            throw new IllegalStateException("stand-in server did not start: " + e, e);
        }
    }

    private static void stopHere() {
        for (HttpServer s : servers) {
            s.stop(0);
        }
        servers.clear();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        if (logFile != null) {
            logFile.close();
            logFile = null;
        }
    }

    /** {@code main} starts and blocks; {@code main --keystore} only makes the keystore and exits. */
    public static void main(String[] args) throws Exception {
        if (args.length > 0 && args[0].equals("--keystore")) {
            ensureKeystore();
            System.out.println(new File(KEYSTORE).getAbsolutePath());
            return;
        }
        start();
        Runtime.getRuntime().addShutdownHook(new Thread(StandInServer::stop));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- certificate

    /**
     * Makes the PKCS12 keystore with a self-signed certificate for the https hosts, once, and again when a kept
     * keystore's certificate does not name every host of HTTPS_HOSTS.
     */
    public static synchronized File ensureKeystore() throws IOException, InterruptedException {
        File ks = new File(KEYSTORE);
        if (ks.isFile() && namesEveryHost(ks)) {
            return ks;
        }
        ks.delete();
        if (ks.getAbsoluteFile().getParentFile() != null) {
            ks.getAbsoluteFile().getParentFile().mkdirs();
        }
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String h : HTTPS_HOSTS) {
            san.append(",dns:").append(h);
        }
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize",
                "2048", "-validity", "3650", "-dname", "CN=" + HTTPS_HOSTS[0] + ", O=stand-in", "-ext", san.toString(),
                "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", KEYSTORE_PASSWORD, "-keypass",
                KEYSTORE_PASSWORD).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0 || !ks.isFile()) {
            throw new IOException("keytool failed: " + out);
        }
        return ks;
    }

    private static boolean namesEveryHost(File ks) {
        try (InputStream in = new FileInputStream(ks)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, KEYSTORE_PASSWORD.toCharArray());
            List<String> names = new ArrayList<String>();
            for (List<?> san : ((X509Certificate) store.getCertificate("standin")).getSubjectAlternativeNames()) {
                names.add(String.valueOf(san.get(1)));
            }
            return names.containsAll(Arrays.asList(HTTPS_HOSTS));
        } catch (Exception e) {
            return false;
        }
    }

    private static SSLContext serverSslContext() throws Exception {
        File ks = ensureKeystore();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS tables are built once, from the first security provider that offers EC. In a
        // Robolectric JVM that is Conscrypt, which refuses some curves and leaves the tables broken, so
        // they are built here with Conscrypt set aside for the moment.
        Provider[] providers = Security.getProviders();
        for (Provider p : providers) {
            if (p.getClass().getName().contains("conscrypt")) {
                Security.removeProvider(p.getName());
            }
        }
        try {
            ctx.createSSLEngine();
        } finally {
            for (int i = 0; i < providers.length; i++) {
                if (Security.getProvider(providers[i].getName()) == null) {
                    Security.insertProviderAt(providers[i], i + 1);
                }
            }
        }
        return ctx;
    }

    private static File findDataDir() {
        String prop = System.getProperty("standin.data");
        if (prop != null) {
            return new File(prop);
        }
        for (String p : new String[] {"stubs/server/data", "data", "../data", "../../stubs/server/data"}) {
            File f = new File(p);
            if (new File(f, "channels.tsv").isFile()) {
                return f;
            }
        }
        throw new IllegalStateException("stubs/server/data not found from " + new File(".").getAbsolutePath());
    }

    // ---------------------------------------------------------------- log

    private static void openLog() {
        try {
            File f = new File(System.getProperty("standin.log", "target/standin.log"));
            if (f.getAbsoluteFile().getParentFile() != null) {
                f.getAbsoluteFile().getParentFile().mkdirs();
            }
            logFile = new PrintWriter(new FileWriter(f, true), true);
        } catch (IOException e) {
            logFile = null;
        }
    }

    static synchronized void log(String line) {
        String s = "[standin " + new SimpleDateFormat("HH:mm:ss").format(new Date()) + "] " + line;
        System.out.println(s);
        if (logFile != null) {
            logFile.println(s);
        }
    }

    // ---------------------------------------------------------------- requests

    /** One call: host, path, method and the GET query and POST form parameters merged. */
    static class Req {
        String method, host, path, rawQuery, remote;
        Map<String, String> params = new LinkedHashMap<String, String>();
        Map<String, String> headers = new LinkedHashMap<String, String>();

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        String get(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The first non-empty of several parameter names (clients name the same thing differently). */
        String any(String... names) {
            for (String n : names) {
                String v = params.get(n);
                if (v != null && !v.isEmpty()) {
                    return v;
                }
            }
            return "";
        }
    }

    /** One answer. */
    static class Resp {
        int code = 200;
        String type;
        byte[] body;
        Map<String, String> headers = new LinkedHashMap<String, String>();

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    static Resp json(Object value) {
        return new Resp(200, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    static Resp text(int code, String type, String body) {
        return new Resp(code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, String> parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return into;
        }
        for (String part : q.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            // A name sent twice keeps its first value, as a servlet's getParameter reads it.
            into.putIfAbsent(decode(k), decode(v));
        }
        return into;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Req req = new Req();
        Resp resp;
        try {
            req.method = ex.getRequestMethod();
            req.remote = ex.getRemoteAddress().getAddress().getHostAddress();
            String host = ex.getRequestHeaders().getFirst("Host");
            req.host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
            // From the request line as sent: "//taskfinish/..." would parse as a host name.
            String uri = ex.getRequestURI().toString();
            int q = uri.indexOf('?');
            req.path = q < 0 ? uri : uri.substring(0, q);
            req.rawQuery = q < 0 ? null : uri.substring(q + 1);
            for (String h : ex.getRequestHeaders().keySet()) {
                req.headers.put(h.toLowerCase(), ex.getRequestHeaders().getFirst(h));
            }
            parseQuery(req.rawQuery, req.params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ctype = req.headers.getOrDefault("content-type", "");
            if (body.length > 0 && !ctype.startsWith("multipart/")) {
                // POST form (x-www-form-urlencoded, also when the client sends no content type).
                parseQuery(new String(body, StandardCharsets.UTF_8).trim(), req.params);
            }
            resp = route(req);
        } catch (Exception e) {
            log("error on " + req.path + ": " + e);
            resp = text(500, "text/plain; charset=utf-8", "server error: " + e);
        }
        send(ex, req, resp);
    }

    private static void send(HttpExchange ex, Req req, Resp resp) throws IOException {
        byte[] body = resp.body == null ? new byte[0] : resp.body;
        int code = resp.code;
        if (resp.type != null) {
            ex.getResponseHeaders().set("Content-Type", resp.type);
        }
        for (Map.Entry<String, String> h : resp.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        // Range (downloads resume): one "bytes=a-b" range.
        String range = req.headers.get("range");
        if (code == 200 && range != null && range.startsWith("bytes=") && body.length > 0) {
            String[] ab = range.substring(6).split("-", 2);
            try {
                long from = ab[0].isEmpty() ? body.length - Long.parseLong(ab[1]) : Long.parseLong(ab[0]);
                long to = ab.length < 2 || ab[1].isEmpty() || ab[0].isEmpty() ? body.length - 1 : Long.parseLong(ab[1]);
                to = Math.min(to, body.length - 1);
                if (from < 0 || from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                    code = 416;
                    body = new byte[0];
                } else {
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                    byte[] part = new byte[(int) (to - from + 1)];
                    System.arraycopy(body, (int) from, part, 0, part.length);
                    body = part;
                    code = 206;
                }
            } catch (NumberFormatException ignored) {
                // not a range we read: the whole body
            }
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        log(req.method + " " + req.host + req.path + (req.rawQuery == null ? "" : "?" + req.rawQuery) + " -> " + code);
        if ("HEAD".equals(req.method)) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    // ---------------------------------------------------------------- routing

    static Resp route(Req r) throws Exception {
        String p = r.path.toLowerCase().replaceAll("/{2,}", "/");
        // user centre
        if (p.startsWith("/ucenter/") || p.startsWith("/sendmsg/")) {
            if (p.equals("/ucenter/rank/urlbonus")) {
                return users.urlBonus(r);
            }
            return users.handle(p, r);
        }
        // points pages and tasks
        if (r.host.equals("points.example") || p.startsWith("/taskfinish/") || p.startsWith("/mall/")) {
            return users.points(p, r);
        }
        if (p.startsWith("/history2/index/accid/")) {
            return users.exchangeHistoryPage(r.path.substring("/history2/index/accid/".length()));
        }
        if (p.equals("/public/api")) {
            String type = r.get("type");
            if (type.equals("eh")) {
                return users.exchangeTicker(r.getInt("hnum", 50));
            }
            if (type.equals("novel") || type.equals("book")) {
                return services.novels(r);
            }
            if (type.equals("update")) {
                return services.update(r);
            }
            if (type.equals("config")) {
                return services.homeConfig(r);
            }
            return json(map("stat", 1, "msg", "unknown type " + type));
        }
        // news, search, comments, article pages
        if (p.startsWith("/app/")) {
            return news.handle(p, r);
        }
        if (p.startsWith("/comment/")) {
            return news.comments(p, r);
        }
        if (p.equals("/api/gethtml.aspx")) {
            String raw = r.rawQuery == null ? "" : r.rawQuery;
            int at = raw.indexOf("url=");
            return news.articlePage(at < 0 ? "" : raw.substring(at + 4));
        }
        if (p.startsWith("/news/") && p.endsWith(".html")) {
            return news.articlePage("http://" + r.host + r.path);
        }
        // weather, theme store, cities, update, feedback, stats, wifi
        if (p.equals("/tools/getweather.aspx")) {
            return services.weather(r);
        }
        if (p.startsWith("/tools/")) {
            return services.tools(p, r);
        }
        if (p.equals("/feedback/suggest")) {
            return services.feedback(r);
        }
        if (p.startsWith("/appinfo/") || p.startsWith("/appstatistics/")) {
            if (p.equals("/appinfo/put")) {
                return news.uploadChannels(r);
            }
            return services.stats(p, r);
        }
        if (p.equals("/getsdkconfig") || p.equals("/dosdkreg")) {
            return services.wifi(p, r);
        }
        if (p.startsWith("/resource/")) {
            return services.resource(p, r);
        }
        if (isImage(p)) {
            return image(r.host + r.path);
        }
        return services.page(r);
    }

    static boolean isImage(String p) {
        return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif")
                || p.endsWith(".ico") || p.endsWith(".webp");
    }

    /** An image drawn from its path: its colour and the stripe come from the path, so each is distinct. */
    static Resp image(String key) throws IOException {
        int h = key.hashCode();
        BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(h & 0xffffff));
        g.fillRect(0, 0, 96, 64);
        g.setColor(new Color(~h & 0xffffff));
        g.fillRect(0, Math.abs(h % 48), 96, 16);
        g.dispose();
        boolean jpg = key.endsWith(".jpg") || key.endsWith(".jpeg");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, jpg ? "jpg" : "png", out);
        return new Resp(200, jpg ? "image/jpeg" : "image/png", out.toByteArray());
    }

    /** A zip (an APK is one) holding a text entry named after the file: the body of a download. */
    static byte[] zipFile(String name, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/" + name + ".txt"));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- data files

    /** Rows of a tab-separated data file: the first line names the columns, '#' lines are comments. */
    static List<Map<String, String>> readTable(File dir, String name) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        String[] cols = null;
        for (String line : Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            if (cols == null) {
                cols = cells;
                continue;
            }
            Map<String, String> row = new LinkedHashMap<String, String>();
            for (int i = 0; i < cols.length; i++) {
                row.put(cols[i].trim(), i < cells.length ? cells[i].trim() : "");
            }
            rows.add(row);
        }
        return rows;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String today(int daysBack) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - daysBack * 86400000L));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
