/*
 * Shared by the home, rank and start tests. start runs an ApiServer and points the Context at it.
 * await polls the main looper until a condition holds. volleyThreads counts live network
 * dispatchers, so tests can see request queues start and end.
 */
package com.cyrano.tvlauncher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import apiserver.ApiServer;

import com.android.volley.NetworkDispatcher;

import java.util.function.BooleanSupplier;

/** Starts the replacement API server on loopback and waits for Volley's replies. */
final class Loopback {
    private Loopback() {
    }

    static ApiServer start(Context context) throws Exception {
        ApiServer server = new ApiServer();
        server.start();
        // configure runs only once the server is up and listening.
        server.configure(context);
        return server;
    }

    /** Idles the main looper, where Volley delivers, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Allows 15 seconds. Each round idles the looper, checks the condition and, if it fails,
        // sleeps 20 ms so the Volley threads can answer; the test fails with "timed out" if the
        // condition never holds.
        long deadline = System.nanoTime() + 15_000_000_000L;
        boolean met;
        // A do-while, so the looper is idled and the condition checked at least once, even when it
        // already holds.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
            if (!met) {
                Thread.sleep(20);
            }
        } while (!met && System.nanoTime() < deadline);
        assertTrue("timed out", met);
    }

    /** The live network threads of all Volley queues. */
    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }
}
