// Stand-in for the image cropper's screen: without UI, crops the picture (data Uri) to its
// centred square (if asked), writes it as JPEG to the cache dir and returns that file's Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    static final String SQUARE = "square";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bitmap picture;
            try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
                picture = BitmapFactory.decodeStream(in);
            }
            if (picture == null)
                throw new IOException("cannot decode " + getIntent().getData());
            if (getIntent().getBooleanExtra(SQUARE, false)) {
                int w = picture.getWidth(), h = picture.getHeight(), side = Math.min(w, h);
                picture = Bitmap.createBitmap(picture, (w - side) / 2, (h - side) / 2, side, side);
            }
            File out = new File(getCacheDir(), "cropped.jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives RESULT_CANCELED here, unlike the library, which returns its own
            // error result code.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
