/*
 * Robolectric tests of the collage editor, run with native graphics so bitmaps hold real pixels.
 * Before each test, nine solid-colour photos are added to the media store and the app folder is
 * created. open builds CollageActivity from an intent with photo ids and orientations, then waits
 * until rlMainMirror holds its CollageView. EditorToolsTest reuses the static helpers cell, touch,
 * tapCell, tool and values. The tests cover how many pages each photo count yields, style, ratio
 * and slider changes, the per-photo transform, swap and delete tools, and saving to PNG.
 */
package com.JalnoLia.Photo.Collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.Photo.Collage.editor.PhotoCell;
import com.JalnoLia.Photo.Collage.ui.mask.MaskLayoutBase;
import com.JalnoLia.Photo.Collage.util.FileUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * colors[i] fills the photo with id ids[i], so photo 0 is red and photo 1 blue; the save test
     * checks exactly these two colours by pixel.
     */
    private final int[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.BLACK, Color.GRAY, Color.WHITE};
    /**
     * Filled in order by photos(); open(count) passes only the first count entries.
     */
    private long[] ids = new long[9];

    @Before
    public void photos() throws Exception {
        TestSupport.registerMedia();
        for (int i = 0; i < ids.length; i++) {
            // Photo i is 40 + i pixels wide and 30 high, so each photo differs in both size and
            // colour.
            ids[i] = TestSupport.addPhoto("Trip", 40 + i, 30, colors[i]);
        }
        FileUtils.ensureAppFolder();
    }

    /**
     * Static so EditorToolsTest can open the editor with its own intent; the idle after the wait
     * runs work posted while the CollageView was being added, before any test reads its cells.
     */
    static CollageActivity.CollageView open(Class<? extends CollageActivity> type, Intent intent) throws Exception {
        CollageActivity editor = Robolectric.buildActivity(type, intent).setup().get();
        ViewGroup mirror = editor.findViewById(R.id.rlMainMirror);
        TestSupport.waitFor(() -> mirror.getChildCount() > 0);
        TestSupport.idle();
        return (CollageActivity.CollageView) mirror.getChildAt(0);
    }

    /**
     * Passes the first count ids together with an orientation array of the same length, every
     * entry zero.
     */
    CollageActivity.CollageView open(int count) throws Exception {
        long[] picked = new long[count];
        System.arraycopy(ids, 0, picked, 0, count);
        return open(CollageActivity.class, new Intent().putExtra("photo_id_list", picked).putExtra("photo_orientation_list", new int[count]));
    }

    /**
     * The cells of the page shown now; pages holds one entry per layout style, and currentPage
     * selects the active one.
     */
    static PhotoCell cell(CollageActivity.CollageView view, int i) {
        return view.pages.get(view.currentPage).photos[i];
    }

    /** A finger down at x, y, up at toX, toY, half a second after the last gesture. */
    static void touch(View view, float x, float y, float toX, float toY) {
        // Advancing the main looper clock by half a second separates this gesture in event time
        // from the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move is sent only when the end point differs, so equal points give a plain tap of
        // down and up.
        if (toX != x || toY != y) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        }
        // The up comes at the end point, 20 ms after the down; idling afterwards runs whatever the
        // gesture posted.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, toY, 0));
        TestSupport.idle();
    }

    static void tapCell(CollageActivity.CollageView view, int i) {
        // A tap at the centre of cell i's current rect.
        touch(view, cell(view, i).rect.centerX(), cell(view, i).rect.centerY(), cell(view, i).rect.centerX(), cell(view, i).rect.centerY());
    }

    /**
     * Selects a tab on the photo tool strip itemTabsTools, which becomes visible once a cell is
     * tapped; in these tests 0 deletes, 1 swaps, 2 fits to cover, 4 filters and 5 crops.
     */
    static void tool(CollageActivity editor, int position) {
        ((TabLayout) editor.findViewById(R.id.itemTabsTools)).getTabAt(position).select();
        TestSupport.idle();
    }

    /**
     * Copies the cell's 3x3 image matrix into a row-major array indexed by the Matrix.M*
     * constants.
     */
    static float[] values(PhotoCell cell) {
        float[] values = new float[9];
        cell.getMatrixValues(values);
        return values;
    }

    @Test
    public void opensWithTheLayoutsOfEachPhotoCount() throws Exception {
        // For each count, the editor must build one page per entry in MaskLayoutBase.styles[count
        // - 1], the last page must hold count photos, and the style list must offer as many items
        // as there are pages.
        for (int count : new int[]{1, 2, 3, 9}) {
            CollageActivity.CollageView view = open(count);
            assertEquals(MaskLayoutBase.styles[count - 1].length, view.pages.size());
            assertEquals(count, view.pages.get(view.pages.size() - 1).photos.length);
            // The style RecyclerView is found from the CollageView's grandparent, so it must sit
            // inside that layout.
            RecyclerView styles = ((View) view.getParent().getParent()).findViewById(R.id.recycler_style);
            assertEquals(MaskLayoutBase.styles[count - 1].length, styles.getAdapter().getItemCount());
        }
    }

    @Test
    public void styleRatioAndSlidersReshapeTheCells() throws Exception {
        CollageActivity.CollageView view = open(3);
        CollageActivity editor = (CollageActivity) view.getContext();
        RecyclerView styles = editor.findViewById(R.id.recycler_style);
        // Clicking style item 1 switches to page 1; the first cell's width there is the baseline
        // for the padding check.
        styles.getChildAt(1).performClick();
        assertEquals(1, view.currentPage);
        float width = cell(view, 0).rect.width();

        ((TabLayout) editor.findViewById(R.id.tabs)).getTabAt(5).select();
        TestSupport.idle();
        RecyclerView ratios = editor.findViewById(R.id.recycler_ratio);
        ratios.scrollToPosition(9);
        TestSupport.idle();
        ratios.findViewHolderForLayoutPosition(9).itemView.performClick();
        assertEquals(9f / 16, view.fitHeight, 0.001f);
        assertEquals(view.getWidth() * 9f / 16, cell(view, 0).origRect.height(), 1);

        ((SeekBar) editor.findViewById(R.id.sb_padding)).setProgress(60);
        assertTrue(cell(view, 0).rect.width() < width - 10);
        ((SeekBar) editor.findViewById(R.id.sb_round)).setProgress(40);
        assertEquals(40f, view.cornerRadius, 0);
        ((SeekBar) editor.findViewById(R.id.sb_size)).setProgress(100);
        assertEquals(0.5f, view.zoom, 0.001f);
    }

    @Test
    public void aTappedPhotoShowsTheToolsThatTransformSwapAndDeleteIt() throws Exception {
        CollageActivity.CollageView view = open(3);
        CollageActivity editor = (CollageActivity) view.getContext();
        // Tapping cell 0 selects it and must reveal the tool strip.
        tapCell(view, 0);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.itemTabsTools).getVisibility());
        PhotoCell first = cell(view, 0);

        // scale is the starting horizontal scale. Tool 10 multiplies it by 1.1 and tool 11 undoes
        // that. Tool 7 is a quarter turn, so the scale moves into MSKEW_Y, and tool 6 turns it
        // back. Tool 8 negates MSCALE_X and tool 9 negates MSCALE_Y.
        float scale = values(first)[Matrix.MSCALE_X];
        tool(editor, 10);
        assertEquals(scale * 1.1f, values(first)[Matrix.MSCALE_X], 0.001f);
        tool(editor, 11);
        assertEquals(scale, values(first)[Matrix.MSCALE_X], 0.001f);
        tool(editor, 7);
        assertEquals(scale, values(first)[Matrix.MSKEW_Y], 0.001f);
        tool(editor, 6);
        assertEquals(scale, values(first)[Matrix.MSCALE_X], 0.001f);
        tool(editor, 8);
        assertEquals(-scale, values(first)[Matrix.MSCALE_X], 0.001f);
        tool(editor, 9);
        assertEquals(-scale, values(first)[Matrix.MSCALE_Y], 0.001f);
        // Tool 3 leaves the image smaller than before. Tool 2 then scales it to cover the cell
        // with the larger of the cell-to-bitmap width and height ratios on both axes, which also
        // clears the flips. For example, a 40 by 30 bitmap in a 200 by 100 cell gets max(5, 3.33)
        // = 5.
        tool(editor, 3);
        assertTrue(values(first)[Matrix.MSCALE_X] < scale);
        tool(editor, 2);
        float cover = Math.max(first.rect.width() / first.getBitmap().getWidth(), first.rect.height() / first.getBitmap().getHeight());
        assertEquals(cover, values(first)[Matrix.MSCALE_X], 0.001f);
        assertEquals(cover, values(first)[Matrix.MSCALE_Y], 0.001f);
        // Dragging from the cell centre 40 pixels to the right must add about 40 to the horizontal
        // translation, within 0.2.
        float x = values(first)[Matrix.MTRANS_X];
        float cx = first.rect.centerX(), cy = first.rect.centerY();
        touch(view, cx, cy, cx + 40, cy);
        assertEquals(x + 40, values(first)[Matrix.MTRANS_X], 0.2f);

        // Tool 1 arms swap mode and shows the strSWAP toast; tapping another cell then exchanges
        // the two bitmaps, and each page's score must again equal getMinScore of that page's
        // photos.
        Bitmap a = first.getBitmap(), b = cell(view, 1).getBitmap();
        tool(editor, 1);
        assertEquals(editor.getString(R.string.strSWAP), ShadowToast.getTextOfLatestToast());
        tapCell(view, 1);
        assertSame(b, cell(view, 0).getBitmap());
        assertSame(a, cell(view, 1).getBitmap());
        for (int i = 0; i < view.pages.size(); i++) {
            assertEquals(view.getMinScore(view.pages.get(i).photos), view.scores.get(i), 0);
        }

        // Deleting the third photo through the confirm dialog leaves two photos and rebuilds the
        // pages from the two-photo style list. A second delete leaves one photo, and deleting that
        // last photo is refused with the strCanNotDel toast.
        tapCell(view, 2);
        tool(editor, 0);
        TestSupport.clickDialog(DialogAction.POSITIVE);
        assertEquals(2, view.pages.get(0).photos.length);
        assertEquals(MaskLayoutBase.styles[1].length, view.pages.size());
        tapCell(view, 0);
        tool(editor, 0);
        TestSupport.clickDialog(DialogAction.POSITIVE);
        tapCell(view, 0);
        tool(editor, 0);
        assertEquals(editor.getString(R.string.strCanNotDel), ShadowToast.getTextOfLatestToast());
        assertEquals(1, view.pages.get(0).photos.length);
    }

    @Test
    public void saveWritesThePngIntoTheFolderOpensPreviewAndBackAsksBeforeLeaving() throws Exception {
        CollageActivity.CollageView view = open(2);
        CollageActivity editor = (CollageActivity) view.getContext();
        // mIconNext saves the collage and starts the preview with the PNG path, which must be in
        // the app folder. At mid height the pixel a quarter across must be red and the one three
        // quarters across blue, matching photos 0 and 1.
        editor.findViewById(R.id.mIconNext).performClick();
        Intent preview = TestSupport.nextStarted(editor);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        File saved = new File(preview.getStringExtra(AppConstants.EXTRA_PATH));
        assertEquals(FileUtils.getAppFolderPath(), saved.getParent());
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        int left = png.getPixel(png.getWidth() / 4, png.getHeight() / 2);
        int right = png.getPixel(png.getWidth() * 3 / 4, png.getHeight() / 2);
        assertEquals(Color.RED, left);
        assertEquals(Color.BLUE, right);

        // After saving, back shows a dialog whose text is not leave_content, and its negative
        // button finishes the editor.
        editor.onBackPressed();
        assertNotEquals(editor.getString(R.string.leave_content), TestSupport.latestDialog().getContentView().getText().toString());
        TestSupport.clickDialog(DialogAction.NEGATIVE);
        assertTrue(editor.isFinishing());
    }

    /**
     * The qualifier gives a screen 1600 dp wide; the saved PNG must be exactly 1600 pixels wide,
     * with x = 400 still inside the red first photo.
     */
    @Test
    @Config(qualifiers = "w1600dp-h2400dp")
    public void aFrameWiderThanTheSaveSizeIsSavedAtItsOwnSize() throws Exception {
        CollageActivity editor = (CollageActivity) open(2).getContext();
        editor.findViewById(R.id.mIconNext).performClick();
        Bitmap png = BitmapFactory.decodeFile(TestSupport.nextStarted(editor).getStringExtra(AppConstants.EXTRA_PATH));
        assertEquals(1600, png.getWidth());
        assertEquals(Color.RED, png.getPixel(400, png.getHeight() / 2));
    }
}
