/*
 * Opens one private SharedPreferences file named initData on first use and caches it and its
 * editor in static fields. The string and int getters and setters reuse that cache, and writes use
 * commit, so they finish before the method returns. The subscription check does not use the cache
 * and opens a separate preferences file on every call.
 */
package app.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppPrefs {
    /**
     * Shared by every static method and null until initPrefs runs; each accessor checks it to
     * decide whether the file still has to be opened.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    public static void saveString(Context context, String tag, String val) {
        if (null == prefs) {
            initPrefs(context);
        }
        editor.putString(tag, val).commit();
    }

    public static String getString(Context context, String tag, String val) {
        if (null == prefs) {
            initPrefs(context);
        }
        return prefs.getString(tag, val);
    }

    /**
     * Returns true when the stored vip value is exactly the string 999999999, or when it converts
     * to a yyyy-MM-dd HH:mm:ss time later than now. A missing or empty value, or any exception
     * while converting or parsing, returns false.
     */
    public static boolean isVip(Context context){
        try {
            SharedPreferences data_preference = context.getSharedPreferences("cyrano", 0);
            String vip_date=data_preference.getString("vip", null);
            if (vip_date != null && !vip_date.isEmpty()) {
                if (vip_date.equals("999999999")){
                    return true;
                }
                String end_time=TimeUtils.toDateString(vip_date,"");
                Date endDate=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(end_time);
                Date currentDate = new Date(System.currentTimeMillis());
                return currentDate.getTime() < endDate.getTime();
            } else {
                return false;
            }
        } catch (Exception unused) {
            return false;

        }
    }
    public static int getInt(Context context, String tag, int val) {
        if (null == prefs) {
            initPrefs(context);
        }
        return prefs.getInt(tag, val);
    }

    public static void saveInt(Context context, String tag, int val) {
        if (null == prefs) {
            initPrefs(context);
        }
        editor.putInt(tag, val).commit();
    }

    private static void initPrefs(Context context) {
        if (null != prefs) {
            return;
        }
        SharedPreferences sp;
        if (TextUtils.isEmpty("initData")) {
            sp = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            sp = context.getSharedPreferences("initData",
                    Context.MODE_PRIVATE);
        }
        prefs = sp;
        editor = prefs.edit();
    }
}
