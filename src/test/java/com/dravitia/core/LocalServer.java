/*
 * Runs a real HTTP server on the loopback interface so Robolectric tests can see what the app
 * under test posted over the network. One handler on the root context serves every path. It reads
 * the whole request body, keeps the latest Cookie header, appends "path body" to a thread-safe
 * list, and answers with the current code and body. Tests may change that code and body between
 * requests. count and await search the recorded list, and launch starts AppActivity with its
 * metadata URLs aimed at a chosen server.
 */
package com.dravitia.core;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.javascript.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test helper: a server on 127.0.0.1 keeping "path body" of each request (and its Cookie), answering code and body. */
public class LocalServer {
    /**
     * The server's handler thread appends here while the test thread reads, hence a copy-on-write
     * list. Entries are never removed, so counts only grow over a server's life.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public volatile String cookie;
    /**
     * Read again on every request, so changing code or body affects the next response only.
     */
    public volatile int code = 200;
    public volatile String body = "{}";
    private final HttpServer server;

    public LocalServer(int port) throws IOException {
        // Port 0 lets the system pick a free port, and url() reports the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            InputStream is = ex.getRequestBody();
            // Drains the body up to end of stream before replying, so the recorded text is the
            // complete payload.
            for (int b; (b = is.read()) != -1; ) in.write(b);
            cookie = ex.getRequestHeaders().getFirst("Cookie");
            requests.add(ex.getRequestURI().getPath() + " " + in.toString("UTF-8"));
            byte[] out = body.getBytes("UTF-8");
            // Sends the exact byte length of the UTF-8 body. HttpServer treats a length of 0, as
            // with an empty body, as chunked output.
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** How many requests hold every part. */
    public int count(String... parts) {
        int n = 0;
        for (String r : requests) {
            boolean all = true;
            // A request counts only if it contains every fragment as a substring. With no
            // fragments at all, every request counts.
            for (String p : parts) all &= r.contains(p);
            if (all) n++;
        }
        return n;
    }

    /** Waits up to 10 s for a request holding every part. */
    public boolean await(String... parts) throws InterruptedException {
        // 200 polls of 50 ms make up the ten seconds. The loop exits early at the first match, and
        // the final count decides the result.
        for (int i = 0; i < 200 && count(parts) == 0; i++) Thread.sleep(50);
        return count(parts) > 0;
    }

    /** Launches AppActivity with its log URLs pointed here (activation at activeUrl), READ_PHONE_STATE granted or not. */
    public static ActivityController<AppActivity> launch(String logUrl, String activeUrl, boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        // Edits the application metadata held by Robolectric's package manager before the activity
        // is built, so these values are already present during setup.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("com.dravitia.gleesdk.GleeActivity.logUrl", logUrl);
        meta.putString("com.dravitia.gleesdk.GleeActivity.activeUrl", activeUrl);
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // setup() takes the activity through create, start, resume and visible before returning
        // the controller.
        return Robolectric.buildActivity(AppActivity.class).setup();
    }
}
