/*
 * Sets up the home screen of the keyboard app. It shows six tiles that switch to a pressed icon on
 * touch-down and, on release, open a picture, background, themes, keyboard settings or fonts
 * screen, or a store page. It also shows a banner ad and an interstitial ad. onCreate starts both
 * ads first, then stores a third of the screen width in default shared preferences under
 * "screenWidth". The interstitial is kept in a field and reloaded after each close or failure, so
 * the tile handlers show it only when isLoaded reports one ready. Storage permission answers, from
 * the system dialog or a screen started for a result, lead to the themes screen through
 * proceedAfterPermission.
 */
package com.android;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mibelia.keyboard.IMESettingsActivity;
import com.mibelia.keyboard.LatinIME;
import com.mibelia.keyboard.R;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    private LinearLayout button_changeImage,button_changeBackground,button_selectTheme,button_showSettings,button_selectFont,button_apps;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Icons inside the tiles, switched between the normal and the selected drawable while a tile
     * is held down.
     */
    private ImageView picture_img,background_img,theme_img,font_img,setting_img, apps_img;
    private TextView tv_picture,tv_background,tv_theme,tv_font,tv_setting, tv_apps;
    /**
     * One third of the display width in pixels, computed once in onCreate.
     */
    private int screenWidth;
    /**
     * Request code sent with the runtime permission dialog and matched in
     * onRequestPermissionsResult.
     */
    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    private InterstitialAd mInterstitialAd;
    /**
     * Request code matched in onActivityResult. It differs from 100, so the dialog answer and the
     * return from another screen are handled apart.
     */
    private int REQUEST_PERMISSION_SETTING = 101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The ads are created before the tiles are wired, so mInterstitialAd is non-null by the
        // time any touch handler reads it.
        InterstitialAdmob();
        bannerAdmob();


        setSupportActionBar(findViewById(R.id.toolbar));


        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = mSharedPreferences.edit();

        // Integer division drops the remainder: a display 1080 pixels wide stores 360, and one
        // 1081 pixels wide also stores 360.
        screenWidth = screenWidth()/3;
        editor.putInt("screenWidth",screenWidth);
        // commit writes synchronously, so the value is saved before onCreate goes on.
        editor.commit();




        picture_img = findViewById(R.id.picture);
        background_img = findViewById(R.id.background);
        theme_img = findViewById(R.id.theme);
        font_img = findViewById(R.id.font);
        setting_img = findViewById(R.id.setting);
        apps_img = findViewById(R.id.apps);

        tv_picture = findViewById(R.id.tv_picture);
        tv_background = findViewById(R.id.tv_background);
        tv_theme = findViewById(R.id.tv_theme);
        tv_font = findViewById(R.id.tv_font);
        tv_setting = findViewById(R.id.tv_setting);
        tv_apps = findViewById(R.id.tv_apps);




        button_changeImage = findViewById(R.id.btnChangeImage);
        // Each tile uses a raw touch listener, not a click listener. ACTION_DOWN shows the
        // selected icon, and ACTION_UP restores the normal icon and performs the tile's action on
        // release.
        button_changeImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        picture_img.setImageResource(R.drawable.ic_picture_sel);

                        break;
                    case MotionEvent.ACTION_UP:
                        picture_img.setImageResource(R.drawable.ic_picture);
                        // The new screen starts first, and an interstitial that has finished
                        // loading is then shown over it. If none is ready, the tap only navigates.
                        startActivity(new Intent(getBaseContext(),ChangeImageActivity.class));
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        break;
                }
                // Returning true for every action claims the gesture, which is what lets this view
                // receive the later ACTION_UP.
                return true;
            }
        });


        button_changeBackground = findViewById(R.id.btnChangeBackgroung);
        button_changeBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        background_img.setImageResource(R.drawable.ic_background_sel);

                        break;
                    case MotionEvent.ACTION_UP:
                        background_img.setImageResource(R.drawable.ic_background);
                        startActivity(new Intent(getBaseContext(),ChangeBackgroundActivity.class));
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        break;
                }
                return true;
            }
        });

        button_selectTheme = findViewById(R.id.btnSelectTheme);
        button_selectTheme.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        theme_img.setImageResource(R.drawable.ic_themes_sel);
                        break;
                    case MotionEvent.ACTION_UP:
                        theme_img.setImageResource(R.drawable.ic_themes);
                        // The themes tile goes straight to ThemesActivity through the same method
                        // that the permission callbacks use.
                        proceedAfterPermission();
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        break;
                }
                return true;
            }
        });

        button_showSettings = findViewById(R.id.btnShowSettings);
        button_showSettings.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        setting_img.setImageResource(R.drawable.ic_setting_sel);

                        break;
                    case MotionEvent.ACTION_UP:
                        setting_img.setImageResource(R.drawable.ic_setting);
                        // Unlike the other screen tiles, this one shows no interstitial.
                        startActivity(new Intent(getBaseContext(),IMESettingsActivity.class));
                        break;
                }
                return true;
            }
        });


        button_selectFont = findViewById(R.id.btnSelectFont);
        button_selectFont.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        font_img.setImageResource(R.drawable.ic_fonts_sel);

                        break;
                    case MotionEvent.ACTION_UP:
                        font_img.setImageResource(R.drawable.ic_fonts);
                        startActivity(new Intent(getBaseContext(), FontsActivity.class));
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        break;
                }
                return true;
            }
        });

        button_apps = findViewById(R.id.btnApps);
        button_apps.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        apps_img.setImageResource(R.drawable.ic_more_sel);

                        break;
                    case MotionEvent.ACTION_UP:
                        apps_img.setImageResource(R.drawable.ic_more);

                        // Opens the web address with ACTION_VIEW and leaves the choice of app to
                        // the system.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=example-developer")));

                        break;
                }
                return true;
            }
        });

        // Only in debug builds does the settings tile also accept long presses. Returning false
        // reports each long press as not handled.
        if (KeyboardApp.isDebug())
        {
            button_showSettings.setLongClickable(true);
            button_showSettings.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    return false;
                }
            });
        }

    }

    /**
     * Sends the storage read request with code 100. The answer comes back in
     * onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes are ignored. An empty grantResults, which the platform delivers when
        // the request is interrupted, counts as a denial and shows the toast.
        if (requestCode == EXTERNAL_STORAGE_PERMISSION_CONSTANT) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                proceedAfterPermission();
            } else {
                Toast.makeText(this, "You Denied Permission To Access Storage..", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void proceedAfterPermission(){
        startActivity(new Intent(MainActivity.this,ThemesActivity.class));
    }

    /**
     * Walks every enabled input method and ORs together whether its description string contains
     * this app's package name. A single match among any number gives true, and an empty list gives
     * false.
     */
    private boolean KeyboardIsEnabled()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        List<InputMethodInfo> list = imm.getEnabledInputMethodList();
        String packageName =getApplicationContext().getPackageName();

        boolean enabled = false;
        for (InputMethodInfo it:list)
        {
            enabled |= it.toString().contains(packageName);
        }

        return enabled;
    }


    private boolean KeyboardIsSet()
    {
        try
        {
            // This secure setting holds the current default input method as a flattened component
            // name.
            String defaultInputMethod = Settings.Secure.getString(
                    getApplicationContext().getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD
            );

            // Parses the name back into a ComponentName and compares it with the LatinIME service
            // in this app's package. A string that does not parse gives null, and equals then
            // returns false.
            ComponentName currentInputMethod = ComponentName.unflattenFromString(defaultInputMethod);
            ComponentName expectedName = new ComponentName(getApplicationContext(), LatinIME.class);

            return expectedName.equals(currentInputMethod);

        }
        catch (Exception e)
        {
            // Any failure while reading or parsing is reported as not set instead of being
            // rethrown.
            return false;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On return under code 101 the permission is checked again, because it may have changed in
        // the meantime. Nothing happens if it is still denied.
        if (requestCode == REQUEST_PERMISSION_SETTING) {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                proceedAfterPermission();

            }

        }
    }

    public int screenWidth() {
        // widthPixels follows the current orientation, so a device held in landscape gives the
        // landscape width.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public void bannerAdmob() {

        // The banner is hidden with GONE when loading fails, which removes its space from the
        // layout. It is made visible once an ad arrives.
        final AdView adView = findViewById(R.id.adsmain);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }
        });
    }

    private void InterstitialAdmob() {

        // The unit id comes from a string resource. Loading starts here, and the listener below
        // keeps requesting new ads after failures and closes.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Set an AdListener.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Requests a new ad right after each failed load.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // A shown interstitial cannot be shown again. A fresh one is requested after each
                // close so that a later tile tap can find isLoaded true.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }
        });
    }


}
