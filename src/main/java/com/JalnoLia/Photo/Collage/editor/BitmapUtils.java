/*
 * Helpers for loading bitmaps within memory limits. They estimate how many pixels the heap can
 * still hold, choose a power-of-two decode sample, and decode an image from either a MediaStore id
 * or a file path. Both loaders first decode bounds only, pick inSampleSize from those bounds
 * against a target edge length, decode the pixels and rotate by the given or EXIF orientation. The
 * MediaStore loader copies to a mutable ARGB_8888 bitmap when asked, and the path loader does so
 * whenever its result is immutable. Each recycles any intermediate bitmap it replaces.
 * calculateAngle is a separate geometry helper that returns degrees around a point.
 */
package com.JalnoLia.Photo.Collage.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Bytes the Java heap can still grow by (maximum minus used), less the bytes already allocated
     * on the native heap. The result can be negative.
     */
    public static double getAvailableMemory() {
        return (((double) Runtime.getRuntime().maxMemory()) - (((double) Runtime.getRuntime().totalMemory()) - ((double) Runtime.getRuntime().freeMemory()))) - ((double) Debug.getNativeHeapAllocatedSize());
    }

    // Angle in degrees of the projection point around the origin, by quadrant.
    public static int calculateAngle(float projectionX, float projectionY, float originX, float originY) {
        // Screen y grows downward, so a point right of and above the origin lands in 270..359. For
        // example, dx 1 and 1 above gives atan(1) = 45, so 315.
        if (projectionX >= originX && projectionY < originY) {
            return ((int) Math.toDegrees(Math.atan((double) ((projectionX - originX) / (originY - projectionY))))) + 270;
        }
        // Right of and at or below the origin, the angle is measured from the positive x axis,
        // 0..89. For example, dx 1 and dy 1 gives 45.
        if (projectionX > originX && projectionY >= originY) {
            return (int) Math.toDegrees(Math.atan((double) ((projectionY - originY) / (projectionX - originX))));
        }
        // At or left of and below the origin, the result is 90 plus the angle measured from the
        // downward axis.
        if (projectionX <= originX && projectionY > originY) {
            return ((int) Math.toDegrees(Math.atan((double) ((originX - projectionX) / (projectionY - originY))))) + 90;
        }
        // Only the left and at-or-above case remains. A point equal to the origin fails every test
        // and throws.
        if (!(projectionX < originX) || !(projectionY <= originY)) {
            throw new IllegalArgumentException();
        }
        return ((int) Math.toDegrees(Math.atan((double) ((originY - projectionY) / (originX - projectionX))))) + 180;
    }

    /**
     * Splits one size budget across count images by the square root, so four images with a request
     * of 1000 get 500 each.
     */
    private static int computeScale(int count, float requestValue) {
        return (int) (((double) requestValue) / Math.sqrt((double) count));
    }

    /**
     * Returns the edge of a square image that free memory could hold at memoryPerPixel bytes,
     * capped at requestValue. For example, 30,000,000 free bytes / 30 = 1,000,000 pixels, whose
     * root is 1000, so a request of 2000 yields 1000. When memory leaves no room, requestValue is
     * returned unchanged.
     */
    public static int calculateSampleSize(Context context, float requestValue) {
        int sample;
        float memoryPerPixel;
        // Older releases are charged four times the bytes per pixel.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            memoryPerPixel = 120.0f;
        } else {
            memoryPerPixel = 30.0f;
        }
        sample = (int) Math.sqrt(getAvailableMemory() / ((double) memoryPerPixel));
        if (sample > 0) {
            return (int) Math.min((float) sample, requestValue);
        }
        return (int) requestValue;
    }

    /**
     * The same estimate shared among count images, capped at computeScale. For example, 30,000,000
     * bytes / (30 * 4) gives 500, and computeScale(4, 2000) gives 1000, so the result is 500.
     */
    public static int calculateSampleSizeForCount(Context context, int count, float requestValue) {
        int sample;
        float memoryPerPixel = Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB ? 120.0f : 30.0f;
        sample = (int) Math.sqrt(getAvailableMemory() / ((double) (memoryPerPixel * count)));
        // When memory is exhausted, the share falls back to computeScale, so the min below returns
        // that same value.
        if (sample <= 0) {
            sample = computeScale(count, requestValue);
        }
        return Math.min(sample, computeScale(count, requestValue));
    }

    /**
     * Doubles inSampleSize until half of each source edge divided by it is at most the request.
     * For example, 4000x3000 against 1000 has halves of 2000 and 1500: at 1, 2000 exceeds 1000,
     * and at 2 the values are 1000 and 750, so 2 is returned and the image decodes near 2000x1500.
     * Images already within the request keep 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize > reqHeight || halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
            return inSampleSize;
        }
        return inSampleSize;
    }

    @SuppressLint("NewApi")
    public static Bitmap loadBitmapFromMediaStore(Context context, long id, int orientation, int sampleSize, boolean mutable) {
        // Appends the id to the external images content URI.
        Uri imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(id));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills in outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = context.getContentResolver().openAssetFileDescriptor(imageUri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // A missing entry yields null instead of an exception.
        if (fileDescriptor == null) {
            return null;
        }
        BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
        BitmapFactory.Options pixelOptions = new BitmapFactory.Options();
        // sampleSize is a target edge length in pixels, applied to both width and height.
        pixelOptions.inSampleSize = calculateInSampleSize(options, sampleSize, sampleSize);
        // inMutable needs Honeycomb or later. On older releases, mutability comes from the copy
        // further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && mutable) {
            pixelOptions.inMutable = true;
        }
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, pixelOptions);
        try {
            fileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return null;
        }
        // orientation is given in degrees. 90, 180 and 270 rotate, 0 returns the same bitmap, and
        // any other value yields an unrotated copy.
        Bitmap rotatedBitmap = rotateBitmap(bitmap, orientation);
        // The source is freed only when rotation produced a new bitmap.
        if (!(rotatedBitmap == null || bitmap == rotatedBitmap)) {
            bitmap.recycle();
        }
        // Copying into ARGB_8888 gives a mutable result even where inMutable had no effect. The
        // immutable bitmap is recycled unless copy returned the same object.
        if (!rotatedBitmap.isMutable() && mutable) {
            Bitmap copy = rotatedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (copy != rotatedBitmap) {
                rotatedBitmap.recycle();
            }
            return copy;
        }
        return rotatedBitmap;
    }

    /**
     * Rotates with filtering, and createBitmap moves the result back to start at 0,0, so a 400x300
     * bitmap turned 90 becomes 300x400. A direction of 0 returns the same object, which callers
     * compare by identity before recycling.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int direction) {
        Matrix matrix = new Matrix();
        if (direction == 90) {
            matrix.postRotate(90.0f);
        } else if (direction == 180) {
            matrix.postRotate(180.0f);
        } else if (direction == 270) {
            matrix.postRotate(270.0f);
        }
        if (direction != 0) {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    @SuppressLint("NewApi")
    public static Bitmap loadBitmapFromPath(String path, int sampleSize, boolean mutable) {
        ExifInterface exif = null;
        BitmapFactory.Options options;
        Bitmap bitmap;
        try {
            File imageFile = new File(path);
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            // Each pass opens its own stream, since the bounds decode consumes the first one.
            try (FileInputStream boundsStream = new FileInputStream(imageFile)) {
                BitmapFactory.decodeStream(boundsStream, null, boundsOptions);
            }
            options = new BitmapFactory.Options();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && mutable) {
                options.inMutable = true;
            }
            options.inSampleSize = calculateInSampleSize(boundsOptions, sampleSize, sampleSize);
            try (FileInputStream pixelStream = new FileInputStream(imageFile)) {
                bitmap = BitmapFactory.decodeStream(pixelStream, null, options);
            }
        } catch (IOException e2) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The tag holds an EXIF code, not degrees: 6, 3 and 8 are quarter, half and three-quarter
        // turns.
        int orientation = exif == null ? 0 : exif.getAttributeInt("Orientation", 0);
        // Maps the EXIF code to the degrees that rotateBitmap takes. Any other code, including the
        // mirrored ones, leaves the image as decoded.
        Bitmap rotatedBitmap = rotateBitmap(bitmap, orientation == 6 ? 90 : orientation == 3 ? 180 : orientation == 8 ? 270 : 0);
        // Unlike the MediaStore loader, this result is made mutable whatever the mutable flag
        // says.
        if (rotatedBitmap.isMutable()) {
            return rotatedBitmap;
        }
        Bitmap copy = rotatedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (copy == rotatedBitmap) {
            return copy;
        }
        rotatedBitmap.recycle();
        return copy;
    }
}
