/*
 * Builds the fonts screen. It inflates the shared tab layout and gives the toolbar a back arrow
 * that finishes the activity. It then sets a FontsPagerAdapter, built from two header strings, on
 * the ViewPager before TabLayout.setupWithViewPager turns the adapter's pages into tabs.
 */
package com.android;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.mibelia.keyboard.R;

import java.util.ArrayList;

/**
 * Hosts the font size and font colour tabs with FontsPagerAdapter. The toolbar back arrow finishes
 * the activity.
 */
public class FontsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_change_image layout, so that layout must supply the toolbar,
        // tab_layout and pager ids looked up below.
        setContentView(R.layout.activity_change_image);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FontsActivity.this.finish();
            }
        });

        // The order here is the tab order: FontsTest expects "Font Size" at tab 0 and "Font Color"
        // at tab 1.
        ArrayList<String> mTabHeader = new ArrayList<>();
        mTabHeader.add("Font Size");
        mTabHeader.add("Font Color");
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FontsPagerAdapter(getSupportFragmentManager(), mTabHeader));
        // Must run after the adapter is set, because setupWithViewPager builds the tabs from the
        // adapter's pages and titles.
        tabLayout.setupWithViewPager(pager);
    }
}
