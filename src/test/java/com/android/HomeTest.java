/*
 * Robolectric tests for MainActivity, the home screen. They check the stored screen width and that
 * each tile swaps its icon on touch down, swaps back on touch up, and starts its screen. They also
 * check how storage-permission answers and returns from settings lead to ThemesActivity, and that
 * the settings tile takes long clicks only when the debuggable flag is set. getNextStartedActivity
 * removes the intent it returns, so each check also clears the queue for the next one.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mibelia.keyboard.IMESettingsActivity;
import com.mibelia.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the home screen's tiles and permission answers; job 12: the debug build's settings tile. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String startedClass(MainActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void tilesSwapTheirIconWhilePressedAndOpenTheirScreens() {
        MainActivity activity = start();
        assertEquals(app.getResources().getDisplayMetrics().widthPixels / 3,
                PreferenceManager.getDefaultSharedPreferences(app).getInt("screenWidth", -1));
        // Each row holds the tile id, its icon view id, the pressed drawable, the released
        // drawable, and the expected screen class, or null for the external link.
        Object[][] tiles = {
                {R.id.btnChangeImage, R.id.picture, R.drawable.ic_picture_sel, R.drawable.ic_picture, ChangeImageActivity.class},
                {R.id.btnChangeBackgroung, R.id.background, R.drawable.ic_background_sel, R.drawable.ic_background, ChangeBackgroundActivity.class},
                {R.id.btnSelectTheme, R.id.theme, R.drawable.ic_themes_sel, R.drawable.ic_themes, ThemesActivity.class},
                {R.id.btnShowSettings, R.id.setting, R.drawable.ic_setting_sel, R.drawable.ic_setting, IMESettingsActivity.class},
                {R.id.btnSelectFont, R.id.font, R.drawable.ic_fonts_sel, R.drawable.ic_fonts, FontsActivity.class},
                {R.id.btnApps, R.id.apps, R.drawable.ic_more_sel, R.drawable.ic_more, null},
        };
        for (Object[] tile : tiles) {
            ImageView icon = activity.findViewById((Integer) tile[1]);
            touch(activity, (Integer) tile[0], MotionEvent.ACTION_DOWN);
            assertEquals(tile[2], shadowOf(icon.getDrawable()).getCreatedFromResId());
            touch(activity, (Integer) tile[0], MotionEvent.ACTION_UP);
            assertEquals(tile[3], shadowOf(icon.getDrawable()).getCreatedFromResId());
            // Read after ACTION_UP; because it is removed from the queue, the next tile sees only
            // its own intent.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (tile[4] != null) {
                assertEquals(((Class<?>) tile[4]).getName(), next.getComponent().getClassName());
            } else {
                // The last tile opens a web link with ACTION_VIEW, and only the action and host
                // are checked.
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                assertEquals("play.google.com", next.getData().getHost());
            }
        }
    }

    private static void touch(MainActivity activity, int tile, int action) {
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState; (1, 1) lies
        // inside the tile.
        activity.findViewById(tile).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void storagePermissionAnswers() {
        MainActivity activity = start();
        // Request code 100 with a grant starts ThemesActivity.
        activity.onRequestPermissionsResult(100, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ThemesActivity.class.getName(), startedClass(activity));

        activity.onRequestPermissionsResult(100, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(startedClass(activity));
        assertEquals("You Denied Permission To Access Storage..", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Empty permission and result arrays count as a denial and show the same toast.
        activity.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertEquals("You Denied Permission To Access Storage..", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // An unknown request code leads to neither an activity nor a toast.
        activity.onRequestPermissionsResult(7, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(startedClass(activity));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void backFromSettingsOpensThemesOnlyWhenGranted() {
        MainActivity activity = start();
        // Code 101 starts ThemesActivity only once storage is granted, and code 100 starts nothing
        // even then.
        activity.onActivityResult(101, 0, null);
        assertNull(startedClass(activity));

        shadowOf(app).grantPermissions(STORAGE);
        activity.onActivityResult(100, 0, null);
        assertNull(startedClass(activity));
        activity.onActivityResult(101, 0, null);
        assertEquals(ThemesActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void settingsTileIsLongClickableOnlyInDebugBuilds() {
        assertFalse(start().findViewById(R.id.btnShowSettings).isLongClickable());
        // Sets the debuggable flag on the live ApplicationInfo, so the next activity started sees
        // a debuggable build.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(start().findViewById(R.id.btnShowSettings).isLongClickable());
    }
}
