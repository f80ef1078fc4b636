/*
 * Guides the user through enabling this app's input method and making it the default, then opens
 * MainActivity. If LatinIME is already the default when the screen is created, it goes straight
 * home. Otherwise it shows the enable step, and onResume switches to the set step once the system
 * lists the package among enabled input methods. Tapping set opens the system picker and starts a
 * 500 ms poll. When the default becomes LatinIME, the poll stops and either a loaded interstitial
 * is shown, whose close goes home, or home opens directly.
 */
package com.android;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mibelia.keyboard.LatinIME;
import com.mibelia.keyboard.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EnableKeyboardActivity extends AppCompatActivity {

    private Animation btnShake, btnZoomIn, btnZoomOut;
    private LinearLayout layoutEnableIme, layoutSetIme;
    private TextView btnEnableIme, btnSetIme;
    /**
     * isKeyboardEnabled is refreshed on each resume; isKeyboardSet is refreshed at creation and on
     * each poll tick.
     */
    private boolean isKeyboardEnabled, isKeyboardSet;
    private InterstitialAd mInterstitialAd;
    private PrefManager prefManager;
    private TextView[] dots;
    /**
     * Holds the running poll so that a new tap or onDestroy can cancel it.
     */
    private Timer pollTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Go to the home screen if the keyboard is already set
        prefManager = new PrefManager(this);
        // KeyboardIsSet returns false on any failure, so an unreadable setting leads to the setup
        // steps rather than home.
        isKeyboardSet = KeyboardIsSet();
        if (isKeyboardSet) {
            launchHomeScreen();
            finish();
        }
        setContentView(R.layout.activity_enable_keyboard);

        InterstitialAdmob();

        btnShake = AnimationUtils.loadAnimation(this, R.anim.btn_shake);

        layoutEnableIme = findViewById(R.id.layoutEnableIme);
        layoutSetIme = findViewById(R.id.layoutSetIme);
        setUpView();

        btnEnableIme = findViewById(R.id.btnEnableKeyboard);
        btnEnableIme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returning from the settings screen triggers onResume, which checks the enabled
                // state again.
                if (!isKeyboardEnabled) {
                    startActivityForResult(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), 0);
                }
            }
        });

        //Check Process for Set Keyboard
        btnSetIme = findViewById(R.id.btnSetInputMethod);
        btnSetIme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isKeyboardSet) {
                    InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imeManager.showInputMethodPicker();
                    // The picker returns no result to this activity, so the choice is detected by
                    // reading the default input method setting.
                    checkForKeyboardIsSet();
                }
            }
        });
    }

    /**
     * isKeyboardEnabled is still false when onCreate calls this, so the first call shows the
     * enable step; the set step becomes visible only once onResume finds the keyboard enabled.
     */
    private void setUpView() {
        if (!isKeyboardEnabled)
            layoutEnableIme.setVisibility(View.VISIBLE);
        else {
            layoutEnableIme.setVisibility(View.GONE);
            layoutSetIme.setVisibility(View.VISIBLE);
        }
    }

    private void launchHomeScreen() {
        Intent mainIntent = new Intent(EnableKeyboardActivity.this, MainActivity.class);
        // CLEAR_TOP together with finish keeps this setup screen off the back stack.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
    }

    private boolean KeyboardIsEnabled() {
        List<InputMethodInfo> inputMethodProperties = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).getEnabledInputMethodList();
        // Matches by searching the list's string form for the package name, so any enabled entry
        // whose text contains that name counts.
        return inputMethodProperties.toString().contains(getPackageName());
    }

    private boolean KeyboardIsSet() {
        try {
            // The secure setting holds a flattened "package/class" name; a malformed value gives a
            // null component, which makes equals false.
            ComponentName cn = ComponentName.unflattenFromString(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));
            ComponentName ourIME = new ComponentName(getApplicationContext(), LatinIME.class);
            return ourIME.equals(cn);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        // Checked on every resume, so coming back from the system settings updates the view
        // without restarting the screen.
        isKeyboardEnabled = KeyboardIsEnabled();
        if (isKeyboardEnabled) {
            setUpView();
            layoutEnableIme.clearAnimation();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (pollTimer != null)
            pollTimer.cancel();
        super.onDestroy();
    }

    private void startZoomInOutAnimation() {
        layoutEnableIme.startAnimation(btnZoomIn);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutEnableIme.startAnimation(btnZoomOut);
            }
        }, 800);
    }

    public void checkForKeyboardIsSet() {
        // Polls every 500 ms on the UI thread, starting immediately, until this keyboard is the
        // default, the next tap starts a new poll or the screen is destroyed. Once the default,
        // it shows a loaded interstitial, whose close goes home, or goes home directly.
        if (pollTimer != null)
            pollTimer.cancel();
        // Each tick cancels this local timer, so a tick can stop only its own poll and never one
        // started later.
        final Timer timer = new Timer();
        pollTimer = timer;
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so the check and the ad and navigation
                // calls are moved to the main thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        isKeyboardSet = KeyboardIsSet();
                        if (isKeyboardSet) {
                            // cancel stops further ticks; purge drops the cancelled task from the
                            // timer's queue.
                            timer.cancel();
                            timer.purge();
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                launchHomeScreen();
                            }
                        }
                    }
                });
            }
        }, 0, 500);
    }

    /**
     * The banner becomes visible only after an ad loads and is hidden when loading fails.
     */
    public void bannerAdmob() {
        final AdView adView = findViewById(R.id.adsmain);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }

        });
    }

    private void InterstitialAdmob() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // A failed load requests a new ad; closing the ad opens home, which completes the path
        // started when the poll shows it.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(int errorCode) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                launchHomeScreen();
            }
        });
    }
}
