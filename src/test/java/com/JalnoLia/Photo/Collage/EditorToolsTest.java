/*
 * Robolectric tests, with native graphics, of the editor's background, sticker, text, crop and
 * filter tools on a two-photo collage. The first photo is 60 by 40 in red and blue; the second is
 * 40 by 60 in green. Each test selects a main tab or a photo tool through EditorTest's helpers and
 * works the dialog or control that appears. It then checks the CollageView's background state, the
 * rlMainSticker layer, the cell bitmap or the filter preview. draw renders a laid-out view into an
 * ARGB bitmap so the tests can read its pixels.
 */
package com.JalnoLia.Photo.Collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.Photo.Collage.editor.PhotoCell;
import com.JalnoLia.Photo.Collage.photosquare.color.LineColorPicker;
import com.JalnoLia.Photo.Collage.photosquare.sticker.StickerView;
import com.JalnoLia.Photo.Collage.util.FileUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.pelbevex.filter.echo.libs.FilterFactory;
import com.pelbevex.filter.echo.libs.GPUImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {
    /**
     * Both are set by openTwoPhotos; editor is the activity whose context the view carries.
     */
    private CollageActivity.CollageView view;
    private CollageActivity editor;

    @Before
    public void openTwoPhotos() throws Exception {
        TestSupport.registerMedia();
        long a = TestSupport.addPhoto("Trip", 60, 40, Color.RED, Color.BLUE);
        long b = TestSupport.addPhoto("Trip", 40, 60, Color.GREEN);
        FileUtils.ensureAppFolder();
        // Reuses EditorTest.open with its own intent, so the two photos here have the sizes and
        // colours chosen above.
        view = EditorTest.open(CollageActivity.class, new Intent().putExtra("photo_id_list", new long[]{a, b})
                .putExtra("photo_orientation_list", new int[2]));
        editor = (CollageActivity) view.getContext();
    }

    /**
     * Selects a tab on the main tabs strip; the tests use 1 for pattern, 2 for colour, 3 for blur,
     * 6 for sticker and 7 for text.
     */
    private void mainTab(int position) {
        ((TabLayout) editor.findViewById(R.id.tabs)).getTabAt(position).select();
        TestSupport.idle();
    }

    /**
     * The view must already be laid out, because Bitmap.createBitmap throws when the width or
     * height is zero.
     */
    private static Bitmap draw(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The sticker as it is saved: without its frame and handles. */
    private static Bitmap drawPlain(StickerView sticker) {
        // Edit mode is turned off only for the draw and turned back on afterwards, so later
        // touches still act on a sticker in edit mode.
        sticker.setInEdit(false);
        Bitmap bitmap = draw(sticker);
        sticker.setInEdit(true);
        return bitmap;
    }

    @Test
    public void patternTabsSwitchGroupsAndAPickTilesTheBackground() {
        // The pattern dialog's first group has 36 tiles and its second 15. Picking tile 0 puts a
        // shader from a 64 pixel wide image on backgroundPaint and closes the dialog.
        mainTab(1);
        MaterialDialog dialog = TestSupport.latestDialog();
        GridView grid = dialog.getCustomView().findViewById(R.id.gridPageFragment);
        assertEquals(36, grid.getAdapter().getCount());
        ((TabLayout) dialog.getCustomView().findViewById(R.id.tabsEmoticon)).getTabAt(1).select();
        assertEquals(15, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        TestSupport.idle();
        assertNotNull(view.backgroundPaint.getShader());
        assertEquals(64, view.backgroundImage.getWidth());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aColourPickFillsTheBackground() {
        // Touches are placed at n + 0.5 swatch widths, assuming one equal swatch per color_items
        // entry. With 10 colours on a 700 wide picker, x = 245 is the middle of swatch 3, which
        // must become a solid background with no shader.
        mainTab(2);
        LineColorPicker picker = editor.findViewById(R.id.lineColorPick);
        assertEquals(View.VISIBLE, ((View) picker.getParent()).getVisibility());
        int[] colors = editor.getResources().getIntArray(R.array.color_items);
        EditorTest.touch(picker, picker.getWidth() * 3.5f / colors.length, 5, picker.getWidth() * 3.5f / colors.length, 5);
        assertEquals(colors[3], view.backgroundPaint.getColor());
        assertNull(view.backgroundPaint.getShader());
    }

    @Test
    public void blurFillsTheBackgroundWithTheFirstPhotoBlurredAndTheSliderSetsTheRadius() {
        // Tab 3 selects normal blur of the first photo; the middle pixel having both red and blue
        // components shows that the photo's colours were mixed.
        mainTab(3);
        assertEquals(CollageActivity.CollageView.BLUR_MODE_NORMAL, view.blurMode);
        Bitmap blurred = view.blurredBitmap;
        int middle = blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2);
        assertTrue(Color.red(middle) > 0 && Color.blue(middle) > 0);

        SeekBar slider = editor.findViewById(R.id.seekbarBlur);
        // setProgress does not call onStopTrackingTouch, so the test calls it by hand. At radius 0
        // a pixel just left of centre must stay pure red, in a new bitmap.
        slider.setProgress(0);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        int sharp = view.blurredBitmap.getPixel(view.blurredBitmap.getWidth() / 2 - 2, view.blurredBitmap.getHeight() / 2);
        assertEquals(Color.RED, sharp);
        assertNotSame(blurred, view.blurredBitmap);
    }

    @Test
    public void aStickerFromTheAssetsMovesScalesTurnsIsSavedAndDeletes() throws Exception {
        // Tab 6 opens the sticker dialog; sticker group 2 holds 40 items, and picking item 0 adds
        // a StickerView to rlMainSticker. r = 48 is the distance unit for the pixel checks below.
        mainTab(6);
        MaterialDialog dialog = TestSupport.latestDialog();
        RecyclerView groups = dialog.getCustomView().findViewById(R.id.recycler_sticker);
        TestSupport.idle();
        groups.getChildAt(2).performClick();
        GridView grid = dialog.getCustomView().findViewById(R.id.gridPageFragment);
        assertEquals(40, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        TestSupport.idle();
        ViewGroup layer = editor.findViewById(R.id.rlMainSticker);
        StickerView sticker = (StickerView) layer.getChildAt(0);
        draw(sticker);
        int cyan = Color.rgb(0, 0xBC, 0xD4);
        float cx = sticker.getWidth() / 2f, cy = sticker.getHeight() / 2f, r = 48;

        // A drag from the centre moves the sticker 60 pixels to the right, so cyan must appear 0.6
        // r right of the new centre, and cx follows it.
        EditorTest.touch(sticker, cx, cy, cx + 60, cy);
        assertEquals(cyan, drawPlain(sticker).getPixel((int) (cx + 60 + 0.6f * r), (int) cy));
        cx += 60;
        assertEquals(cyan, drawPlain(sticker).getPixel((int) (cx - 0.6f * r), (int) cy));
        // The drag goes from (cx + r, cy + r), which is 1.414 r from the centre, to (cx + 1.414 r,
        // cy) at the same distance. That is a 45 degree turn at unchanged size, after which cyan
        // reaches 1.1 r. The next drag from 1.414 r to 2.828 r doubles the distance, and cyan must
        // reach 2 r.
        EditorTest.touch(sticker, cx + r, cy + r, cx + r * 1.414f, cy);
        assertEquals(cyan, drawPlain(sticker).getPixel((int) (cx + 1.1f * r), (int) cy));
        EditorTest.touch(sticker, cx + r * 1.414f, cy, cx + r * 2.828f, cy);
        assertEquals(cyan, drawPlain(sticker).getPixel((int) (cx + 2f * r), (int) cy));

        // Saving must carry the sticker into the PNG; a scan on a 4 pixel grid looks for any pixel
        // that is exactly cyan.
        editor.findViewById(R.id.mIconNext).performClick();
        Bitmap png = BitmapFactory.decodeFile(TestSupport.nextStarted(editor).getStringExtra(AppConstants.EXTRA_PATH));
        boolean found = false;
        for (int x = 0; x < png.getWidth() && !found; x += 4) {
            for (int y = 0; y < png.getHeight() && !found; y += 4) {
                found = png.getPixel(x, y) == cyan;
            }
        }
        assertTrue(found);

        // With edit mode on, a tap at 2.828 r left of the centre, opposite the last drag's end
        // point, must remove the sticker from the layer.
        sticker.setInEdit(true);
        EditorTest.touch(sticker, cx - r * 2.828f, cy, cx - r * 2.828f, cy);
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void typedOrPresetTextWithFontColourAndSizeBecomesATextSticker() {
        // Tab 7 opens the text dialog with four presets; preset 1 fills the input with #Happy,
        // which the typed text then replaces.
        mainTab(7);
        MaterialDialog dialog = TestSupport.latestDialog();
        View content = dialog.getCustomView();
        EditText input = content.findViewById(R.id.edtMain);
        LinearLayout presets = content.findViewById(R.id.llListText);
        assertEquals(4, presets.getChildCount());
        presets.getChildAt(1).performClick();
        assertEquals("#Happy", input.getText().toString());
        input.setText("Hello");
        TabLayout fonts = content.findViewById(R.id.tabsStyle);
        // There is one font tab per fonts_items entry, and choosing tab 1 must change the input's
        // typeface.
        assertEquals(editor.getResources().getStringArray(R.array.fonts_items).length, fonts.getTabCount());
        android.graphics.Typeface before = input.getTypeface();
        fonts.getTabAt(1).select();
        assertNotSame(before, input.getTypeface());
        ((SeekBar) content.findViewById(R.id.sbTextSize)).setProgress(60);
        // Text size follows the slider one to one, so progress 60 gives 60 pixels.
        assertEquals(60f, input.getTextSize(), 0.01f);
        LineColorPicker picker = content.findViewById(R.id.lineColorPick);
        int[] colors = editor.getResources().getIntArray(R.array.color_items);
        EditorTest.touch(picker, picker.getWidth() * 2.5f / colors.length, 5, picker.getWidth() * 2.5f / colors.length, 5);
        assertEquals(colors[2], input.getCurrentTextColor());

        // Confirming must add exactly one text sticker, and a scan along its middle row must find
        // a pixel in the picked colour.
        TestSupport.clickDialog(DialogAction.POSITIVE);
        ViewGroup layer = editor.findViewById(R.id.rlMainSticker);
        assertEquals(1, layer.getChildCount());
        Bitmap drawn = draw(layer.getChildAt(0));
        boolean red = false;
        for (int x = 0; x < drawn.getWidth() && !red; x++) {
            red = drawn.getPixel(x, drawn.getHeight() / 2) == colors[2];
        }
        assertTrue(red);
    }

    @Test
    public void cropReplacesTheCellWithTheFramedPart() {
        // Photo tool 5 opens the crop dialog on the 60 by 40 first photo, and the crop view is
        // drawn once before the corner tap. Confirming must leave a 48 by 32 bitmap in the cell,
        // four fifths of each side.
        EditorTest.tapCell(view, 0);
        EditorTest.tool(editor, 5);
        MaterialDialog dialog = TestSupport.latestDialog();
        View crop = dialog.getCustomView().findViewById(R.id.cropImageView);
        draw(crop);
        EditorTest.touch(crop, crop.getWidth() - 1, crop.getHeight() - 1, crop.getWidth() - 1, crop.getHeight() - 1);
        TestSupport.clickDialog(DialogAction.POSITIVE);
        PhotoCell cell = EditorTest.cell(view, 0);
        assertEquals(48, cell.getBitmap().getWidth());
        assertEquals(32, cell.getBitmap().getHeight());
    }

    @Test
    public void theFilterDialogMapsItsThumbnailsToFilters() {
        Context context = RuntimeEnvironment.getApplication();
        Set<Class<?>> kinds = new HashSet<>();
        // FilterFactory ids 0 to 17 each return a filter, from 17 distinct classes in all. Id 17
        // is a filter group and id 18 returns null.
        for (int i = 0; i < 18; i++) {
            GPUImageFilter filter = FilterFactory.create(context, i);
            assertNotNull(filter);
            kinds.add(filter.getClass());
        }
        assertEquals(17, kinds.size());
        assertTrue(FilterFactory.create(context, 17) instanceof GPUImageFilterGroup);
        assertNull(FilterFactory.create(context, 18));

        // reqGlEsVersion 0x20000 reports OpenGL ES 2.0 through the ActivityManager shadow before
        // the filter tool opens on photo 1. Its dialog lists 18 thumbnails, and clicking thumbnail
        // 1 must give the preview the class of filter id 1.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) editor.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        EditorTest.tapCell(view, 1);
        EditorTest.tool(editor, 4);
        View content = TestSupport.latestDialog().getCustomView();
        RecyclerView thumbnails = content.findViewById(R.id.recycler_filter);
        assertEquals(18, thumbnails.getAdapter().getItemCount());
        GPUImageView preview = content.findViewById(R.id.imageFilter);
        TestSupport.idle();
        thumbnails.getChildAt(1).performClick();
        assertEquals(FilterFactory.create(context, 1).getClass(), preview.getFilter().getClass());
    }
}
