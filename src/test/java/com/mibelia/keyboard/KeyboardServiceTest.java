/*
 * Robolectric tests of the keyboard's settings screen and of LatinIME's static background fields.
 * The list preferences are checked for their entries and for saving to the default
 * SharedPreferences. Picture URIs written to those preferences are loaded into LatinIME's static
 * fields by onStartInput. KeyboardTheme.getKeyboardBackgroundImage then returns one of them,
 * chosen by the orientation LatinIME records when the service is created. The order matters:
 * preferences first, then onStartInput, then the lookup.
 */
package com.mibelia.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Jobs 9 and 10: the keyboard's settings and the service that holds the applied pictures. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @SuppressWarnings("deprecation")
    public void settingsShowKeyTextColourAndSizeAndSaveAChange() {
        IMESettingsActivity activity = Robolectric.buildActivity(IMESettingsActivity.class).setup().get();
        ListPreference colour = (ListPreference) activity.findPreference("key_text_color");
        ListPreference size = (ListPreference) activity.findPreference("key_text_size");
        // Entries and values are parallel arrays: entry 1, "Black", stores "#000000", and size
        // value 3 is "20".
        assertEquals("Black", colour.getEntries()[1]);
        assertEquals("#000000", colour.getEntryValues()[1]);
        assertEquals("20", size.getEntryValues()[3]);

        // setValue on the preference writes through to the default shared preferences read on the
        // next line.
        size.setValue("20");
        assertEquals("20", PreferenceManager.getDefaultSharedPreferences(app).getString("key_text_size", null));
    }

    private static String picture(int width, int height) throws Exception {
        File file = File.createTempFile("keyboard", ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file).toString();
    }

    @Test
    public void serviceHoldsTheAppliedPictureForEachOrientation() throws Exception {
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        assertTrue(LatinIME.isPortrait);

        // The two heights differ (20 against 10), so the drawable's intrinsic height tells which
        // picture was picked.
        String portrait = picture(30, 20), landscape = picture(30, 10);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("background_portrait", portrait).putString("background_landscape", landscape).commit();
        ime.onStartInput(new EditorInfo(), false);
        assertEquals(portrait, LatinIME.prefBackgroundImagePortrait);
        assertEquals(landscape, LatinIME.prefBackgroundImageLandscape);
        Drawable shown = KeyboardTheme.getKeyboardBackgroundImage(app);
        assertEquals(20, shown.getIntrinsicHeight());

        // "+land" adds the landscape qualifier to the current configuration. A freshly created
        // service then reads the new orientation, while the static picture fields keep the values
        // loaded above.
        RuntimeEnvironment.setQualifiers("+land");
        ime = Robolectric.buildService(LatinIME.class).create().get();
        assertFalse(LatinIME.isPortrait);
        assertEquals(10, KeyboardTheme.getKeyboardBackgroundImage(app).getIntrinsicHeight());
    }
}
