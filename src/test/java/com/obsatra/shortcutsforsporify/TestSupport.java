/*
 * Shared static helpers for the Robolectric tests, each tied to the current test's application
 * through context(). reset() must run first in each test, before any activity, widget or SlotLab
 * use, because the singletons and static flags it clears outlive a single test. servePage() and
 * pageLink() go together: the link names the port the server was given, and the caller must stop
 * the server. waitFor() is how tests meet work that finishes off the main thread.
 */
package com.obsatra.shortcutsforsporify;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.obsatra.shortcutsforsporify.database.Slot;
import com.obsatra.shortcutsforsporify.database.SlotBaseHelper;
import com.obsatra.shortcutsforsporify.database.SlotLab;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Resets the process-wide singletons, stores slots, sets what a device has (a signature, a
 * network), serves a music page on localhost and waits for background work.
 */
class TestSupport {

    static Context context() {
        // Robolectric gives each test a new application, so this is asked for each time rather
        // than kept.
        return RuntimeEnvironment.getApplication();
    }

    static void reset() {
        // Static instances left from an earlier test would hold that test's context and data;
        // clearing the fields makes the next use start from null.
        ReflectionHelpers.setStaticField(SlotLab.class, "sSlotLab", null);
        ReflectionHelpers.setStaticField(SlotBaseHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        SingleFragmentActivity.preserved = false;
        SlotFragment.mState = -1;
        setOnline(false);
        // Gives the package one fixed signature, so code that reads the app's signatures finds
        // exactly one.
        shadowOf(context().getPackageManager())
                .getInternalMutablePackageInfo(context().getPackageName())
                .signatures = new Signature[]{new Signature("0a0b0c0d")};
    }

    /**
     * Stores a slot with only a title and a link; no photo file is written.
     */
    static Slot addSlot(String title, String link) {
        Slot slot = new Slot();
        slot.setTitle(title);
        slot.setTargetLink(link);
        SlotLab.get(context()).addSlot(slot);
        return slot;
    }

    /** Offline unless a test sets it online, so that nothing reaches past this machine. */
    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info at all stands for offline; online is a connected Wi-Fi network.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Serves /spotify/playlist/1, whose og:image is /cover.png and twitter:title is the title.
     */
    static HttpServer servePage(String title) throws Exception {
        // Port 0 lets the system pick a free port, which the next line reads back.
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://localhost:" + server.getAddress().getPort();
        final byte[] page = ("<html><head><meta property=\"og:image\" content=\"" + base + "/cover.png\">"
                + "<meta property=\"twitter:title\" content=\"" + title + "\"></head></html>")
                .getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 64 by 64 PNG, served as the cover picture.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] cover = png.toByteArray();
        // One context on / answers every path: /cover.png gets the image and any other path the
        // page, so the playlist path in pageLink needs no handler of its own.
        server.createContext("/", exchange -> {
            boolean isCover = exchange.getRequestURI().getPath().equals("/cover.png");
            byte[] body = isCover ? cover : page;
            exchange.getResponseHeaders().add("Content-Type", isCover ? "image/png" : "text/html");
            // The length is fixed to the body's size; closing the stream ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String pageLink(HttpServer server) {
        return "http://localhost:" + server.getAddress().getPort() + "/spotify/playlist/1";
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, because the looper's clock below is simulated.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any waiting, so one that already holds returns at once.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Advancing the clock also lets delayed work on background loopers run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // A real sleep gives other threads time, which idling the looper alone does not.
            Thread.sleep(20);
        }
    }
}
