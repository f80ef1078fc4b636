/*
 * Robolectric tests for the picture tabs of ChangeImageActivity and for cropResultActivity. A
 * tab's choose button starts the crop screen with an ORIENTATION extra. crop drives that screen
 * with a picked file or a cancel, and the crop's code and intent are handed back to the picture
 * screen with receiveResult. Pictures are real PNG files written with ImageIO, so cropped sizes
 * can be checked through the tab preview and the cached file, along with the preferences, toast
 * and result that Apply writes.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelia.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Jobs 3 and 4: the picture tabs and the crop screen they open. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {

    private static final String TOAST = "Picture set to keyboard succeessfully";
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static ChangeImageActivity openPictures() {
        return Robolectric.buildActivity(ChangeImageActivity.class).setup().get();
    }

    private static Fragment tab(ChangeImageActivity activity, int position) {
        // Relies on the fragment manager listing the tabs in pager order, portrait first.
        return activity.getSupportFragmentManager().getFragments().get(position);
    }

    private static TextView text(Fragment tab, int id) {
        return tab.getView().findViewById(id);
    }

    /** The size of the picture the tab previews, as "width x height". */
    private static String preview(Fragment tab) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) tab.getView().findViewById(R.id.backgroundView)).getDrawable()).getBitmap();
        // Sizes such as 300x200 show the preview holds the cropped picture, not the original.
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /** A picture of the given size, as a file the crop screen can open. */
    private static Uri picture(int width, int height) throws Exception {
        File file = File.createTempFile("picture", ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /** Starts the crop screen with the given intent, picks the picture, and returns its answer. */
    private static ShadowActivity crop(Intent intent, Uri picked) {
        Activity crop = Robolectric.buildActivity(cropResultActivity.class, intent).setup().get();
        Intent pick = shadowOf(crop).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A null picked uri makes this a cancelled pick with no data.
        shadowOf(crop).receiveResult(pick, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                picked == null ? null : new Intent().setData(picked));
        // The crop screen finishes after every answer, successful or not.
        assertTrue(crop.isFinishing());
        return shadowOf(crop);
    }

    @Test
    public void portraitPictureIsCroppedPreviewedAppliedAndRestored() throws Exception {
        ChangeImageActivity activity = openPictures();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("Portrait", tabs.getTabAt(0).getText());
        assertEquals("LandScape", tabs.getTabAt(1).getText());
        Fragment portrait = tab(activity, 0);
        assertTrue(portrait instanceof TabPortrait);

        text(portrait, R.id.chooseImagePortrait).performClick();
        Intent toCrop = shadowOf(activity).getNextStartedActivity();
        assertEquals(0, toCrop.getIntExtra("ORIENTATION", -1));
        // A 300x300 picture cut to 3:2 becomes 300x200.
        ShadowActivity answer = crop(toCrop, picture(300, 300));
        String cropped = answer.getResultIntent().getStringExtra("CROPPED_FILE");
        shadowOf(activity).receiveResult(toCrop, answer.getResultCode(), answer.getResultIntent());
        assertEquals("300x200", preview(portrait));

        assertEquals(View.GONE, text(portrait, R.id.chooseImagePortrait).getVisibility());
        assertEquals(View.VISIBLE, portrait.getView().findViewById(R.id.appChngLayout).getVisibility());
        // Clicked twice; the single toast counted below shows the second click adds no toast.
        text(portrait, R.id.apply).performClick();
        text(portrait, R.id.apply).performClick();
        assertEquals(cropped, prefs.getString("background_portrait", null));
        assertTrue(prefs.getBoolean("keyboard_background_image", false));
        assertFalse(prefs.getBoolean("keyboard_thame_basic", true));
        assertFalse(prefs.getBoolean("keyboard_theme_other", true));
        assertEquals("#FFFFFF", prefs.getString("key_text_color", null));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(TOAST, ShadowToast.getTextOfLatestToast());
        // The picture screen's own result carries the cache file's plain path under PATH_PORTRAIT,
        // unlike the URI string saved in preferences.
        assertEquals(new File(activity.getCacheDir(), TabPortrait.PORTRAIT_PHOTO_FILE_NAME).getPath(),
                shadowOf(activity).getResultIntent().getStringExtra("PATH_PORTRAIT"));

        // Reopened: the saved picture shows as applied, and Apply without a new crop keeps it.
        portrait = tab(openPictures(), 0);
        assertEquals("300x200", preview(portrait));
        assertEquals("Applied", text(portrait, R.id.apply).getText());
        assertEquals(View.GONE, text(portrait, R.id.chooseImagePortrait).getVisibility());
        // Applying again without a new crop keeps the saved value and shows no further toast.
        text(portrait, R.id.apply).performClick();
        assertEquals(cropped, prefs.getString("background_portrait", null));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void landscapeTabAppliesItsCropAndIgnoresAnEmptyAnswer() throws Exception {
        ChangeImageActivity activity = openPictures();
        Fragment landscape = tab(activity, 1);
        text(landscape, R.id.chooseImageLandscape).performClick();
        Intent toCrop = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, toCrop.getIntExtra("ORIENTATION", -1));

        // A cancelled answer with null data leaves the choose button visible and the apply row
        // hidden.
        shadowOf(activity).receiveResult(toCrop, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, text(landscape, R.id.chooseImageLandscape).getVisibility());
        assertEquals(View.GONE, landscape.getView().findViewById(R.id.appChngLayout).getVisibility());

        text(landscape, R.id.chooseImageLandscape).performClick();
        toCrop = shadowOf(activity).getNextStartedActivity();
        // 900x100 is wider than 3:1, so the width becomes 100*3 = 300 and the crop is 300x100.
        ShadowActivity answer = crop(toCrop, picture(900, 100));
        String cropped = answer.getResultIntent().getStringExtra("CROPPED_FILE");
        shadowOf(activity).receiveResult(toCrop, answer.getResultCode(), answer.getResultIntent());
        assertEquals("300x100", preview(landscape));
        // The landscape tab uses apply_img rather than apply, and its label turns from Apply to
        // Applied on click.
        assertEquals("Apply", text(landscape, R.id.apply_img).getText());
        text(landscape, R.id.apply_img).performClick();
        assertEquals("Applied", text(landscape, R.id.apply_img).getText());
        assertEquals(cropped, prefs.getString("background_landscape", null));
        assertTrue(prefs.getBoolean("keyboard_background_image", false));
        assertEquals(1, ShadowToast.shownToastCount());

        landscape = tab(openPictures(), 1);
        assertEquals("300x100", preview(landscape));
        assertEquals("Applied", text(landscape, R.id.apply_img).getText());
    }

    @Test
    public void cropKeepsAKeyboardShapedCentreForEachOrientation() throws Exception {
        // Drives cropResultActivity alone with a hand-made intent, with no picture screen
        // involved.
        Intent portrait = new Intent().putExtra("ORIENTATION", 0);
        ShadowActivity answer = crop(portrait, picture(300, 300));
        assertEquals(Activity.RESULT_OK, answer.getResultCode());
        // The crop is written to the app cache under the tab's file name and answered as a file
        // URI string.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), TabPortrait.PORTRAIT_PHOTO_FILE_NAME);
        assertEquals(Uri.fromFile(file).toString(), answer.getResultIntent().getStringExtra("CROPPED_FILE"));
        BufferedImage image = ImageIO.read(file);
        assertEquals(300, image.getWidth());
        assertEquals(200, image.getHeight());

        answer = crop(new Intent().putExtra("ORIENTATION", 1), picture(900, 100));
        file = new File(RuntimeEnvironment.getApplication().getCacheDir(), TabLandscape.LANDSCAPE_PHOTO_FILE_NAME);
        assertEquals(Uri.fromFile(file).toString(), answer.getResultIntent().getStringExtra("CROPPED_FILE"));
        image = ImageIO.read(file);
        assertEquals(300, image.getWidth());
        assertEquals(100, image.getHeight());
    }

    @Test
    public void cancelledPickAnswersNoData() {
        ShadowActivity answer = crop(new Intent().putExtra("ORIENTATION", 0), null);
        // With no result set, the default cancelled code and a null intent come back.
        assertEquals(Activity.RESULT_CANCELED, answer.getResultCode());
        assertNull(answer.getResultIntent());
    }
}
