/*
 * Returns the same fixed app id text on every call.
 */
package com.view.helper;

/** The app's id as the motion API takes it. */
public class Vh {
    public static String i() {
        return "tvlauncher";
    }
}
