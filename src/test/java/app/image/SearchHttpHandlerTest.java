/*
 * Checks SearchHttpHandler end to end over real HTTP. setUp registers a local receiver for the
 * SEARCH action that records each keyword extra, then starts the loopback server through
 * SearchServerExample.start. Each test sends a request with send and checks the status and the
 * body. Where a broadcast may follow, the test idles the main looper so queued local broadcasts
 * reach the receiver before the keyword list is read. tearDown shuts the server down, so the next
 * test starts its own server on a new port.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.impl.bootstrap.HttpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchHttpHandlerTest {
    private HttpServer server;
    /**
     * Keywords from received SEARCH broadcasts, in arrival order. The receiver runs from the main
     * looper, so tests idle it before reading this list.
     */
    private final List<String> keywords = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                keywords.add(intent.getStringExtra("keyword"));
            }
        }, new IntentFilter("com.cyrano.tvlauncher.SEARCH"));
        server = SearchServerExample.start(context);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown(1, TimeUnit.SECONDS);
    }

    /** Sends a request and gives the status and the body. */
    private String[] send(String method, String path, String form) throws Exception {
        // The server listens on port 0, so the real port is only known after start and is read
        // back here with getLocalPort.
        URL url = new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), server.getLocalPort(), path);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        // HttpURLConnection throws from getInputStream for statuses of 400 and up, so error bodies
        // come from getErrorStream. That can be null when there is no body, and the body is then
        // empty.
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(body);
        }
        // The status is returned as text so tests can compare it with literals such as "200".
        return new String[] {String.valueOf(status), body.toString("UTF-8")};
    }

    @Test
    public void theRootServesTheSearchPage() throws Exception {
        String[] reply = send("GET", "/", null);
        assertEquals("200", reply[0]);
        assertTrue(reply[1].contains("action=\"/action\""));
        assertTrue(reply[1].contains("name=\"word\""));
    }

    @Test
    public void aPostedWordBecomesASearchBroadcast() throws Exception {
        // The form value tv+news is URL-encoded, so the handler has to turn the plus into a space
        // for the keyword to be "tv news". The lang field does not appear in the keyword.
        String[] reply = send("POST", "/action", "lang=zh&word=tv+news");
        assertEquals("200", reply[0]);
        assertEquals("{\"success\": true}", reply[1]);
        // Local broadcasts are delivered from the main looper, so it is idled before the keyword
        // list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("tv news"), keywords);
    }

    @Test
    public void anEmptyWordIsABadRequest() throws Exception {
        assertEquals("400", send("POST", "/action", "word=")[0]);
        // A GET to /action carries no word at all and gets the same 400 as an empty word.
        assertEquals("400", send("GET", "/action", null)[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(keywords.isEmpty());
    }

    @Test
    public void aMissingFileIsNotFound() throws Exception {
        // %3C decodes to '<', which the error page must escape as &lt;, as the next assertion
        // checks.
        String[] reply = send("GET", "/nothing%3Chere.html", null);
        assertEquals("404", reply[0]);
        assertTrue(reply[1].contains("File /nothing&lt;here.html not found"));
    }

    @Test
    public void anotherMethodIsRefused() throws Exception {
        // PUT is answered with 501 even when it carries a valid word, and no broadcast follows.
        assertEquals("501", send("PUT", "/action", "word=x")[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(keywords.isEmpty());
    }
}
