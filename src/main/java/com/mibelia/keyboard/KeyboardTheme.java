/*
 * Supplies the keyboard's look. It keeps shared typefaces loaded from assets, a table of glyph
 * characters indexed by icon id, and parallel arrays of style and color resource ids indexed by
 * theme number. Background choices live in the shared static themes list, which initializeThemes
 * rebuilds: the bundled drawables in flags come first, then image files from a folder on external
 * storage in the order sortOldestFirst gives. getKeyboardThemeOthers rebuilds that list on every
 * call before picking an entry by position. The space-key icon is rendered as a font glyph onto a
 * transparent bitmap.
 */
package com.mibelia.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.android.ThemeModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class KeyboardTheme {
    /**
     * Icon ids index mIconValues, and ICON_LAST sets both that array's size and the upper bound
     * getIconicLabel accepts, so a new id must be added after ICON_HINT_POPUP with ICON_LAST moved
     * to it.
     */
    public static final int ICON_UNDEFINED = 0;
    public static final int ICON_MIC_KEY = 1;
    public static final int ICON_SETTINGS_KEY = 2;
    public static final int ICON_LANGUAGE_KEY = 3;
    public static final int ICON_SHIFT_KEY = 4;
    public static final int ICON_SHIFTLOCKED_KEY = 5;
    public static final int ICON_SPACE_KEY = 6;
    public static final int ICON_TAB_KEY = 7;
    public static final int ICON_RETURN_KEY = 8;
    public static final int ICON_SEARCH_KEY = 9;
    public static final int ICON_DELETE_KEY = 10;
    public static final int ICON_DONE_KEY = 11;
    public static final int ICON_EMOJI = 12;
    public static final int ICON_DPAD_UP = 13;
    public static final int ICON_DPAD_DOWN = 14;
    public static final int ICON_DPAD_LEFT = 15;
    public static final int ICON_DPAD_RIGHT = 16;
    public static final int ICON_DPAD_CENTER = 17;
    public static final int ICON_HINT_POPUP = 18;

    private static final int ICON_LAST = ICON_HINT_POPUP;

    public static class ThemedIconsParams {
        public Drawable spaceKeyIcon;
        public Drawable spaceKeyIconModifier;
        public Drawable spaceAutoCompletionIndicator;
        public Drawable keyHintPopup;
    }

    /**
     * Shared list indexed by theme position; initializeThemes clears and refills it, so positions
     * only line up with flags and the directory after that call.
     */
    static ArrayList<ThemeModel> themes =  new ArrayList<>();
    
    /**
     * Holds whatever getKeyboardFont stored last; it is returned unchanged for positions that
     * method does not handle.
     */
    private static Typeface sTypeface;
    private static Typeface sJameelTypeface;
    private static Typeface sEmojiTypeface;

    /**
     * Loaded on the first call and cached, so the context passed to later calls is not used.
     */
    public static Typeface getJameelTypeFace(Context context)
    {
        if (sJameelTypeface == null)
            sJameelTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Raseeq.ttf");
        return sJameelTypeface;
    }

    public static Typeface getEmojiTypeFace(Context context)
    {
        if (sEmojiTypeface == null)
            sEmojiTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/emoji.ttf");
        return sEmojiTypeface;
    }

    /**
     * Splits the packed int from the top byte down into four values from 0 to 255; for an Android
     * ARGB color that order is alpha, red, green, blue, e.g. 0x80FF0000 gives {128, 255, 0, 0}.
     * The array must have at least four slots. The shift binds before the mask, so the sign bits
     * from shifting a negative color are cut off.
     */
    public static void getRgbColor(int color, float[] rgbColor){
        rgbColor[0] = color>>24 & 0xff;
        rgbColor[1] = color>>16 & 0xff;
        rgbColor[2] = color>>8 & 0xff;
        rgbColor[3] = color>>0 & 0xff;
    }

    /**
     * Only the HSV value is scaled, so hue and saturation stay the same; white (value 1.0) becomes
     * value 0.8, about 204 per channel. Color.HSVToColor with no alpha argument returns an opaque
     * color, so the input's alpha is dropped.
     */
    public static int getDarkerColor(int color)
    {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f; // value component
        return Color.HSVToColor(hsv);
    }

    /**
     * Weighted luma whose weights sum to 1, so y stays in 0 to 255; pure red gives 255 × 0.3 =
     * 76.5, truncated to 76, so the result is gray 76. The result is opaque whatever the input
     * alpha was.
     */
    public static int toGrayscale(int rgb) {
        int r = Color.red(rgb);
        int g = Color.green(rgb);
        int b = Color.blue(rgb);

        int y = (int) (r * .3 + g * .59 + b * .11);

        return Color.rgb(y, y, y);
    }

    /**
     * One character code per icon id, filled in the static block below and read as a single char.
     */
    private static int[] mIconValues = new int[ICON_LAST + 1];
    static {
        mIconValues[ICON_UNDEFINED] = 0x12;
        mIconValues[ICON_MIC_KEY] = 0xf022;
        mIconValues[ICON_SETTINGS_KEY] = 0xe013;
        mIconValues[ICON_LANGUAGE_KEY] = 0xE073;
        mIconValues[ICON_SHIFT_KEY] = 0xf026;
        mIconValues[ICON_SHIFTLOCKED_KEY] = 0xf027;
        mIconValues[ICON_SPACE_KEY] = 0xf024;
        mIconValues[ICON_TAB_KEY] = 0xf029;
        mIconValues[ICON_RETURN_KEY] = 0xf028;
        mIconValues[ICON_SEARCH_KEY] = 0xe012;
        mIconValues[ICON_DELETE_KEY] = 0xE041;
        mIconValues[ICON_DONE_KEY] = 0xE018;
        mIconValues[ICON_EMOJI] = 0xE017;
        mIconValues[ICON_DPAD_UP] = 0xF035;
        mIconValues[ICON_DPAD_DOWN] = 0xF036;
        mIconValues[ICON_DPAD_LEFT] = 0xF033;
        mIconValues[ICON_DPAD_RIGHT] = 0xF034;
        mIconValues[ICON_DPAD_CENTER] = 0xF068;
        mIconValues[ICON_HINT_POPUP] = 0x2026;
    }

    /**
     * Bundled backgrounds; its length is the number of entries initializeThemes puts at the front
     * of themes, and getKeyboardThemeOthers compares positions against it.
     */
    private static int[] flags = {R.drawable.bg1 , R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10};

    /**
     * With ten bundled entries, position 3 loads resource bg4, while position 10 decodes the file
     * at the first path in sorted directory order. Rebuilding first means a file added to the
     * folder since the last call is already counted.
     */
    public static Drawable getKeyboardThemeOthers(int position, Context context){
        initializeThemes();
        if(position >= flags.length)
            return Drawable.createFromPath(themes.get(position).getImagePath());
        else
            return ContextCompat.getDrawable(context, themes.get(position).getImageResourceId());
    }

    /**
     * Chooses the portrait or landscape URI preference from LatinIME's orientation flag, then
     * decodes it through the content resolver. If the open fails, only the stack trace is printed,
     * the stream stays null and the close step is skipped.
     */
    public static Drawable getKeyboardBackgroundImage(Context context){
        Drawable bgdrawable = null;
        if(LatinIME.isPortrait){
            Uri photoUri = Uri.parse(LatinIME.prefBackgroundImagePortrait);
            InputStream inputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(photoUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            bgdrawable = Drawable.createFromStream(inputStream , photoUri.toString());
            // The drawable is decoded in full, so the stream is closed straight away.
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else{
            // Same steps as the portrait branch, with the landscape preference.
            Uri photoUri = Uri.parse(LatinIME.prefBackgroundImageLandscape);
            InputStream inputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(photoUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            bgdrawable = Drawable.createFromStream(inputStream , photoUri.toString());
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bgdrawable;
    }

    /**
     * Positions 0 to 11 each create a new typeface from the same asset and store it in sTypeface.
     * Any other position returns whatever sTypeface held before, which is null if no handled
     * position was ever requested.
     */
    public static  Typeface getKeyboardFont(Context context, int position){

        switch ( position ) {
            case 0:
                sTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Raseeq.ttf");
                break;
            case 1:
                sTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Raseeq.ttf");
                break;
            case 2:
                sTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Raseeq.ttf");
                break;
            case 3:
                sTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Raseeq.ttf");
                break;
            case 4:
                sTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Raseeq.ttf");
                break;
            case 5:
                sTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Raseeq.ttf");
                break;
            case 6:
                sTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Raseeq.ttf");
                break;
            case 7:
                sTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Raseeq.ttf");
                break;
            case 8:
                sTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Raseeq.ttf");
                break;
            case 9:
                sTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Raseeq.ttf");
                break;
            case 10:
                sTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Raseeq.ttf");
                break;
            case 11:
                sTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Raseeq.ttf");
                break;
        }
        return sTypeface;
    }

    /**
     * Only ids 1 to ICON_LAST give a one-character string, e.g. ICON_DELETE_KEY (10) gives the
     * char at mIconValues[10]. ICON_UNDEFINED and out-of-range ids give null, so the table entry
     * at index 0 is never returned here.
     */
    public static String getIconicLabel(int iconId) {
        if (iconId > ICON_UNDEFINED && iconId <= ICON_LAST)
            return String.valueOf((char) mIconValues[iconId]);
        else
            return null;
    }

    /**
     * This array and the two below are parallel and indexed by the same theme id, so they must
     * keep the same order and length. The getters do not check the id, so one outside 0 to 3
     * throws ArrayIndexOutOfBoundsException.
     */
    private static int[] mThemesResIdArray = {
        R.style.KeyboardBaseView_blue,
        R.style.KeyboardBaseView_hex,
        R.style.KeyboardBaseView_holo,
        R.style.KeyboardBaseView_red,
    };

    private static int[] mCandidateColorIdArray = {
            R.color.candidate_background_blue,
            R.color.candidate_background_hex,
            R.color.candidate_background_holo,
            R.color.candidate_background_red,
    };

    private static  int[] mBackgroundColorIdArray = {
            R.color.keyboard_background_blue,
            R.color.keyboard_background_hex,
            R.color.keyboard_background_holo_dark,
            R.color.keyboard_background_red,
    };

    /**
     * The transparent style sits outside the indexed arrays, so it has no theme id and no matching
     * candidate or background color.
     */
    public static int getTransparentThemeResId() {
        return R.style.KeyboardBaseView_transparent;
    }

    public static int getThemeResId(int id) {
        return mThemesResIdArray[id];
    }

    public static int getCandidateColorId(int id) {
        return mCandidateColorIdArray[id];
    }

    public static int getBackgroundColorId(int id) {
        return mBackgroundColorIdArray[id];
    }


    /**
     * Bounds are set to the bitmap's own size so the drawable can be drawn before any layout gives
     * it bounds.
     */
    public static BitmapDrawable createSpaceKeyIconDrawable(Context context, int color) {

        Bitmap b = createSpaceKeyIcon(context, color);
        if (b != null) {
            BitmapDrawable d = new BitmapDrawable(context.getResources(), b);
            d.setBounds(0, 0, b.getWidth(), b.getHeight());
            return d;
        }
        return null;
    }

    /**
     * Width, height and text size come from dimension resources, so the icon scales with screen
     * density. The glyph is drawn in the same font getJameelTypeFace caches.
     */
    public static Bitmap createSpaceKeyIcon(Context context, int color) {
        Resources res = context.getResources();
        int iconWidthCache = res.getDimensionPixelSize(R.dimen.key_icon_width);
        int iconHeightCache = res.getDimensionPixelSize(R.dimen.key_icon_height);
        int iconTextSizeCache = res.getDimensionPixelSize(R.dimen.key_icon_text_size);
        Paint spaceTextPaint = new Paint();
        spaceTextPaint.setAntiAlias(true);
        spaceTextPaint.setTextAlign(Paint.Align.CENTER);

        spaceTextPaint.setAlpha(255);
        spaceTextPaint.setTextSize(iconTextSizeCache);
        spaceTextPaint.setTypeface(getJameelTypeFace(context));
        Bitmap buffer = Bitmap.createBitmap(iconWidthCache, iconHeightCache, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(buffer);
        // CLEAR mode ignores the source color and wipes every pixel to full transparency, so only
        // the glyph is left visible.
        canvas.drawColor(res.getColor(R.color.transparent), PorterDuff.Mode.CLEAR);

        String icon = String.valueOf((char) mIconValues[ICON_SPACE_KEY]);


        final Rect bounds = new Rect();
        // Measures the single glyph so its height can place the baseline below.
        spaceTextPaint.getTextBounds(icon, 0, 1, bounds);

        // With CENTER alignment, x is the glyph's horizontal middle. The baseline sits one glyph
        // height above the bottom, e.g. a 40-pixel-high icon with a 12-pixel glyph draws at y =
        // 28.
        float x = iconWidthCache * .5f;
        float y = iconHeightCache - bounds.height();
        // Setting the color after measuring is harmless because the color does not change the text
        // bounds.
        spaceTextPaint.setColor(color);

        canvas.drawText(icon, x, y, spaceTextPaint);

        return buffer;
    }

    /**
     * Rebuilds the shared list from scratch: the bundled backgrounds come first in flags order,
     * then each entry of the themes directory, oldest first. That order is what positions
     * passed to getKeyboardThemeOthers refer to.
     */
    public static void initializeThemes(){

        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/.keyboardThemes/");

        // Clearing first keeps repeated calls from appending duplicates, which would shift every
        // position.
        themes.clear();

        for (int j =0; j < flags.length; j++) {
            ThemeModel model = new ThemeModel();
            model.setImageResourceId(flags[j]);
            themes.add(model);
        }

        // A missing, empty or unreadable directory adds nothing, which leaves only the bundled
        // entries.
        if(dir.exists() && dir.isDirectory()){
            String[] files = dir.list();
            if (files != null && files.length > 0){
                // Sorting before adding is what keeps a file's position the same from one rebuild
                // to the next.
                sortOldestFirst(dir, files);
                for(int i=0 ; i < files.length; i++){
                    ThemeModel model = new ThemeModel();
                    // java.io.File drops a trailing separator when it is created, so dir's string
                    // has none and the added "/" gives exactly one.
                    model.setImagePath(dir + "/" + files[i]);
                    themes.add(model);
                }
            }
        }

    }

    /**
     * Orders the names of the themes directory oldest first, then by name, so that positions do
     * not depend on the listing and a file added later goes last.
     */
    public static void sortOldestFirst(final File dir, String[] names){
        Arrays.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // lastModified returns 0 for a file it cannot read, so such files sort first.
                // Equal times fall back to name order, which keeps the order total: two files
                // saved at the same moment, "a" and "b", come out as "a" then "b".
                int byAge = Long.compare(new File(dir, a).lastModified(), new File(dir, b).lastModified());
                return byAge != 0 ? byAge : a.compareTo(b);
            }
        });
    }
}
