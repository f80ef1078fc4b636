/*
 * Shows the ten built-in keyboard background drawables in a two-column grid and lets the user
 * apply one of them. Tapping an item's apply icon shows a non-cancelable progress dialog and
 * writes the chosen index and theme flags to the default shared preferences. A second later the
 * grid is refreshed, the dialog is dismissed and an interstitial ad is shown if one has loaded.
 * Each bind reads the preferences back, so the Applied mark follows the saved choice. The ad is
 * loaded again after each close or failed load, so a later apply can show another.
 */
package com.android;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mibelia.keyboard.R;

import java.io.File;
import java.util.ArrayList;

public class ChangeBackgroundActivity extends AppCompatActivity {

    /**
     * Filled by initializeLists with one model per entry of flags, in the same order, so a grid
     * position is also an index into flags.
     */
    ArrayList<ThemeModel> listFlags = new ArrayList<>();
    RecyclerView mRecyclerView;
    private SharedPreferences mSharedPreferences;
    private boolean backgroundImagePrefs, basicThemePrefs;
    /**
     * The order sets the saved value: the index stored under keyboard_background is a position in
     * this array, e.g. 0 for bg1 and 9 for bg10.
     */
    int[] flags = new int[]{R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
            R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10};
    /**
     * Overwritten by every bind with the saved index and by every tap with the tapped position, so
     * it holds no lasting state of its own.
     */
    private int adapterPosition = -1;
    File path;
    public SharedPreferences.Editor editor;
    private GridLayoutManager gridLayout;
    private ProgressDialog progressDialog;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_backgroung);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Runs before the adapter is built, so the list already holds all ten models when the
        // adapter takes it.
        initializeLists();

        // Starts loading the interstitial when the screen opens, so it may be ready by the time
        // the first apply finishes.
        InterstitialAdmob();

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = mSharedPreferences.edit();
        // With two columns, the ten backgrounds fill five rows.
        gridLayout = new GridLayoutManager(this, 2);
        mRecyclerView = findViewById(R.id.cardView);
        mRecyclerView.setHasFixedSize(true);
        if (listFlags.size() > 0 & mRecyclerView != null) {
            mRecyclerView.setAdapter(new RecyclerViewAdapter(listFlags));
        }
        mRecyclerView.setLayoutManager(gridLayout);
    }

    /**
     * Marks the background as the active theme by clearing the image and basic flags, setting the
     * other-theme flag and white key text. commit writes synchronously, so the binds run by the
     * delayed refresh read the new values.
     */
    private void updatePreferences(int backgroundPosition) {
        editor.putInt("keyboard_background", backgroundPosition);
        editor.putBoolean("keyboard_background_image", false);
        editor.putBoolean("keyboard_thame_basic", false);
        editor.putBoolean("keyboard_theme_other", true);
        editor.putString("key_text_color", "#FFFFFF");
        editor.commit();
        // progressDialog was created by the click that led here, so it exists when this runs one
        // second later. The refresh re-binds every item, which moves the Applied mark from the old
        // choice to the new one.
        new Handler().postDelayed(new Runnable() {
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

    public void initializeLists() {
        // Clearing first means a repeated call rebuilds the list instead of appending a second set
        // of ten.
        listFlags.clear();
        for (int i = 0; i < flags.length; i++) {
            ThemeModel themeModel = new ThemeModel();
            themeModel.setImageResourceId(flags[i]);
            listFlags.add(themeModel);
        }
    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

        private ArrayList<ThemeModel> list;

        public RecyclerViewAdapter(ArrayList<ThemeModel> data) {
            list = data;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.off_line_recycle_items, parent, false);
            return new RecyclerViewHolder(layoutView);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            // A model that carries a file path is drawn from that file; otherwise its drawable
            // resource id is used.
            if (listFlags.get(position).getImagePath() != null) {
                Drawable d = Drawable.createFromPath(listFlags.get(position).getImagePath());
                holder.coverImageView.setImageDrawable(d);
            } else {
                holder.coverImageView.setImageResource(listFlags.get(position).getImageResourceId());
            }
            // Read on every bind rather than cached. Example: stored 3 with both flags false marks
            // position 3 Applied and the others Apply; if the image flag is true, no item shows
            // Applied.
            adapterPosition = mSharedPreferences.getInt("keyboard_background", 0);
            backgroundImagePrefs = mSharedPreferences.getBoolean("keyboard_background_image", false);
            basicThemePrefs = mSharedPreferences.getBoolean("keyboard_thame_basic", false);
            if (position == adapterPosition && !backgroundImagePrefs && !basicThemePrefs) {
                holder.applyImageView.setImageResource(R.drawable.ic_applied);
                holder.applyTextView.setText("Applied");
            } else {
                holder.applyImageView.setImageResource(R.drawable.ic_apply);
                holder.applyTextView.setText("Apply");
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverImageView, applyImageView;
        public TextView applyTextView;

        public RecyclerViewHolder(final View itemView) {
            super(itemView);
            coverImageView = itemView.findViewById(R.id.coverImageView);
            applyImageView = itemView.findViewById(R.id.applyImageView);
            applyTextView = itemView.findViewById(R.id.applyTextView);
            // Only the apply icon takes taps; the cover image has no listener.
            applyImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog = new ProgressDialog(ChangeBackgroundActivity.this);
                    progressDialog.setMessage("Applying...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    // Takes the position at tap time rather than at bind time, so it matches the
                    // item the user sees.
                    adapterPosition = getAdapterPosition();
                    updatePreferences(adapterPosition);
                }
            });
        }
    }

    private void InterstitialAdmob() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // A failed load and a closed ad both request a new ad, so an ad can be ready for every
        // apply.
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
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }
}
