package com.android;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * The application named in the manifest.
 */
public class KeyboardApp extends Application {

    private static KeyboardApp sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /**
     * True when the installed build is debuggable.
     */
    public static boolean isDebug() {
        return (sInstance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
