/*
 * Robolectric tests for the backgrounds grid, the offline backgrounds tab and the themes grid. The
 * helpers share one pattern: grid idles the main looper and lays the RecyclerView out so rows
 * exist, mark and markIcon read a row's label or icon resource, and apply clicks a row's icon. The
 * tests check preference keys directly, including the flags that record whether a picture, a basic
 * theme or another background is current. Keys are spelled as stored, "keyboard_thame_basic"
 * included.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelia.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Jobs 5, 6 and 7: the backgrounds grid, the offline backgrounds tab and the themes grid. */
@RunWith(RobolectricTestRunner.class)
public class GridsTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static RecyclerView grid(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.cardView);
        // Idles first so work posted during setup finishes before the layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        grid.measure(0, 0);
        // Without a measure and layout no rows are bound, and findViewHolderForAdapterPosition
        // would return null.
        grid.layout(0, 0, 480, 4000);
        return grid;
    }

    private static String mark(RecyclerView grid, int position) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.applyTextView)).getText().toString();
    }

    private static int markIcon(RecyclerView grid, int position) {
        ImageView icon = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.applyImageView);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static void apply(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.applyImageView).performClick();
    }

    /** Rebinds the grid after the one-second "Applying..." wait and checks the dialog is gone. */
    private static RecyclerView afterApplying(Activity activity) {
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Applying...", shadowOf(dialog).getMessage());
        // idleFor advances the paused main looper by one second, running the delayed dismissal
        // that the showing and not-showing checks bracket.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        return grid(activity);
    }

    private void assertOtherBackgroundSaved(int position) {
        // The defaults are chosen opposite to the expected values, so a key that was never written
        // fails the check.
        assertEquals(position, prefs.getInt("keyboard_background", -1));
        assertFalse(prefs.getBoolean("keyboard_background_image", true));
        assertFalse(prefs.getBoolean("keyboard_thame_basic", true));
        assertTrue(prefs.getBoolean("keyboard_theme_other", false));
        // Applying another background also writes "#FFFFFF" as the key text colour.
        assertEquals("#FFFFFF", prefs.getString("key_text_color", null));
    }

    @Test
    public void backgroundApplySavesItAndMovesTheAppliedMark() {
        ChangeBackgroundActivity activity = Robolectric.buildActivity(ChangeBackgroundActivity.class).setup().get();
        RecyclerView grid = grid(activity);
        assertEquals(10, grid.getAdapter().getItemCount());
        // With empty preferences row 0 starts marked, so the first background counts as applied by
        // default.
        assertEquals("Applied", mark(grid, 0));
        assertEquals(R.drawable.ic_applied, markIcon(grid, 0));

        apply(grid, 3);
        assertOtherBackgroundSaved(3);
        grid = afterApplying(activity);
        assertEquals("Apply", mark(grid, 0));
        assertEquals(R.drawable.ic_apply, markIcon(grid, 0));
        assertEquals("Applied", mark(grid, 3));
    }

    @Test
    public void backgroundMarkIsOffWhileAPictureOrABasicThemeIsApplied() {
        // The saved position alone does not mark a row: it stays unmarked while the picture flag
        // or the basic-theme flag is on.
        prefs.edit().putInt("keyboard_background", 2).putBoolean("keyboard_background_image", true).commit();
        RecyclerView grid = grid(Robolectric.buildActivity(ChangeBackgroundActivity.class).setup().get());
        assertEquals("Apply", mark(grid, 2));

        prefs.edit().putBoolean("keyboard_background_image", false).putBoolean("keyboard_thame_basic", true).commit();
        grid = grid(Robolectric.buildActivity(ChangeBackgroundActivity.class).setup().get());
        assertEquals("Apply", mark(grid, 2));
    }

    private static void addPicture(File folder, String name) throws Exception {
        // A blank 6x4 PNG is enough for the tab to list it; only the file's name and modification
        // time matter here.
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", new File(folder, name));
    }

    @Test
    public void offlineTabListsFolderFilesAfterTheBundledOnesAndAppliesByPosition() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), ".keyboardThemes");
        // mkdirs returns true only if it created the folder, so the test starts from a folder it
        // just made.
        assertTrue(folder.mkdirs());
        addPicture(folder, "first.png");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabFlagsOffLine tab = new TabFlagsOffLine();
        // commitNow attaches the tab synchronously, so its view exists before grid looks up
        // cardView in the host.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView grid = grid(host);
        // Ten bundled backgrounds plus the one file make 11 rows; bundled entries carry a drawable
        // id and file entries carry a path.
        assertEquals(11, grid.getAdapter().getItemCount());
        assertEquals(R.drawable.bg10, tab.listFlags.get(9).getImageResourceId());
        assertEquals(new File(folder, "first.png").getPath(), tab.listFlags.get(10).getImagePath());

        // Position 10 is the first folder file, so the saved position counts the ten bundled
        // entries before it.
        apply(grid, 10);
        assertOtherBackgroundSaved(10);
        grid = grid(host);
        assertEquals("Applied", mark(grid, 10));
        assertEquals("Apply", mark(grid, 0));

        // A file added later goes last, so the saved position keeps its picture.
        addPicture(folder, "added.png");
        // fragmentBecameVisible rereads the folder, and the newer file is placed after first.png.
        tab.fragmentBecameVisible();
        grid = grid(host);
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals("Applied", mark(grid, 10));
        assertEquals(new File(folder, "first.png").getPath(), tab.listFlags.get(10).getImagePath());
        // Setting added.png's modification time to 0 makes it the older file, and after a refresh
        // it moves to position 10. This shows the files are ordered by modification time, oldest
        // first.
        assertTrue(new File(folder, "added.png").setLastModified(0));
        tab.fragmentBecameVisible();
        assertEquals(new File(folder, "added.png").getPath(), tab.listFlags.get(10).getImagePath());
    }

    @Test
    public void themeApplySavesItAndOnlyABasicThemeIsMarked() {
        ThemesActivity activity = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        RecyclerView grid = grid(activity);
        // The themes grid has four entries, and row 0 starts marked on empty preferences.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(R.drawable.ic_applied, markIcon(grid, 0));

        apply(grid, 2);
        // Applying a theme sets the basic-theme flag and clears the picture and other-background
        // flags, the reverse of assertOtherBackgroundSaved.
        assertEquals(2, prefs.getInt("keyboard_theme", -1));
        assertTrue(prefs.getBoolean("keyboard_thame_basic", false));
        assertFalse(prefs.getBoolean("keyboard_background_image", true));
        assertFalse(prefs.getBoolean("keyboard_theme_other", true));
        assertEquals("#FFFFFF", prefs.getString("key_text_color", null));
        grid = afterApplying(activity);
        assertEquals(R.drawable.ic_apply, markIcon(grid, 0));
        assertEquals(R.drawable.ic_applied, markIcon(grid, 2));

        // Either the other-background flag or the picture flag on its own takes the mark off the
        // saved theme on a fresh screen.
        prefs.edit().putBoolean("keyboard_theme_other", true).commit();
        assertEquals(R.drawable.ic_apply, markIcon(grid(Robolectric.buildActivity(ThemesActivity.class).setup().get()), 2));
        prefs.edit().putBoolean("keyboard_theme_other", false).putBoolean("keyboard_background_image", true).commit();
        assertEquals(R.drawable.ic_apply, markIcon(grid(Robolectric.buildActivity(ThemesActivity.class).setup().get()), 2));
    }
}
