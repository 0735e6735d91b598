/*
 * Carries an app's icon, label and package name for the app list. The class offers only getters,
 * with no setters or constructor.
 */
package com.cyrano.tvlauncher.dao.bean;

import android.graphics.drawable.Drawable;

/** An installed app as the app list shows it. */
public class AppInfo {
    private Drawable appicon;
    private String appname;
    private String apppack;

    public Drawable getAppicon() {
        return appicon;
    }

    public String getAppname() {
        return appname;
    }

    public String getApppack() {
        return apppack;
    }
}
