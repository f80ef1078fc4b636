package com.mibelia.keyboard;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The keyboard's settings: key text colour and size.
 */
public class IMESettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs);
    }
}
