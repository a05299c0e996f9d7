/*
 * Shrinks a bitmap so that its longer side equals maxSize and its aspect ratio is kept.
 * computeScaledOptions only works out the target dimensions, and scaleBitmap turns them into a
 * scale matrix.
 */
package com.JalnoLia.Photo.Collage.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapScaler {
    public static Bitmap scaleBitmap(Bitmap bitmaps, int maxSize) {
        // Calculate scale
        Matrix sx = new Matrix();
        // A bitmap already within maxSize on both sides keeps an identity matrix and is not
        // resized.
        if (bitmaps.getWidth() > maxSize || bitmaps.getHeight() > maxSize) {
            BitmapFactory.Options options = computeScaledOptions(bitmaps.getWidth(), bitmaps.getHeight(), maxSize);
            sx.postScale(((float) options.outWidth) / bitmaps.getWidth(),
                    ((float) options.outHeight) / bitmaps.getHeight());
        }

        // Scale bitmap
        return Bitmap.createBitmap(bitmaps, 0, 0, bitmaps.getWidth(), bitmaps.getHeight(), sx, true);
    }

    private static BitmapFactory.Options computeScaledOptions(int width, int height, int maxSize) {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        final float ratio;
        // This is the same test as height > width, so portrait images scale by height and
        // landscape or square ones by width. For example, 4000x3000 with maxSize 1000 gives a
        // ratio of 0.25 and a size of 1000x750.
        if (!(width > height) && (height > width)) {
            ratio = ((float) maxSize) / height;
        } else {
            ratio = ((float) maxSize) / width;
        }

        options.outWidth = (int) ((ratio * width) + 0.5f);
        options.outHeight = (int) ((ratio * height) + 0.5f);
        return options;
    }
}
