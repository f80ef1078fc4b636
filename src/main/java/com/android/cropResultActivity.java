/*
 * Runs a pick-then-crop round trip. onCreate launches a content picker, and onActivityResult
 * copies the chosen picture into the cache, crops it, and finishes either way. The ORIENTATION
 * extra of the starting intent picks both the cache file name, taken from TabPortrait or
 * TabLandscape, and the frame shape. Only a successful crop sets a result, so every other path
 * finishes with the default cancelled code and no intent.
 */
package com.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks for a picture, centre-crops it to a keyboard-shaped frame (width:height 3:2 for portrait,
 * 3:1 for landscape) into the tab's cache file, and answers with that file's URI as "CROPPED_FILE".
 * A cancelled pick or an unreadable picture answers no data.
 */
public class cropResultActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_GALLERY = 0x1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated, so a configuration change while the picker is
        // open does not launch a second picker.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // A missing extra reads as 0, which counts as portrait.
            boolean portrait = getIntent().getIntExtra("ORIENTATION", 0) == 0;
            File file = new File(getCacheDir().getPath() + "/"
                    + (portrait ? TabPortrait.PORTRAIT_PHOTO_FILE_NAME : TabLandscape.LANDSCAPE_PHOTO_FILE_NAME));
            // heightPart 2 gives a 3:2 frame and 1 gives a 3:1 frame, width to height.
            if (crop(data.getData(), file, portrait ? 2 : 1)) {
                setResult(RESULT_OK, new Intent().putExtra("CROPPED_FILE", Uri.fromFile(file).toString()));
            }
        }
        finish();
    }

    /**
     * Copies the picture into file, then writes back its centred 3:heightPart crop as JPEG.
     */
    private boolean crop(Uri picture, File file, int heightPart) {
        try {
            InputStream is = getContentResolver().openInputStream(picture);
            OutputStream os = new FileOutputStream(file);
            TabPortrait.copyStream(is, os);
            is.close();
            os.close();
            // decodeFile returns null when the copied bytes are not a decodable image, and that
            // ends the crop with no result.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap == null)
                return false;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Compares width/height with 3/heightPart by cross-multiplying, so everything stays in
            // integers. Portrait 300x300: 600 > 900 is false, so height = 300*2/3 = 200 and the
            // frame is 300x200. Landscape 900x100: 900 > 300, so width = 100*3/1 = 300 and the
            // frame is 300x100.
            if (width * heightPart > height * 3) {
                width = height * 3 / heightPart;
            } else {
                height = width * heightPart / 3;
            }
            // Half the leftover on each axis centres the frame; 300x300 cut to 300x200 starts at
            // (0, 50).
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                    (bitmap.getHeight() - height) / 2, width, height);
            // Overwrites the copied original with the crop, so the one cache file ends up holding
            // only the result.
            os = new FileOutputStream(file);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
