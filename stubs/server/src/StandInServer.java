/*
 * Stand-in backend for the app's servers (the hard-coded *.example hosts). JDK only
 * (com.sun.net.httpserver); no such server exists here, so this one answers every handler and
 * action the app calls, computed from the seed data (stubs/server/seed.json) and the request, and
 * keeps what the app posts in memory so a later read sees it.
 *
 * Start:   bash stubs/server/run.sh            (from the project root; compiles into
 *                                              target/standin-server/classes, then runs)
 *   or:    java -cp target/standin-server/classes StandInServer [options]
 * Main class: StandInServer (default package). Options (all optional):
 *   --root DIR     project root; the relative paths below resolve against it (default: cwd)
 *   --http PORT    plain HTTP port (default 80)
 *   --https PORT   HTTPS port (default 443; 0 = no HTTPS)
 *   --seed FILE    seed data (default stubs/server/seed.json)
 *   --hosts FILE   hosts file whose names go into the certificate (default stubs/hosts)
 *   --trust FILE   truststore written at start for clients (default target/standin-trust.jks,
 *                  type JKS, password "changeit")
 * The app's JVM reaches it with -Djdk.net.hosts.file=stubs/hosts (every host -> 127.0.0.1) and
 * trusts the HTTPS certificate with -Djavax.net.ssl.trustStore=target/standin-trust.jks
 * -Djavax.net.ssl.trustStorePassword=changeit. The certificate is self-signed, made at each start
 * with keytool for every name in the hosts file. The server is ready (truststore written, HTTPS
 * up) once the HTTP port accepts connections: it is opened last. Stop it by ending its process.
 *
 * Dispatch: the host map.example answers the Baidu search stand-ins (MapActions); paths under
 * /client/api/sdk/ answer the guards SDK (GuardsActions); a path ending in <Handler>.ashx goes to
 * that handler's action, taken from the query's or the form's "action"; ver.json, City/Search and
 * GetHotelList answer the version and hotel APIs; image paths get a generated picture (or the
 * uploaded one); .aspx/.html pages get a small HTML page. /standin/code?to=PHONE_OR_ADDRESS answers
 * the latest verification code sent there, to this machine only. Every handler accepts GET and POST and
 * every answer carries Content-Length. An unknown action answers 200 with an empty body and logs a
 * line on stderr.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** One action of one handler: the answer (String, Map/List as JSON, Raw), or null = unknown. */
    interface Action {
        Object run(Req r) throws Exception;
    }

    /** An answer with its own content type and status. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] data;

        Raw(int status, String type, byte[] data) {
            this.status = status;
            this.type = type;
            this.data = data;
        }

        static Raw html(String body) {
            return new Raw(200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** handler file name (e.g. "MobileDestinationHandler.ashx") -> action -> code; case-insensitive. */
    static final Map<String, Map<String, Action>> HANDLERS = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** Images uploaded through UploadImageHandler.ashx, by file name. */
    static final Map<String, byte[]> UPLOADS = new HashMap<>();
    private static final Map<String, byte[]> PICTURES = new HashMap<>();
    /** The latest verification code sent (by SMS or e-mail) to each phone number or e-mail address. */
    static final Map<String, String> SENT = new HashMap<>();

    static Db db;

    static void on(String handler, String action, Action a) {
        HANDLERS.computeIfAbsent(handler, k -> new TreeMap<>(String.CASE_INSENSITIVE_ORDER)).put(action, a);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Map<String, String> opt = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            opt.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        Path root = Paths.get(opt.getOrDefault("root", ".")).toAbsolutePath().normalize();
        int httpPort = Integer.parseInt(opt.getOrDefault("http", "80"));
        int httpsPort = Integer.parseInt(opt.getOrDefault("https", "443"));
        Path seed = root.resolve(opt.getOrDefault("seed", "stubs/server/seed.json"));
        Path hosts = root.resolve(opt.getOrDefault("hosts", "stubs/hosts"));
        Path trust = root.resolve(opt.getOrDefault("trust", "target/standin-trust.jks"));

        db = new Db(seed);
        DestinationActions.register(db);
        TravelActions.register(db);
        MemberActions.register(db);
        ArticleActions.register(db);
        GroupActions.register(db);
        PoiActions.register(db);

        // HTTPS (and the truststore) first and plain HTTP last, so that once port 80 answers,
        // everything is ready.
        if (httpsPort > 0) {
            // the port first: a second start that finds it taken leaves the running server's truststore alone
            HttpsServer https = HttpsServer.create(new InetSocketAddress(httpsPort), 64);
            SSLContext ssl = makeTls(hostNames(hosts), trust);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", StandInServer::handle);
            https.setExecutor(Executors.newFixedThreadPool(4));
            https.start();
            System.err.println("StandInServer: HTTPS on port " + https.getAddress().getPort()
                    + ", truststore " + trust + " (password changeit)");
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(httpPort), 64);
        http.createContext("/", StandInServer::handle);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();
        System.err.println("StandInServer: HTTP on port " + http.getAddress().getPort());
        System.err.println("StandInServer ready");
    }

    // ------------------------------------------------------------------ TLS

    static Set<String> hostNames(Path hostsFile) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        if (Files.exists(hostsFile)) {
            for (String line : Files.readAllLines(hostsFile, StandardCharsets.UTF_8)) {
                line = line.replaceAll("#.*", "").trim();
                if (line.isEmpty()) {
                    continue;
                }
                String[] parts = line.split("\\s+");
                for (int i = 1; i < parts.length; i++) {
                    names.add(parts[i]);
                }
            }
        }
        names.add("localhost");
        return names;
    }

    /** Makes a self-signed key pair with keytool for every host name and writes the truststore. */
    static SSLContext makeTls(Set<String> names, Path trust) throws Exception {
        Path dir = Files.createTempDirectory("standin-tls");
        Path keyStore = dir.resolve("server.p12");
        Path cert = dir.resolve("server.cer");
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String n : names) {
            san.append(",dns:").append(n);
        }
        keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=tourism.example, O=Stand-in backend", "-ext", san.toString(),
                "-keystore", keyStore.toString(), "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit");
        keytool("-exportcert", "-alias", "standin", "-keystore", keyStore.toString(), "-storetype", "PKCS12",
                "-storepass", "changeit", "-file", cert.toString());
        Files.createDirectories(trust.toAbsolutePath().getParent());
        Path tmpTrust = trust.resolveSibling(trust.getFileName() + ".tmp");
        Files.deleteIfExists(tmpTrust);
        keytool("-importcert", "-noprompt", "-alias", "standin", "-file", cert.toString(),
                "-keystore", tmpTrust.toString(), "-storetype", "JKS", "-storepass", "changeit");
        Files.move(tmpTrust, trust, java.nio.file.StandardCopyOption.REPLACE_EXISTING,
                java.nio.file.StandardCopyOption.ATOMIC_MOVE);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore.toFile())) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        Files.deleteIfExists(keyStore);
        Files.deleteIfExists(cert);
        Files.deleteIfExists(dir);
        return ctx;
    }

    private static void keytool(String... args) throws Exception {
        String home = System.getProperty("java.home");
        Path tool = Paths.get(home, "bin", "keytool");
        List<String> cmd = new ArrayList<>();
        cmd.add(Files.exists(tool) ? tool.toString() : "keytool");
        for (String a : args) {
            cmd.add(a);
        }
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(Req.readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + " failed: " + out);
        }
    }

    // ------------------------------------------------------------------ dispatch

    static void handle(HttpExchange ex) throws IOException {
        Object answer;
        Req r = null;
        try {
            r = new Req(ex);
            synchronized (db) {
                answer = route(r);
            }
        } catch (Exception e) {
            System.err.println("StandInServer: error on " + (r == null ? ex.getRequestURI() : r) + ": " + e);
            e.printStackTrace();
            answer = new Raw(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        send(ex, answer);
    }

    static Object route(Req r) throws Exception {
        String leaf = r.leaf();
        String lower = leaf.toLowerCase(Locale.ROOT);
        if (r.path.equals("/standin/code")) {
            // the latest code sent to ?to=, as its owner reads it in the message; to this machine only
            return r.local ? SENT.getOrDefault(r.p("to"), "")
                    : new Raw(403, "text/plain; charset=utf-8", "this machine only".getBytes(StandardCharsets.UTF_8));
        }
        if (r.host.equals("map.example")) {
            return orEmpty(r, MapActions.answer(db, r), "map path " + r.path);
        }
        if (r.path.contains("/client/api/sdk/")) {
            return orEmpty(r, GuardsActions.answer(db, r), "guards path " + r.path);
        }
        if (lower.endsWith(".ashx")) {
            Map<String, Action> actions = HANDLERS.get(leaf);
            String action = r.action();
            Action a = actions == null ? null : actions.get(action);
            if (a == null && actions != null) {
                a = actions.get("*");
            }
            if (a == null && !action.isEmpty()) {
                // An action the app sends to another handler than the one that has it: answered
                // by the one handler that knows the action, if exactly one does.
                Action only = null;
                int found = 0;
                for (Map.Entry<String, Map<String, Action>> e : HANDLERS.entrySet()) {
                    if (e.getValue().containsKey(action)) {
                        only = e.getValue().get(action);
                        found++;
                    }
                }
                if (found == 1) {
                    System.err.println("StandInServer: action '" + action + "' sent to " + leaf + ", answered as its own handler would");
                    a = only;
                }
            }
            Object out = a == null ? null : a.run(r);
            return orEmpty(r, out, "action '" + action + "' of " + leaf);
        }
        if (lower.equals("ver.json")) {
            List<Object> list = new ArrayList<>();
            list.add(db.obj("version"));
            return list;
        }
        if (r.path.toLowerCase(Locale.ROOT).endsWith("/city/search")) {
            return PoiActions.elongCities(db, r);
        }
        if (lower.equals("gethotellist")) {
            return PoiActions.elongHotels(db, r);
        }
        if (lower.matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)$")) {
            return picture(leaf);
        }
        if (lower.endsWith(".apk")) {
            return new Raw(404, "text/plain; charset=utf-8", "no newer package".getBytes(StandardCharsets.UTF_8));
        }
        if (lower.endsWith(".aspx") || lower.endsWith(".html") || lower.endsWith(".htm") || r.path.length() > 1) {
            return Pages.page(db, r);
        }
        return Raw.html("<html><body><h1>Stand-in backend</h1></body></html>");
    }

    private static Object orEmpty(Req r, Object out, String what) {
        if (out == null) {
            System.err.println("StandInServer: unknown " + what + " (" + r + ")");
            return "";
        }
        return out;
    }

    static void send(HttpExchange ex, Object answer) throws IOException {
        int status = 200;
        String type;
        byte[] data;
        if (answer instanceof Raw) {
            Raw raw = (Raw) answer;
            status = raw.status;
            type = raw.type;
            data = raw.data;
        } else if (answer instanceof String) {
            type = "text/plain; charset=utf-8";
            data = ((String) answer).getBytes(StandardCharsets.UTF_8);
        } else {
            type = "application/json; charset=utf-8";
            data = Json.write(answer).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        // -1 makes the server send "Content-Length: 0" for an empty answer.
        ex.sendResponseHeaders(status, data.length == 0 || head ? -1 : data.length);
        if (!head && data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
        ex.close();
    }

    // ------------------------------------------------------------------ pictures

    /** The uploaded picture of that name, or a generated one (a colour from the name). */
    static Raw picture(String name) throws IOException {
        byte[] up = UPLOADS.get(name);
        if (up != null) {
            return new Raw(200, guessType(name), up);
        }
        byte[] png = PICTURES.get(name);
        if (png == null) {
            int h = name.hashCode();
            Color base = new Color(80 + (h & 0x7f), 80 + ((h >> 8) & 0x7f), 80 + ((h >> 16) & 0x7f));
            BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(base);
            g.fillRect(0, 0, 320, 200);
            g.setColor(base.brighter());
            g.fillOval(200, 20, 80, 80);
            g.setColor(base.darker());
            g.fillPolygon(new int[]{0, 110, 220}, new int[]{200, 80, 200}, 3);
            g.fillPolygon(new int[]{140, 240, 320, 320}, new int[]{200, 110, 170, 200}, 4);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            PICTURES.put(name, png);
        }
        return new Raw(200, "image/png", png);
    }

    static String guessType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        return "image/jpeg";
    }
}
