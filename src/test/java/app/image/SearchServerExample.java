/*
 * Hosts the search handler for manual use and for SearchHttpHandlerTest. start builds an HttpCore
 * server bound to loopback on a port the system picks, and returns it already running. The serve
 * test registers a receiver that prints each SEARCH keyword, starts the server and prints its
 * address. It then idles the main looper every 50 ms, so broadcasts are delivered while requests
 * come in, until the time runs out. The finally block shuts the server down even when the loop is
 * interrupted.
 */
package app.image;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import org.apache.http.impl.bootstrap.HttpServer;
import org.apache.http.impl.bootstrap.ServerBootstrap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search page's host (see the README): HttpCore 4's server on loopback with
 * SearchHttpHandler for every path, inside the app's Context, printing the keyword of each
 * SEARCH broadcast. It stops after -Dsearch.seconds (120 by default), or at Ctrl-C.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchServerExample {

    /** Starts the server on a free loopback port with the handler registered for every path. */
    static HttpServer start(Context context) throws Exception {
        // Port 0 lets the system choose a free port, which callers read back with getLocalPort.
        // The "*" pattern sends every path to the one handler, which itself tells the page,
        // /action and missing files apart.
        HttpServer server = ServerBootstrap.bootstrap()
                .setLocalAddress(InetAddress.getLoopbackAddress())
                .setListenerPort(0)
                .registerHandler("*", new SearchHttpHandler(context))
                .create();
        server.start();
        return server;
    }

    @Test
    public void serve() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                System.out.println("SEARCH: " + intent.getStringExtra("keyword"));
            }
        }, new IntentFilter("com.cyrano.tvlauncher.SEARCH"));
        HttpServer server = start(context);
        System.out.println("Search page at http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getLocalPort() + "/");
        // Long.getLong reads the search.seconds system property and falls back to 120. For
        // example, -Dsearch.seconds=30 makes the loop run for 30000 ms.
        long end = System.currentTimeMillis() + 1000L * Long.getLong("search.seconds", 120);
        try {
            while (System.currentTimeMillis() < end) {
                // Without this idle the printing receiver would never run, because local
                // broadcasts are delivered from the main looper.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        } finally {
            server.shutdown(1, TimeUnit.SECONDS);
        }
    }
}
