package com.android;

import android.content.Context;

/**
 * Made by the setup screen; it keeps no setting of its own yet.
 */
public class PrefManager {

    public PrefManager(Context context) {
    }
}
