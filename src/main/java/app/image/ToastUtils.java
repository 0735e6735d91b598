/*
 * Helpers for the app's requests and messages: signing an app key, URL-encoding a search keyword,
 * reading the device's Android id, and showing toasts whose view is built in code.
 */
package app.image;

import android.content.Context;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrano.tvlauncher.utils.Constant;
import com.cyrano.tvlauncher.utils.Md5Encoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ToastUtils {
    /** The request signature of an app key: the MD5 of the key joined with the settings key. */
    public static String buildSign(String appKey) {
        // The app key and Constant.d are joined with & before Md5Encoder encodes them.
        return Md5Encoder.encode(appKey + "&" + Constant.d);
    }

    /** The keyword as a URL query value (UTF-8). */
    public static String encodeKeyword(String keyword) {
        try {
            // Form encoding turns a space into + and turns reserved or non-ASCII characters into
            // %XX escapes of their UTF-8 bytes.
            return URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this fallback to the raw keyword is not reached in
            // practice.
            return keyword;
        }
    }

    /** The device's mark code: its Android id. */
    public static String getMarkCode(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void showToast(Context context, int textRes, int iconRes) {
        showTextToast(context, context.getString(textRes), iconRes);
    }

    /**
     * Identical to showToast: both build the same styled toast.
     */
    public static void showError(Context context, int textRes, int iconRes) {
        showTextToast(context, context.getString(textRes), iconRes);
    }

    /** A short toast of the icon beside the text. */
    public static void showTextToast(Context context, String text, int iconRes) {
        // LinearLayout defaults to horizontal, so the icon sits to the left of the text. The
        // padding values are raw pixels.
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(24, 12, 24, 12);
        // The 0xCC alpha makes the black background about 80 percent opaque.
        layout.setBackgroundColor(0xCC000000);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(0xFFFFFFFF);
        label.setPadding(12, 0, 0, 0);
        layout.addView(label);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
