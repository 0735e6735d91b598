/*
 * Robolectric tests for helpers in app.image: the blur, the network speed text, zlib inflating,
 * the stored VIP expiry, three text ciphers and a hostname verifier. Each test sets its inputs
 * directly (pixels, the shadowed clock and byte counter, preferences or the default verifier) and
 * checks exact results. The verifier test restores the global default in a finally block, so later
 * tests see it unchanged.
 */
package app.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Test
    public void blurSpreadsAnEdgeAndKeepsTheSourceUnlessInPlace() {
        // An 8x8 image with black columns 0..3 and white columns 4..7 puts a sharp edge between
        // x=3 and x=4.
        Bitmap src = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                src.setPixel(x, y, x < 4 ? Color.BLACK : Color.WHITE);
            }
        }
        Bitmap out = FastBlur.blur(src, 2, false);
        int left = Color.red(out.getPixel(3, 4));
        int right = Color.red(out.getPixel(4, 4));
        // After a radius-2 blur, both sides of the edge must be grey with the black side still
        // darker. Column 0 is more than the radius away from the edge and must stay pure black.
        assertTrue(left > 0 && left < right && right < 255);
        assertEquals(0, Color.red(out.getPixel(0, 4)));
        // The source keeps its pixels because inPlace is false, so the blur wrote into a new
        // bitmap.
        assertEquals(Color.BLACK, src.getPixel(3, 4));

        // A radius of 0 gives null, and with inPlace true the very same bitmap object comes back.
        assertNull(FastBlur.blur(src, 0, false));
        assertTrue(FastBlur.blur(src, 1, true) == src);
    }

    @Test
    @Config(instrumentedPackages = "app.image")
    public void speedTextFormatsTheRateSinceTheLastCall() {
        // The first call only records a baseline of 1000 received bytes and the time; its result
        // is ignored.
        ShadowTrafficStats.setTotalRxBytes(1000);
        NetworkSpeed.getSpeedText();
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
        ShadowTrafficStats.setTotalRxBytes(1000 + 3145728);
        // 3,145,728 bytes in 2000 ms is 1,572,864 bytes per second, which is 1.5 when 1 MB is
        // 1,048,576 bytes.
        assertEquals("1.5MB/s", NetworkSpeed.getSpeedText());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        ShadowTrafficStats.setTotalRxBytes(1000 + 3145728 + 2048);
        // 2048 bytes in one second shows as 2KB/s with 1 KB = 1024 bytes, with no decimal for a
        // whole number.
        assertEquals("2KB/s", NetworkSpeed.getSpeedText());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        ShadowTrafficStats.setTotalRxBytes(1000 + 3145728 + 2048 + 100);
        // Under 1024 bytes per second, the rate is given in plain bytes.
        assertEquals("100B/s", NetworkSpeed.getSpeedText());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        // The counter drops to 0, so the difference is negative, and the expected text is 0KB/s
        // rather than a negative rate.
        ShadowTrafficStats.setTotalRxBytes(0);
        assertEquals("0KB/s", NetworkSpeed.getSpeedText());
    }

    @Test
    public void inflateUndoesZlibAndRejectsOtherInput() throws Exception {
        // The text is 59 characters repeated 10 times, 590 bytes, and one deflate call with finish
        // fits its packed form in the 4096-byte buffer.
        byte[] plain = "hello hello hello, a longer text than one 256 byte buffer? ".repeat(10)
                .getBytes(StandardCharsets.UTF_8);
        Deflater deflater = new Deflater();
        deflater.setInput(plain);
        deflater.finish();
        byte[] buf = new byte[4096];
        int n = deflater.deflate(buf);
        // Only the n bytes that deflate wrote form the stream; the rest of buf is unused zeros and
        // must not be passed on.
        byte[] packed = Arrays.copyOf(buf, n);
        assertArrayEquals(plain, ZlibUtils.inflate(packed));
        // Input without a zlib header gives null, not an exception. The cut stream below runs on
        // another thread with a 10-second limit, so a hang fails the test with a timeout instead
        // of blocking it.
        assertNull(ZlibUtils.inflate("not zlib at all".getBytes(StandardCharsets.UTF_8)));
        // a cut stream ends too: no endless wait for more input
        assertNull(CompletableFuture.supplyAsync(() -> ZlibUtils.inflate(
                Arrays.copyOf(packed, n / 2))).get(10, TimeUnit.SECONDS));
    }

    @Test
    public void vipHoldsUntilTheStoredExpiry() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The expiry is stored in seconds, so the clock is divided down from milliseconds. One
        // hour ahead counts as VIP and one hour behind does not.
        long now = System.currentTimeMillis() / 1000;
        assertVip(ctx, String.valueOf(now + 3600), true);
        assertVip(ctx, String.valueOf(now - 3600), false);
        assertVip(ctx, "999999999", true);
        // Non-numeric text such as soon counts as not VIP instead of throwing.
        assertVip(ctx, "soon", false);
        assertVip(ctx, "", false);
    }

    private static void assertVip(Context ctx, String value, boolean expected) {
        // commit writes synchronously, so isVip reads the new value at once. The stored value is
        // the assert message, which names the failing case.
        ctx.getSharedPreferences("cyrano", 0).edit().putString("vip", value).commit();
        assertEquals(value, expected, AppPrefs.isVip(ctx));
    }

    @Test
    public void theThreeSchemesRoundTripOnlyWithTheirKey() throws Exception {
        String text = "token=abc&markcode=42&t=1700000000";
        // CryptoUtils gives an empty string, not an exception, for a wrong key. Every scheme does
        // the same for empty input.
        assertEquals(text, CryptoUtils.decrypt(CryptoUtils.encrypt(text, "k1"), "k1"));
        assertEquals("", CryptoUtils.decrypt(CryptoUtils.encrypt(text, "k1"), "k2"));
        assertEquals("", CryptoUtils.decrypt("", "k1"));
        assertEquals(text, CipherUtils.decrypt(CipherUtils.encrypt(text, "k1"), "k1"));
        assertEquals("", CipherUtils.decrypt("", "k1"));
        // AesUtils takes the key first and the iv last in both directions, unlike the other two,
        // where the key follows the text.
        assertEquals(text, AesUtils.decrypt("k1", AesUtils.encrypt("k1", text, "iv"), "iv"));
        assertEquals("", AesUtils.decrypt("k1", "", "iv"));
        // The ciphertext must differ from the plain text, so an encrypt that returned its input
        // unchanged would fail here.
        assertFalse(text.equals(AesUtils.encrypt("k1", text, "iv")));
    }

    @Test
    public void theVerifierAsksTheDefaultCapturedWhenMade() {
        // The default verifier is global to the JVM, so it is saved here and restored in finally.
        HostnameVerifier before = HttpsURLConnection.getDefaultHostnameVerifier();
        try {
            HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> host.equals("good.example"));
            // The verifier is made while the default accepts only good.example. The default then
            // changes to accept everything, and the verifier must still reject other.example,
            // which shows it asks the default captured when it was made.
            HostnameVerifier verifier = TrustAllHostnameVerifier.trustAllHostnameVerifier();
            HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> true);
            assertTrue(verifier.verify("good.example", null));
            assertFalse(verifier.verify("other.example", null));
        } finally {
            HttpsURLConnection.setDefaultHostnameVerifier(before);
        }
    }
}
