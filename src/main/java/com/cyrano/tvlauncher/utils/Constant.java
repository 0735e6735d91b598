/*
 * Gathers string constants so that other code reads keys and preference names from one place.
 * Being static final Strings set to literals, they are compile-time constants and get inlined into
 * the classes that use them, so a changed value needs those classes recompiled.
 */
package com.cyrano.tvlauncher.utils;

/**
 * The app's key values and the names of the "initData" preferences that hold its encrypted
 * settings. No field names a host: the server address comes from the settings.
 */
public class Constant {
    /** The app key that requests carry (data, sign). */
    public static final String c = "cyrano.tvlauncher";
    /** The key that the stored settings are encrypted with. */
    public static final String d = "tvlauncher.settings";
    /** Preference name of the API server's address. */
    public static final String s = "Api_url";
    /** Preference names of the motion API's keys: scheme 1, scheme 2, scheme 3 (key and iv), sign. */
    public static final String kd = "Cd_key";
    /**
     * These names are used as keys as they stand, so renaming one leaves any value saved under the
     * old name unread.
     */
    public static final String tb = "Tb_key";
    public static final String um = "Um_key";
    public static final String im = "Im_key";
    public static final String yk = "Yk_key";
    /** Preference name of the motion API's scheme: 1 CryptoUtils, 2 CipherUtils, 3 AesUtils. */
    public static final String ue = "Encrypt_type";
    /** Prefix of picture paths; empty, since the server gives whole picture URLs. */
    public static final String HEARD_URL = "";
}
