package com.obsatra.shortcutsforsporify.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PictureUtils {

    /**
     * Decodes the file at the largest power-of-two reduction that still keeps it at least
     * reqWidth x reqHeight. Returns null when the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
