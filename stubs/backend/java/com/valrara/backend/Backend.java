// Stand-in for the app's backend: the API, CDN, analytics and link hosts that the app calls by URL stand for
// one backend that can't be had here. The JVM's hosts file points those names at 127.0.0.1, where this server
// answers HTTPS on 443 and HTTP on 80 with its own certificate, routing by method and path whatever the host.
package com.valrara.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Start with {@link #start(Path)} (or {@link #start()}, which reads -Dbackend.data). Starting again in the
 * same JVM hands back the running server when it serves the same data folder; otherwise the running one
 * (even one loaded by another class loader, such as another Robolectric sandbox) is stopped first.
 * System properties: backend.keystore (PKCS12 with the server certificate; without it only HTTP runs),
 * backend.keystore.password (default changeit), backend.data, backend.https.port (443), backend.http.port (80),
 * backend.log (true prints one line per request).
 */
public final class Backend {
    /** What another class loader's instance exposes to this one: the JVM-wide handle of the running server. */
    public interface Control {
        String getDataDir();

        void stop();
    }

    private static final String MBEAN = "com.valrara.backend:type=Backend";
    private static Backend running;

    private final Path dataDir;
    private final Store store;
    private final Router router = new Router();
    private final ExecutorService pool;
    private final HttpServer http;
    private final HttpsServer https;
    private final boolean log = Boolean.getBoolean("backend.log");

    public static Backend start() {
        String dir = System.getProperty("backend.data");
        if (dir == null) throw new IllegalStateException("-Dbackend.data is not set");
        return start(Path.of(dir));
    }

    public static synchronized Backend start(Path dataDir) {
        Path dir = dataDir.toAbsolutePath().normalize();
        if (running != null && running.dataDir.equals(dir)) return running;
        try {
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName(MBEAN);
            if (mbs.isRegistered(name)) mbs.invoke(name, "stop", null, null);
            Backend b = new Backend(dir);
            mbs.registerMBean(new StandardMBean(new Control() {
                public String getDataDir() {
                    return b.dataDir.toString();
                }

                public void stop() {
                    b.stop();
                }
            }, Control.class), name);
            running = b;
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start: " + e, e);
        }
    }

    private Backend(Path dataDir) throws Exception {
        this.dataDir = dataDir;
        this.store = new Store(dataDir);
        AppApi.register(router);
        FeedApi.register(router);
        HomeApi.register(router);
        Assets.register(router);
        ContentApi.register(router);
        UserApi.register(router);
        ChatApi.register(router);
        CommunityApi.register(router);
        PollApi.register(router);
        SessionApi.register(router);
        ShopApi.register(router);
        AmaApi.register(router);
        PeriodApi.register(router);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            t.setUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
            return t;
        });
        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        http = HttpServer.create(new InetSocketAddress(loopback, Integer.getInteger("backend.http.port", 80)), 50);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        String keystore = System.getProperty("backend.keystore");
        if (keystore != null) {
            https = HttpsServer.create(new InetSocketAddress(loopback, Integer.getInteger("backend.https.port", 443)), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(tls(Path.of(keystore),
                    System.getProperty("backend.keystore.password", "changeit").toCharArray())));
            https.createContext("/", this::exchange);
            https.setExecutor(pool);
        } else {
            https = null;
            System.err.println("backend stand-in: no -Dbackend.keystore, so HTTPS is off");
        }
        http.start();
        if (https != null) https.start();
    }

    private static SSLContext tls(Path keystore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore.toFile())) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Stops both servers; a later {@link #start(Path)} starts a new one with an empty store. */
    public void stop() {
        synchronized (Backend.class) {
            if (https != null) https.stop(0);
            http.stop(0);
            pool.shutdownNow();
            if (running == this) running = null;
            try {
                ObjectName name = new ObjectName(MBEAN);
                MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
                if (mbs.isRegistered(name) && dataDir.toString().equals(mbs.getAttribute(name, "DataDir"))) {
                    mbs.unregisterMBean(name);
                }
            } catch (Exception ignored) {
                // already gone
            }
        }
    }

    /** The server this class loader started, or null. */
    public static synchronized Backend running() {
        return running;
    }

    public Store store() {
        return store;
    }

    public Path dataDir() {
        return dataDir;
    }

    /**
     * For tests of the app's error paths without losing what the store keeps: while negative the stand-in is
     * down (connections close unanswered, as a stopped server's would fail); while positive the gateway in
     * front of it answers that HTTP status (502, 503, ...). 0 serves as usual.
     */
    public volatile int outage;

    private void exchange(HttpExchange ex) throws IOException {
        if (outage != 0) {
            if (outage > 0) {
                byte[] body = ("<html><body>Error " + outage + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html");
                ex.sendResponseHeaders(outage, body.length);
                ex.getResponseBody().write(body);
            }
            ex.close();
            return;
        }
        Reply reply;
        String line = ex.getRequestMethod() + " " + ex.getRequestURI();
        try {
            Call call = new Call(ex);
            line = call.toString();
            synchronized (store) {
                reply = router.route(call, store);
            }
            if (reply == null && call.method.equals("GET")
                    && (call.path.startsWith("/images/") || Assets.IMAGE.matcher(call.path).matches())) {
                reply = Assets.image(call);
            }
            if (reply == null) reply = Reply.error(404, "not_found", "No route for " + call.method + " " + call.path);
        } catch (Reply.Fail f) {
            reply = f.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, "server_error", String.valueOf(e));
        }
        if (log) System.out.println("backend " + reply.status + " " + line);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Runs the stand-in alone: {@code Backend [dataDir [keystore.p12]]} (defaults: -Dbackend.data, -Dbackend.keystore). */
    public static void main(String[] args) throws Exception {
        if (args.length > 0) System.setProperty("backend.data", args[0]);
        if (args.length > 1) System.setProperty("backend.keystore", args[1]);
        if (System.getProperty("backend.log") == null) System.setProperty("backend.log", "true");
        Backend b = start();
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        System.out.println("backend stand-in: data " + b.dataDir + ", HTTP 127.0.0.1:" + b.http.getAddress().getPort()
                + (b.https == null ? "" : ", HTTPS 127.0.0.1:" + b.https.getAddress().getPort()));
        new CountDownLatch(1).await();
    }
}
