/*
 * Tests of KeyboardTheme's static helpers. These cover the mapping from theme index to colour and
 * style resources, and the "other" backgrounds list, which takes bundled drawables before files
 * from a folder in external storage. They also cover cached typefaces, the space key icon's size,
 * iconic labels for icon ids, and colour arithmetic. Each test calls the helpers directly with the
 * application context and checks resource ids, sizes or object identity.
 */
package com.mibelia.keyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Job 11: what KeyboardTheme hands the keyboard. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardThemeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private int background(int style) {
        // Reads android:background from the style as a colour and falls back to 0 if the style
        // lacks it. recycle() returns the TypedArray to the framework's pool.
        TypedArray values = app.obtainStyledAttributes(style, new int[]{android.R.attr.background});
        int colour = values.getColor(0, 0);
        values.recycle();
        return colour;
    }

    @Test
    public void eachThemeHasItsStyleCandidateAndBackgroundColour() {
        // Both arrays are indexed by theme number, in order 0 to 3.
        int[] backgrounds = {R.color.keyboard_background_blue, R.color.keyboard_background_hex,
                R.color.keyboard_background_holo_dark, R.color.keyboard_background_red};
        int[] candidates = {R.color.candidate_background_blue, R.color.candidate_background_hex,
                R.color.candidate_background_holo, R.color.candidate_background_red};
        for (int theme = 0; theme < 4; theme++) {
            assertEquals(backgrounds[theme], KeyboardTheme.getBackgroundColorId(theme));
            assertEquals(candidates[theme], KeyboardTheme.getCandidateColorId(theme));
            // Each theme's style must resolve its background to the same colour as its background
            // colour resource.
            assertEquals(app.getColor(backgrounds[theme]), background(KeyboardTheme.getThemeResId(theme)));
        }
        assertEquals(Color.TRANSPARENT, background(KeyboardTheme.getTransparentThemeResId()));
    }

    @Test
    public void otherBackgroundsAreBundledFirstThenFolderFiles() throws Exception {
        // This is a folder under Robolectric's sandboxed external storage, and mine.png becomes
        // the only file in it.
        File folder = new File(Environment.getExternalStorageDirectory(), ".keyboardThemes");
        folder.mkdirs();
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "mine.png"));

        // getCreatedFromResId reports which resource the drawable was loaded from. Index 0 gives
        // bg1 and index 9 gives bg10, i.e. bg(index + 1).
        assertEquals(R.drawable.bg1, shadowOf(KeyboardTheme.getKeyboardThemeOthers(0, app)).getCreatedFromResId());
        assertEquals(R.drawable.bg10, shadowOf(KeyboardTheme.getKeyboardThemeOthers(9, app)).getCreatedFromResId());
        // Index 10 is the first folder file, the 6×4 PNG, hence height 4. Index 11 is past the one
        // file.
        assertEquals(4, KeyboardTheme.getKeyboardThemeOthers(10, app).getIntrinsicHeight());
        try {
            KeyboardTheme.getKeyboardThemeOthers(11, app);
            fail("past the last file");
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void fontsLoadFromAssetsAndAreKept() {
        Typeface jameel = KeyboardTheme.getJameelTypeFace(app);
        assertNotNull(jameel);
        // assertSame shows the typeface is kept: a second call returns the same instance.
        assertSame(jameel, KeyboardTheme.getJameelTypeFace(app));
        assertNotNull(KeyboardTheme.getEmojiTypeFace(app));
        Typeface font = KeyboardTheme.getKeyboardFont(app, 11);
        assertNotNull(font);
        // The keyboard font for argument 12 is the same object as for 11, so these two values do
        // not pick different fonts.
        assertSame(font, KeyboardTheme.getKeyboardFont(app, 12));
    }

    @Test
    public void spaceKeyIconHasTheKeyIconSize() {
        // The returned drawable's bounds must match the key icon dimension resources in both width
        // and height.
        BitmapDrawable icon = KeyboardTheme.createSpaceKeyIconDrawable(app, Color.WHITE);
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.key_icon_width), icon.getBounds().width());
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.key_icon_height), icon.getBounds().height());
    }

    @Test
    public void iconicLabelsExistOnlyForDefinedIcons() {
        // Labels exist only from past ICON_UNDEFINED up to ICON_HINT_POPUP. Ids below the range
        // (-1) or above it (ICON_HINT_POPUP + 1) give null.
        assertNull(KeyboardTheme.getIconicLabel(KeyboardTheme.ICON_UNDEFINED));
        assertEquals("\uf022", KeyboardTheme.getIconicLabel(KeyboardTheme.ICON_MIC_KEY));
        assertEquals("\u2026", KeyboardTheme.getIconicLabel(KeyboardTheme.ICON_HINT_POPUP));
        assertNull(KeyboardTheme.getIconicLabel(KeyboardTheme.ICON_HINT_POPUP + 1));
        assertNull(KeyboardTheme.getIconicLabel(-1));
    }

    @Test
    public void colourHelpers() {
        float[] argb = new float[4];
        KeyboardTheme.getRgbColor(0x80FF0010, argb);
        // 0x80FF0010 splits byte by byte in alpha, red, green, blue order: 0x80=128, 0xFF=255,
        // 0x00=0, 0x10=16, stored as floats.
        assertArrayEquals(new float[]{128, 255, 0, 16}, argb, 0f);
        // The half-transparent white input comes back opaque, with each channel lowered from 255
        // to 204 (0xCC).
        assertEquals(0xFFCCCCCC, KeyboardTheme.getDarkerColor(0x80FFFFFF));
        // Pure red must come back as gray level 76 on each of the three channels.
        assertEquals(Color.rgb(76, 76, 76), KeyboardTheme.toGrayscale(Color.RED));
    }
}
