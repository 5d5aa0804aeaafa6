/*
 * Initializes the game SDK's application part once, when the application object is created.
 */
package com.syteza.MoE;

import android.app.Application;

import com.alnelor.gamecenter.HRGGameApplication;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        HRGGameApplication.initialize(this);
    }
}
