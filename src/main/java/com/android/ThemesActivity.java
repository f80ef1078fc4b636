/*
 * Shows the preset keyboard theme previews in a two-column grid and saves the tapped one as the
 * active theme. Tapping a card's apply icon opens a progress dialog and passes the card's adapter
 * position to updatePreferences. That method commits the theme index and flags, then after one
 * second refreshes the grid, closes the dialog and shows a loaded interstitial. onBindViewHolder
 * rereads the preferences for every card, so the applied icon follows the last committed state,
 * including changes made by the background image tabs. onDestroy clears the pending refresh and
 * closes the dialog.
 */
package com.android;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mibelia.keyboard.R;

public class ThemesActivity extends AppCompatActivity {
    private boolean adOpened;
    private InterstitialAd mInterstitialAd;
    private ProgressDialog progressDialog;
    /**
     * Created on the main thread, so the delayed runnable runs there; onDestroy removes everything
     * posted to it.
     */
    private final Handler handler = new Handler();
    RecyclerView mRecyclerView;
    /**
     * Starts at -1 and is overwritten from preferences on every bind and on every tap.
     */
    private int adapterPosition = -1;
    private boolean backgroundImagePrefs, otherThemePrefs;
    private GridLayoutManager gridLayout;
    private SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor editor;

    /**
     * A card's index in this array is what gets stored as "keyboard_theme"; for example, tapping
     * the third card stores 2.
     */
    int[] preview = {R.drawable.keyboard_theme_preview_blue,R.drawable.keyboard_theme_preview_hex,
                     R.drawable.keyboard_theme_preview_holo,R.drawable.keyboard_theme_preview_red};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        InterstitialAdmob();

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A single editor is kept for the activity's whole life and reused by every
        // updatePreferences call.
        editor = mSharedPreferences.edit();

        gridLayout = new GridLayoutManager(this, 2);


       mRecyclerView = findViewById(R.id.cardView);
        mRecyclerView.setHasFixedSize(true);
        // With four preview entries the length test always passes here.
        if (preview.length > 0 & mRecyclerView != null)
            mRecyclerView.setAdapter(new RecyclerViewAdapter(preview));
        mRecyclerView.setLayoutManager(gridLayout);
    }

    /**
     * item is the tapped adapter position. Setting the basic flag and clearing the image and other
     * flags undoes the tabs' writes, so only a preset shows as applied afterwards.
     */
    private void updatePreferences(int item) {
        editor.putString("key_text_color", "#FFFFFF");
        editor.putInt("keyboard_theme", item);
        editor.putBoolean("keyboard_thame_basic", true);
        editor.putBoolean("keyboard_background_image", false);
        editor.putBoolean("keyboard_theme_other", false);

        editor.commit();

        // After one second on the main thread the grid is refreshed, the dialog is dismissed and a
        // loaded interstitial is shown, unless the screen is destroyed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                mRecyclerView.getAdapter().notifyDataSetChanged();
                progressDialog.dismiss();
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }, 1000);

    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, including the
        // delayed refresh.
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter <RecyclerViewHolder> {

        private int[] list;

        public RecyclerViewAdapter(int []list) {
            this.list = list ;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.theme_recycle_items, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {

            holder.coverImageView.setBackgroundResource(list[position]);

            // Read again for each card. With "keyboard_theme" 1 and both other flags false, only
            // position 1 gets ic_applied; once an image background is applied, every card shows
            // ic_apply.
            adapterPosition = mSharedPreferences.getInt("keyboard_theme", 0);
            backgroundImagePrefs = mSharedPreferences.getBoolean("keyboard_background_image", false);
            otherThemePrefs = mSharedPreferences.getBoolean("keyboard_theme_other", false);

            if (position == adapterPosition && !backgroundImagePrefs && !otherThemePrefs) {
                holder.applyImageView.setImageResource(R.drawable.ic_applied);
            } else {
                holder.applyImageView.setImageResource(R.drawable.ic_apply);
            }
        }

        @Override
        public int getItemCount() {
            return list.length;
        }
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImageView;
        public ImageView applyImageView;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            coverImageView = itemView.findViewById(R.id.coverImageView);
            applyImageView = itemView.findViewById(R.id.applyImageView);

            applyImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog cannot be cancelled; only the delayed runnable in
                    // updatePreferences, or onDestroy, dismisses it.
                    progressDialog = new ProgressDialog(ThemesActivity.this);
                    progressDialog.setMessage("Applying...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    progressDialog.setCancelable(false);

                    // The holder's current adapter position is used, not the position it was first
                    // bound to.
                    adapterPosition = getAdapterPosition();
                    updatePreferences(adapterPosition);
                    // This refresh marks the new card at once; the delayed one in
                    // updatePreferences rebinds again after the dialog closes.
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Loads one interstitial when the activity is created and requests a new one after each failed
     * load or close, so a later apply can show another.
     */
    private void InterstitialAdmob() {
        // Create an ad.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() { }

            public void onAdFailedToLoad(int errorCode) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            public void onAdOpened() { }

            public void onAdLeftApplication() { }

            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }
}
