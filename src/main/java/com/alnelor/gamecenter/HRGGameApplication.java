/*
 * Stores the application context and copies the app id, game id and secret key from the manifest's
 * meta-data into ManifestUtil for the SDK's signed requests, so initialize must run before
 * anything reads them.
 */
package com.alnelor.gamecenter;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alnelor.gamecenter.utils.Logger;
import com.alnelor.gamecenter.utils.ManifestUtil;

/**
 * Called from the app's Application: keeps the application context and reads the SDK's settings
 * from the manifest's meta-data.
 */
public class HRGGameApplication {
    private static Context sContext;

    public static void initialize(Application application) {
        sContext = application.getApplicationContext();
        try {
            Bundle meta = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // With no meta-data the Bundle is null and the exception lands in the catch below; a
            // key that is absent yields the text "null", not null.
            ManifestUtil.APP_ID = String.valueOf(meta.get("HRG_APP_ID"));
            ManifestUtil.GAME_ID = String.valueOf(meta.get("HRG_GAME_ID"));
            ManifestUtil.SECRET_KEY = String.valueOf(meta.get("HRG_SECRET_KEY"));
        } catch (Exception e) {
            Logger.error("HRGGameApplication", "No SDK settings in the manifest: " + e);
        }
    }

    /**
     * Null until initialize has run.
     */
    public static Context getContext() {
        return sContext;
    }
}
