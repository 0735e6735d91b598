/*
 * Loads the native "Url" library when the class initializes, then returns the string its native
 * method produces.
 */
package com.cyrano.tvlauncher.utils;

public class MainUrl {
    static {
        System.loadLibrary("Url");
    }

    public native String urlFromC();

    public String fetchUrl(){
        // Delegates directly to native code, so a missing library fails here.
        return urlFromC();
    }
}
