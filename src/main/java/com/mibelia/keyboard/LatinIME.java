package com.mibelia.keyboard;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;

/**
 * The keyboard's input method. It keeps the applied keyboard pictures and the orientation that
 * KeyboardTheme reads, refreshed when it is created and whenever input starts.
 */
public class LatinIME extends InputMethodService {

    public static boolean isPortrait;
    public static String prefBackgroundImagePortrait, prefBackgroundImageLandscape;

    @Override
    public void onCreate() {
        super.onCreate();
        loadSettings();
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        loadSettings();
    }

    private void loadSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefBackgroundImagePortrait = prefs.getString("background_portrait", "");
        prefBackgroundImageLandscape = prefs.getString("background_landscape", "");
        isPortrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
