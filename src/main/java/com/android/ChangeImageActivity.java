/*
 * Hosts two tabs, Portrait and LandScape, in a view pager under a toolbar whose back arrow
 * finishes the activity. The titles list is passed to ImagePagerAdapter, which supplies the pages.
 * setupWithViewPager then builds one tab per page title, which keeps tab taps and swipes in step.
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

public class ChangeImageActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ImagePagerAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_image);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeImageActivity.this.finish();
            }
        });

        // The order of this list sets the tab order and the title of each page position.
        ArrayList<String> mTabHeader = new ArrayList<>();
        mTabHeader.add("Portrait");
        mTabHeader.add("LandScape");
        tabLayout =  findViewById(R.id.tab_layout);
        // GRAVITY_FILL spreads the two tabs across the full width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        ViewPager pager = findViewById(R.id.pager);
        adapter = new ImagePagerAdapter(getSupportFragmentManager(), mTabHeader);
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);
    }
}
