package com.JalnoLia.Photo.Collage;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: a media store of photos made by the test, the main looper and dialogs. */
public class TestSupport {

    /** The device's media store as the picker and the editor read it: the rows and files of addPhoto. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Shared by all tests and cleared by registerMedia. Each row follows query's columns: id,
         * name, path, bucket id, bucket name, orientation.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and sort are ignored: every row comes back with all six
            // columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The id is the last URI segment; a non-numeric one throws NumberFormatException, an
            // unknown one FileNotFoundException.
            long id = Long.parseLong(uri.getLastPathSegment());
            for (Object[] row : rows) {
                if ((Long) row[0] == id) {
                    return ParcelFileDescriptor.open(new File((String) row[2]), ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
            throw new java.io.FileNotFoundException(uri.toString());
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Starts an empty media store. */
    public static void registerMedia() {
        MediaProvider.rows.clear();
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
    }

    /** Writes a w by h PNG of one colour into the folder and lists it in the media store. */
    public static long addPhoto(String folder, int w, int h, int color) throws IOException {
        return addPhoto(folder, w, h, color, color);
    }

    /** The same, with the right half in another colour. */
    public static long addPhoto(String folder, int w, int h, int color, int right) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder);
        dir.mkdirs();
        // Ids start at 1 and follow the order of addPhoto.
        long id = MediaProvider.rows.size() + 1;
        File file = new File(dir, "photo" + id + ".png");
        writePng(file, w, h, color, right);
        // Bucket id is the folder name's hash, shared by its photos.
        MediaProvider.rows.add(new Object[]{id, file.getName(), file.getAbsolutePath(), folder.hashCode(), folder, 0});
        return id;
    }

    public static void writePng(File file, int w, int h, int color, int right) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        // Integer division: for w = 60 the right colour covers x 30..59; for w = 61, x 30..60.
        canvas.clipRect(w / 2, 0, w, h);
        canvas.drawColor(right);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs what the main looper has due, and the next frame. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs a second of the screen's animations, which move as its views are drawn. */
    public static void animate(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            // Drawing advances the animations; the 1x1 canvas is only a target.
            activity.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper, letting background threads work, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 20 ms real sleep, over 20 s; if the condition never holds it
        // returns without failing.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The next activity the given one started, waiting for background work to get there. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept in the array rather
        // than asked for again.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull("no activity was started", next[0]);
        return next[0];
    }

    public static MaterialDialog latestDialog() {
        // Throws ClassCastException if the latest dialog is not a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a button of the dialog shown last. */
    public static void clickDialog(DialogAction action) {
        latestDialog().getActionButton(action).performClick();
        idle();
    }
}
