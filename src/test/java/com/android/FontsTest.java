/*
 * Robolectric test of the fonts screen. openFonts builds FontsActivity, drains the main looper so
 * the pager creates its pages, checks both tab titles and returns the pager's adapter. list forces
 * a measure and layout so the RecyclerView binds rows that findViewHolderForAdapterPosition can
 * return. The test taps a size and a colour, checks the stored values and the mark icons, then
 * reopens the screen to see the marks come back from preferences.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelia.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 8: the fonts screen, its two tabs and FontsPagerAdapter. */
@RunWith(RobolectricTestRunner.class)
public class FontsTest {

    /**
     * The same default preferences the tabs write to, so saved values can be read straight back.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static FontsPagerAdapter openFonts() {
        FontsActivity activity = Robolectric.buildActivity(FontsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("Font Size", tabs.getTabAt(0).getText());
        assertEquals("Font Color", tabs.getTabAt(1).getText());
        return (FontsPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
    }

    private static RecyclerView list(Fragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.cardView);
        // A RecyclerView binds no rows until it is laid out; the 4000-pixel height leaves room for
        // every row used here.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position);
    }

    private static int markIcon(RecyclerView list, int position) {
        // getCreatedFromResId is Robolectric's record of the resource a drawable came from, which
        // tells ic_apply from ic_applied.
        return shadowOf(((ImageView) row(list, position).itemView.findViewById(R.id.applyImageView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappedSizeAndColourAreSavedAndMarked() {
        FontsPagerAdapter adapter = openFonts();
        assertTrue(adapter.getFragment(0) instanceof TabFontSize);
        assertTrue(adapter.getFragment(1) instanceof TabFontColor);
        // Position 2 is past the two tabs and gives no fragment.
        assertNull(adapter.getFragment(2));

        RecyclerView sizes = list(adapter.getFragment(0));
        assertEquals(R.drawable.ic_apply, markIcon(sizes, 2));
        row(sizes, 2).itemView.performClick();
        // Row 2 of the size list stores "18", which depends on the key_text_sizes array.
        assertEquals("18", prefs.getString("key_text_size", null));
        // Looked up again so the rows reflect the rebind the click triggered.
        sizes = list(adapter.getFragment(0));
        assertEquals(R.drawable.ic_applied, markIcon(sizes, 2));
        assertEquals(R.drawable.ic_apply, markIcon(sizes, 0));

        RecyclerView colours = list(adapter.getFragment(1));
        // In the colour tab the label shown ("Green") differs from the stored value ("#4CAF50"),
        // because labels and values come from separate arrays.
        assertEquals("Green", ((TextView) row(colours, 3).itemView.findViewById(R.id.fontTextView)).getText());
        row(colours, 3).itemView.performClick();
        assertEquals("#4CAF50", prefs.getString("key_text_color", null));

        // A fresh activity holds no state from the first one, so these marks prove the choices are
        // read back from preferences.
        adapter = openFonts();
        assertEquals(R.drawable.ic_applied, markIcon(list(adapter.getFragment(0)), 2));
        assertEquals(R.drawable.ic_applied, markIcon(list(adapter.getFragment(1)), 3));
        assertEquals(R.drawable.ic_apply, markIcon(list(adapter.getFragment(1)), 0));
    }
}
