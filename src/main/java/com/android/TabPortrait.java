/*
 * Lets the user crop a portrait keyboard background, preview it and save it in the default shared
 * preferences under "background_portrait". It follows the same flow as the landscape tab:
 * onCreateView restores a saved image, choose or change opens cropResultActivity with orientation
 * 0, and onActivityResult keeps and previews the returned URI. Apply shows a loaded interstitial
 * and saves the theme flags. Unlike the landscape tab, saving also sets result code 2 and a cache
 * file path on the hosting activity. The apply button's text, "Apply" or "Applied", is the state
 * showMessage checks before toasting.
 */
package com.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mibelia.keyboard.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TabPortrait extends Fragment implements View.OnClickListener {

    /**
     * Joined to the app cache directory in onCreateView; updatePreferences hands the resulting
     * path to the hosting activity.
     */
    public static final String PORTRAIT_PHOTO_FILE_NAME = "photo_portrait.jpg";
    private static final int REQUEST_CODE_GALLERY = 0x1;
    /**
     * Request code sent with the crop launch and checked in onActivityResult; other codes are
     * passed to the superclass only.
     */
    private static final int REQUEST_CODE_CROP_IMAGE = 0x2;

    private InterstitialAd mInterstitialAd;
    private File mFilePortraitCache;
    private String mPortraitCroppedFile;

    ImageView backgroundView;
    /**
     * Last crop result; while it is null, updatePreferences keeps whatever portrait URI is already
     * stored.
     */
    private Uri mUri;
    TextView chooseImage, applyImage, changeImage;
    LinearLayout layoutBottom;
    private SharedPreferences mSharedPreferences;

    private boolean customThemePrefs;
    private String imagePrefs;

    private SharedPreferences.Editor editor;

    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_portrait, container, false);

        InterstitialAdmob();
        bannerAdmob(view);
        // The ads are set up before the views, so the interstitial exists before any apply tap
        // reaches isLoaded.
        backgroundView = view.findViewById(R.id.backgroundView);
        chooseImage = view.findViewById(R.id.chooseImagePortrait);
        changeImage = view.findViewById(R.id.change);
        applyImage = view.findViewById(R.id.apply);

        layoutBottom = view.findViewById(R.id.appChngLayout);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        imagePrefs = mSharedPreferences.getString("background_portrait", "");
        customThemePrefs = mSharedPreferences.getBoolean("keyboard_background_image", false);

        // A true image flag alone is not enough: it can be set by a landscape apply while
        // "background_portrait" is still empty, and the chooser is shown then.
        if (customThemePrefs && !imagePrefs.equals("")) {
            // The local hides the field, so mUri stays null after a restore and re-applying keeps
            // the stored URI.
            Uri mUri = Uri.parse(imagePrefs);
            backgroundView.setImageURI(mUri);
            chooseImage.setVisibility(View.GONE);
            layoutBottom.setVisibility(View.VISIBLE);
            // "Applied" silences the success toast, because showMessage only toasts while the text
            // reads "Apply".
            applyImage.setText("Applied");
            applyImage.setTextColor(Color.BLACK);
            changeImage.setBackgroundResource(R.color.colorPrimary);
        } else {
            layoutBottom.setVisibility(View.GONE);
            chooseImage.setVisibility(View.VISIBLE);
        }

        File dirCache = getActivity().getCacheDir();
        // Gives the cache directory path plus "/photo_portrait.jpg"; updatePreferences passes this
        // path on as a result.
        mFilePortraitCache = new File(dirCache.getPath() + "/" + PORTRAIT_PHOTO_FILE_NAME);

        chooseImage.setOnClickListener(this);
        changeImage.setOnClickListener(this);
        applyImage.setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void chooseImage() {

        Intent intent = new Intent(getActivity(), cropResultActivity.class);
        // Orientation 0 asks the cropper for a portrait crop; the landscape tab sends 1.
        intent.putExtra("ORIENTATION", 0);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CROP_IMAGE) {
            if (data != null) {
                // Reads the cropped file's location from the "CROPPED_FILE" extra; resultCode is
                // not checked, so any returned Intent counts.
                mUri = Uri.parse(data.getStringExtra("CROPPED_FILE"));
                chooseImage.setVisibility(View.GONE);
                layoutBottom.setVisibility(View.VISIBLE);
                applyImage.setBackgroundResource(R.color.colorPrimary);
                // The text goes back to "Apply" so the pick counts as unsaved and the next apply
                // shows the toast.
                applyImage.setText("Apply");
                changeImage.setTextColor(Color.BLACK);
                changeImage.setBackgroundResource(R.color.colorWhite);

                backgroundView.setImageURI(mUri);
                }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads at most 1024 bytes per pass and writes exactly the count read, stopping at -1; the
     * caller must close both streams.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size = 1024;
        byte[] bytes = new byte[buffer_size];
        for (; ; ) {
            int count = is.read(bytes, 0, buffer_size);
            if (count == -1)
                break;
            os.write(bytes, 0, count);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Both buttons open the cropper; only one of them is visible at a time.
            case R.id.chooseImagePortrait:
                chooseImage();
                break;
            case R.id.change:
                chooseImage();
                break;
            case R.id.apply:
                // If no interstitial has loaded yet, apply goes on without one.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                // Preferences must be saved while the text still reads "Apply". Otherwise
                // showMessage would skip the success toast.
                updatePreferences();
                applyImage.setText("Applied");
                applyImage.setBackgroundResource(R.color.colorWhite);
                applyImage.setTextColor(Color.BLACK);
                changeImage.setBackgroundResource(R.color.colorPrimary);
                break;

        }

    }
    /**
     * Saves the picked URI if there is one, turns on the image background, turns off the basic and
     * other theme flags and sets key text to white, then commits at once.
     */
    private void updatePreferences() {
        editor = mSharedPreferences.edit();
        if (mUri != null) {
            editor.putString("background_portrait", mUri.toString());
        }
        editor.putBoolean("keyboard_background_image", true);
        editor.putBoolean("keyboard_thame_basic", false);
        editor.putBoolean("keyboard_theme_other", false);
        editor.putString("key_text_color", "#FFFFFF");

        editor.commit();
        showMessage("Picture set to keyboard succeessfully");
        // The result carries the cache file path, not the picked URI, under "PATH_PORTRAIT".
        Intent intent = new Intent();
        intent.putExtra("PATH_PORTRAIT", mFilePortraitCache.getPath());
        // Sets result code 2 on the hosting activity, so whatever launched it receives this Intent
        // when it finishes.
        getActivity().setResult(2, intent);
    }

    private void showMessage(String str) {
        // Toasts only while the text still reads "Apply"; once onClick sets "Applied", further
        // calls stay silent.
        if (applyImage.getText().equals("Apply"))
            Toast.makeText(getActivity(), ""+str, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the banner when an ad loads and hides it when loading fails.
     */
    public void bannerAdmob(View view) {
        final AdView  adView = view.findViewById(R.id.adsmain);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * One interstitial is loaded on creation and reloaded straight after each failure or close,
     * with no limit on retries.
     */
    private void InterstitialAdmob() {
        // Create an ad.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(int errorCode) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            public void onAdOpened() {
            }

            public void onAdLeftApplication() {
            }

            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }
}
