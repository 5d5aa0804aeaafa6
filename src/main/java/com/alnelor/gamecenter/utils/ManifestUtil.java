package com.alnelor.gamecenter.utils;

/**
 * The SDK's settings, filled from the manifest's meta-data by HRGGameApplication.
 */
public class ManifestUtil {
    public static String APP_ID;
    public static String GAME_ID;
    public static String SECRET_KEY;
}
