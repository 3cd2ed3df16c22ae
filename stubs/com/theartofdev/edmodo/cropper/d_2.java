// Stand-in for the image cropper's CropImage, under the names the code uses: a(Uri) gives the
// builder b_2 (c = square crop, d = start for result 203); b(Intent) reads the result (g() = Uri).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class d_2 {
    public static b_2 a(Uri source) {
        return new b_2(source);
    }

    public static Result b(Intent data) {
        // Null data gives a Result with a null Uri here, whereas the library returns null.
        return new Result(data == null ? null : data.getData());
    }

    public static class b_2 {
        private final Uri source;
        private boolean square;

        b_2(Uri source) {
            this.source = source;
        }

        public b_2 c(boolean fixAspectRatio) {
            square = fixAspectRatio;
            return this;
        }

        public void d(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class).setData(source)
                    .putExtra(CropImageActivity.SQUARE, square);
            activity.startActivityForResult(intent, 203);
        }
    }

    public static class Result {
        private final Uri uri;

        Result(Uri uri) {
            this.uri = uri;
        }

        public Uri g() {
            return uri;
        }
    }
}
