/*
 * Drives the square single-photo editor and the scrapbook editor on Robolectric with native
 * graphics, over a media store that the test fills with one 60 by 40 red PNG. Each test opens an
 * editor with an intent that carries that photo's path. It then works the editor's tabs, tools and
 * touches through the shared EditorTest helpers, and checks either the view's state or the picture
 * that save gets back from the preview screen.
 */
package com.JalnoLia.Photo.Collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;
import android.widget.SeekBar;

import com.JalnoLia.Photo.Collage.editor.PhotoCell;
import com.JalnoLia.Photo.Collage.ui.mask.MaskLayoutBase;
import com.JalnoLia.Photo.Collage.util.FileUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareSnapTest {
    /**
     * The path of the single photo in the media store, set again before each test; index 2 of a
     * media row is the absolute file path.
     */
    private Intent picked;

    @Before
    public void photo() throws Exception {
        // Clearing the rows first makes photo ids start at 1 in every test, since addPhoto numbers
        // each photo by the row count.
        TestSupport.registerMedia();
        TestSupport.addPhoto("Trip", 60, 40, Color.RED);
        FileUtils.ensureAppFolder();
        picked = new Intent().putExtra(AppConstants.EXTRA_PATH, (String) TestSupport.MediaProvider.rows.get(0)[2]);
    }

    /**
     * Clicks next, polls for the started activity (up to 1000 rounds of 20 ms), checks that it is
     * the preview screen and decodes the file it was handed; a file that does not decode gives
     * null.
     */
    private static Bitmap save(CollageActivity editor) throws Exception {
        editor.findViewById(R.id.mIconNext).performClick();
        Intent preview = TestSupport.nextStarted(editor);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        return BitmapFactory.decodeFile(preview.getStringExtra(AppConstants.EXTRA_PATH));
    }

    @Test
    public void squareOpensThePhotoWithTheOnePhotoLayoutsBackgroundsAndSize() throws Exception {
        CollageActivity.CollageView view = EditorTest.open(PhotoSquareActivity.class, picked);
        CollageActivity editor = (CollageActivity) view.getContext();
        // The square editor is expected to offer one page per style of the first style group, each
        // page holding a single photo.
        assertEquals(MaskLayoutBase.styles[0].length, view.pages.size());
        assertEquals(1, view.pages.get(0).photos.length);

        TabLayout tabs = editor.findViewById(R.id.tabs);
        tabs.getTabAt(2).select();
        View picker = editor.findViewById(R.id.lineColorPick);
        // A tap near the left end of the picker is expected to pick white as the background
        // colour.
        EditorTest.touch(picker, 5, 5, 5, 5);
        assertEquals(Color.WHITE, view.backgroundPaint.getColor());
        tabs.getTabAt(3).select();
        // Opening the blur tab by itself is expected to set the normal blur mode; a pick at the
        // right end of the picker then turns blur off.
        assertEquals(CollageActivity.CollageView.BLUR_MODE_NORMAL, view.blurMode);
        tabs.getTabAt(2).select();
        EditorTest.touch(picker, picker.getWidth() - 5, 5, picker.getWidth() - 5, 5);
        assertEquals(CollageActivity.CollageView.BLUR_MODE_NONE, view.blurMode);

        // With the size bar at its top, pixel (2, 2) of the saved picture must show the last entry
        // of color_items as a border, while the centre still shows the red photo.
        tabs.getTabAt(4).select();
        ((SeekBar) editor.findViewById(R.id.sb_size)).setProgress(100);
        Bitmap png = save(editor);
        int[] colors = editor.getResources().getIntArray(R.array.color_items);
        assertEquals(colors[colors.length - 1], png.getPixel(2, 2));
        assertEquals(Color.RED, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
    }

    @Test
    public void aPhotoIsTurnedAsItsExifSaysAndAFileThatIsNoImageClosesTheEditor() throws Exception {
        // A 60 by 40 JPEG whose EXIF says it is turned by 90 degrees must load 40 wide and 60
        // high.
        File jpeg = new File(FileUtils.getAppFolderPath(), "turned.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Intent intent = new Intent().putExtra(AppConstants.EXTRA_PATH, jpeg.getPath());
        Bitmap photo = EditorTest.cell(EditorTest.open(PhotoSquareActivity.class, intent), 0).getBitmap();
        assertEquals(40, photo.getWidth());
        assertEquals(60, photo.getHeight());

        // Text written over the same path makes decoding fail; waitFor stops after 1000 rounds
        // without failing, so the toast check is what fails when the editor stays open.
        Files.write(jpeg.toPath(), "no image".getBytes());
        CollageActivity editor = Robolectric.buildActivity(PhotoSquareActivity.class, intent).setup().get();
        TestSupport.waitFor(editor::isFinishing);
        assertEquals(editor.getString(R.string.strloadFail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void snapPicIsAScrapbookPhotoToSelectMoveTurnScaleAndKeep() throws Exception {
        CollageActivity.CollageView view = EditorTest.open(SnapPicActivity.class, picked);
        CollageActivity editor = (CollageActivity) view.getContext();
        PhotoCell photo = EditorTest.cell(view, 0);
        // The scrapbook screen hides the style tabs and shows six tool tabs.
        assertTrue(editor.findViewById(R.id.tabsStyle).getVisibility() != View.VISIBLE);
        assertEquals(6, ((TabLayout) editor.findViewById(R.id.tabs)).getTabCount());

        float[] p = photo.getCornerPoints();
        // Down and up at the same first corner is a tap, which selects the photo and shows its
        // tool row.
        EditorTest.touch(view, p[0], p[1], p[0], p[1]);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.itemTabsTools).getVisibility());
        // A drag from 5 px inside that corner to 35, 25 must move the photo by 30, 20.
        EditorTest.touch(view, p[0] + 5, p[1] + 5, p[0] + 35, p[1] + 25);
        float[] moved = photo.getCornerPoints();
        assertEquals(p[0] + 30, moved[0], 0.5f);
        assertEquals(p[1] + 20, moved[1], 0.5f);

        float scale = photo.getCurrentScale();
        // A drag from the corner at indices 6 and 7 out to twice its offset from corner 0 should
        // double the scale; with corner 0 at (100, 100) and that corner at (160, 140), the finger
        // ends at (220, 180).
        EditorTest.touch(view, moved[6], moved[7], moved[0] + (moved[6] - moved[0]) * 2, moved[1] + (moved[7] - moved[1]) * 2);
        assertEquals(scale * 2, photo.getCurrentScale(), 0.05f);

        // After tool 2, a y skew larger than the x scale shows that the photo has turned by more
        // than 45 degrees.
        EditorTest.tool(editor, 2);
        float[] values = EditorTest.values(photo);
        assertTrue(Math.abs(values[Matrix.MSKEW_Y]) > Math.abs(values[Matrix.MSCALE_X]));
        // Tools 1 and 5 together must leave the scale at 1.1 times the doubled scale.
        EditorTest.tool(editor, 1);
        EditorTest.tool(editor, 5);
        assertEquals(scale * 2.2f, photo.getCurrentScale(), 0.05f);

        float[] q = photo.getCornerPoints();
        // A tap on the second corner asks to delete the photo; the only photo on the page must
        // stay, and a toast says so.
        EditorTest.touch(view, q[2], q[3], q[2], q[3]);
        assertEquals(editor.getString(R.string.strCanNotDel), ShadowToast.getTextOfLatestToast());
        assertEquals(1, view.pages.get(0).photos.length);

        ((TabLayout) editor.findViewById(R.id.tabs)).getTabAt(4).select();
        // The sticker tab opens a dialog. The looper runs so that the dialog is shown before its
        // grid is read, and runs again so that item 3 lands on the sticker layer.
        TestSupport.idle();
        android.widget.GridView grid = TestSupport.latestDialog().getCustomView().findViewById(R.id.gridPageFragment);
        grid.performItemClick(null, 3, 3);
        TestSupport.idle();
        assertEquals(1, ((android.view.ViewGroup) editor.findViewById(R.id.rlMainSticker)).getChildCount());
        assertNotNull(save(editor));
    }
}
