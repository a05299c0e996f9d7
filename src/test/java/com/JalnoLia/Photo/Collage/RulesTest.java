/*
 * Unit checks for helpers behind the editor, picker and ads, run with native graphics so bitmaps,
 * regions and canvases hold real pixels. Each test stands alone. They cover JSON parsing and
 * parcel round trips, sample-size and angle math, bitmap scaling, two-finger rotation, collage
 * mask layouts and photo cells, grid spacing, album ordering, folder deletion, the toolbar,
 * bundled resources and the media loader. Private helpers build parcels, two-pointer touch events,
 * polygon regions and item offsets for the tests that need them.
 */
package com.JalnoLia.Photo.Collage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.Photo.Collage.album.AlbumStore;
import com.JalnoLia.Photo.Collage.album.PhotoItem;
import com.JalnoLia.Photo.Collage.editor.BitmapUtils;
import com.JalnoLia.Photo.Collage.editor.CollageItem;
import com.JalnoLia.Photo.Collage.editor.PhotoCell;
import com.JalnoLia.Photo.Collage.editor.RotationDetector;
import com.JalnoLia.Photo.Collage.gallery.data.LoadCallback;
import com.JalnoLia.Photo.Collage.gallery.data.MediaLoader;
import com.JalnoLia.Photo.Collage.gallery.data.PickerConfig;
import com.JalnoLia.Photo.Collage.gallery.entity.Sticker;
import com.JalnoLia.Photo.Collage.gallery.entity.StickerCategory;
import com.JalnoLia.Photo.Collage.gallerynew.ui.GridSpacingDecoration;
import com.JalnoLia.Photo.Collage.photosquare.model.PatternItem;
import com.JalnoLia.Photo.Collage.ui.ToolbarView;
import com.JalnoLia.Photo.Collage.ui.mask.MaskArea;
import com.JalnoLia.Photo.Collage.ui.mask.MaskLayoutBase;
import com.JalnoLia.Photo.Collage.util.BitmapScaler;
import com.JalnoLia.Photo.Collage.util.FileUtils;
import com.JalnoLia.Photo.Collage.util.StickerResources;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ads.AppConfig;
import app.ads.data.AdItem;
import app.ads.data.AdParser;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
    /**
     * The application context, used for resources, assets and building views.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void adParserReadsEveryFieldAndRefusesBadJson() throws Exception {
        // The two entries differ in values, with isapp 1 and 0, to show the flag maps to true and
        // false.
        List<AdItem> ads = AdParser.parseAdList(new JSONObject("{\"data\":[{\"id\":4,\"name\":\"A\",\"url_image\":\"a.png\","
                + "\"icon\":\"i.png\",\"packagename\":\"p.a\",\"isapp\":1},{\"id\":5,\"name\":\"B\",\"url_image\":\"b.png\","
                + "\"icon\":\"j.png\",\"packagename\":\"p.b\",\"isapp\":0}]}"));
        assertEquals(2, ads.size());
        AdItem a = ads.get(0);
        assertEquals(Arrays.asList(4, "A", "a.png", "i.png", "p.a", true),
                Arrays.asList(a.getId(), a.getName(), a.getImageUrl(), a.getIcon(), a.getPackageName(), a.isApp()));
        assertFalse(ads.get(1).isApp());
        // An object with no data array and an entry holding only an id must both throw
        // JSONException rather than give partial items.
        for (String bad : new String[]{"{}", "{\"data\":[{\"id\":1}]}"}) {
            try {
                AdParser.parseAdList(new JSONObject(bad));
                fail(bad);
            } catch (JSONException expected) {
            }
        }
    }

    /**
     * Writes the value, rewinds to position 0 and reads it back through the creator, so any
     * mismatch between write and read order shows up as wrong fields.
     */
    private static <T> T roundTrip(android.os.Parcelable value, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void parcelsGiveBackWhatWasWritten() {
        AdItem ad = roundTrip(new AdItem().setId(3).setName("n").setPackageName("p").setImageUrl("u").setIcon("i").setApp(true), AdItem.CREATOR);
        assertEquals(Arrays.asList(3, "n", "p", "u", "i", true),
                Arrays.asList(ad.getId(), ad.getName(), ad.getPackageName(), ad.getImageUrl(), ad.getIcon(), ad.isApp()));

        Sticker photo = roundTrip(new Sticker(9, "x.png", "/d/x.png", 90, true), Sticker.CREATOR);
        // Only id, path and index are compared, and the id comes back as a long.
        assertEquals(Arrays.asList(9L, "/d/x.png", 90), Arrays.asList(photo.getId(), photo.getPath(), photo.getIndex()));

        PickerConfig config = new PickerConfig(context);
        config.setMaxCount(9);
        config.setSelectionMode(1);
        config.setShowFolders(true);
        PickerConfig back = roundTrip(config, PickerConfig.CREATOR);
        assertEquals(Arrays.asList(9, 1, true), Arrays.asList(back.getMaxCount(), back.getSelectionMode(), back.getShowFolders()));

        CollageItem item = new CollageItem();
        item.offsetX = 5;
        item.angle = 30;
        item.scale = 1.5f;
        item.alpha = 0.25f;
        CollageItem copy = roundTrip(item, CollageItem.CREATOR);
        // Fields not set here must survive too: itemId keeps its value and opacity reads 50.
        assertEquals(Arrays.asList(5, 30, 1.5f, 0.25f, item.itemId, 50),
                Arrays.asList(copy.offsetX, copy.angle, copy.scale, copy.alpha, copy.itemId, copy.opacity));
    }

    @Test
    public void bitmapUtilsSampleSizesAndAngles() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // The expected values match halving while both half-sizes still reach the request. For
        // 4000x3000, halves of 2000 and 1500 give 2 for 1000x1000 and go one step further to 4 for
        // 500x500.
        assertEquals(2, BitmapUtils.calculateInSampleSize(options, 1000, 1000));
        assertEquals(4, BitmapUtils.calculateInSampleSize(options, 500, 500));
        options.outWidth = options.outHeight = 800;
        // An image already below the request is not subsampled.
        assertEquals(1, BitmapUtils.calculateInSampleSize(options, 1000, 1000));
        // Only upper bounds are checked: at most 1500 for one photo, and at most half of 1000 for
        // four.
        assertTrue(BitmapUtils.calculateSampleSize(context, 1500f) <= 1500);
        assertTrue(BitmapUtils.calculateSampleSizeForCount(context, 4, 1000f) <= 500);

        // The expected angles are those of the vector from the second point to the first, in
        // degrees from 0 to 360. So (10,10) gives 45, (0,10) gives 90, (-10,-10) gives 225 and
        // (10,-10) gives 315.
        assertEquals(315, BitmapUtils.calculateAngle(10, 0, 0, 10));
        assertEquals(45, BitmapUtils.calculateAngle(10, 10, 0, 0));
        assertEquals(90, BitmapUtils.calculateAngle(0, 10, 0, 0));
        assertEquals(225, BitmapUtils.calculateAngle(-10, -10, 0, 0));
        try {
            // Two equal points give no direction, so the call throws.
            BitmapUtils.calculateAngle(3, 3, 3, 3);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void bitmapScalerFitsTheLongerSide() {
        // The longer side becomes 100 and the other keeps the ratio, so 300x150 gives 100x50. For
        // 100x300 the result is 33x100, with the fraction dropped. A bitmap already within 100
        // keeps its size.
        Bitmap wide = BitmapScaler.scaleBitmap(Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888), 100);
        assertEquals(Arrays.asList(100, 50), Arrays.asList(wide.getWidth(), wide.getHeight()));
        Bitmap tall = BitmapScaler.scaleBitmap(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888), 100);
        assertEquals(Arrays.asList(33, 100), Arrays.asList(tall.getWidth(), tall.getHeight()));
        Bitmap small = BitmapScaler.scaleBitmap(Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888), 100);
        assertEquals(Arrays.asList(50, 40), Arrays.asList(small.getWidth(), small.getHeight()));
    }

    /**
     * Builds a two-pointer event with pointer ids 0 and 1. The action may carry a pointer index in
     * its upper bits.
     */
    private static MotionEvent twoFingers(int action, float x1, float y1, float x2, float y2) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] points = {{x1, y1}, {x2, y2}};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void rotationDetectorReportsTheTurnOfTheTwoFingerLine() {
        // NaN means no callback yet, so a later check can tell whether the listener ran.
        float[] angle = {Float.NaN};
        RotationDetector detector = new RotationDetector(d -> angle[0] = d.getAngle());
        detector.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The second finger goes down at (10,0), making a horizontal line from the first finger at
        // the origin.
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 10, 0));
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 0, 0, 10));
        // Moving that finger to (0,10) turns the line a quarter turn, reported as -90.
        assertEquals(-90f, angle[0], 0.01f);
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 0, 10));
        angle[0] = Float.NaN;
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 0, 10, 10));
        // After the second finger lifts, further moves report no rotation.
        assertTrue(Float.isNaN(angle[0]));
    }

    /**
     * Turns a polygon into a region clipped to a box a little larger than the 300x200 frame.
     */
    private static Region region(PointF[] polygon) {
        Path path = new Path();
        path.moveTo(polygon[0].x, polygon[0].y);
        for (PointF p : polygon) {
            path.lineTo(p.x, p.y);
        }
        path.close();
        Region region = new Region();
        region.setPath(path, new Region(-1, -1, 1000, 1000));
        return region;
    }

    @Test
    public void maskLayoutsCoverTheFrameForOneToNinePhotosAndSpreadAScrapbook() {
        // For each count, every style in styles[count-1] must give one polygon per photo. Their
        // union must contain every point of a 10-pixel sample grid across the whole frame.
        for (int count = 1; count <= 9; count++) {
            MaskLayoutBase layout = MaskLayoutBase.create(count, 300, 200, false);
            assertEquals(MaskLayoutBase.styles[count - 1].length, layout.layouts.size());
            for (MaskArea area : layout.layouts) {
                assertEquals(count, area.points.size());
                Region all = new Region();
                for (PointF[] polygon : area.points) {
                    all.op(region(polygon), Region.Op.UNION);
                }
                for (int x = 5; x < 300; x += 10) {
                    for (int y = 5; y < 200; y += 10) {
                        assertTrue(count + " photos: " + x + "," + y, all.contains(x, y));
                    }
                }
            }
        }
        // The scrapbook variant gives a single arrangement whose cells neither overlap each other
        // nor leave the frame.
        MaskLayoutBase scrapbook = MaskLayoutBase.create(5, 300, 200, true);
        assertEquals(1, scrapbook.layouts.size());
        Region seen = new Region();
        for (PointF[] polygon : scrapbook.layouts.get(0).points) {
            Region cell = region(polygon);
            // op returns true when its result is not empty, so false means no overlap with earlier
            // cells.
            assertFalse(new Region(seen).op(cell, Region.Op.INTERSECT));
            // REVERSE_DIFFERENCE keeps the part of the cell outside the frame, which must be
            // empty.
            assertFalse(new Region(0, 0, 300, 200).op(cell, Region.Op.REVERSE_DIFFERENCE));
            seen.op(cell, Region.Op.UNION);
        }
        // More than nine photos has no layout and gives null.
        assertNull(MaskLayoutBase.create(10, 300, 200, false));
    }

    @Test
    public void photoCellsFitTransformAndHitTest() {
        PointF[] rect = {new PointF(0, 0), new PointF(0, 50), new PointF(100, 50), new PointF(100, 0)};
        Bitmap photo = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        // A 100x50 polygon offset by (10,20), holding a 50x50 photo.
        PhotoCell cell = new PhotoCell(rect, photo, null, 10, 20, false, 0, false, null, null, 300);
        // The cell rectangle is the polygon bounds moved by the offset.
        assertEquals(new RectF(10, 20, 110, 70), cell.rect);
        assertTrue(cell.hitArea.contains(60, 45));
        assertFalse(cell.hitArea.contains(5, 45));
        assertEquals(50f, cell.getScore(), 0);
        float[] values = new float[9];
        cell.getMatrixValues(values);
        // Filling a 100x50 cell with a 50x50 photo takes the larger ratio, 100/50 = 2.
        assertEquals(2f, values[Matrix.MSCALE_X], 0);
        cell.applyTransform(0);
        cell.getMatrixValues(values);
        assertEquals(1f, values[Matrix.MSCALE_X], 0);
        // A space of 20 insets each side by 10 in a 300-wide frame. Here the rect goes from
        // (10,20,110,70) to (15,25,105,65), and the hit area shrinks with it.
        cell.applyScale(10, 300, 300);
        assertEquals(new RectF(15, 25, 105, 65), cell.rect);
        assertFalse(cell.hitArea.contains(12, 45));

        Bitmap handle = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // In free mode the photo keeps its 50x50 size, centred in the 100x50 polygon. The corner
        // array starts with the centre (50,25) and then lists the four corners.
        PhotoCell free = new PhotoCell(rect, photo, null, 0, 0, true, 0, false, handle, handle, 300);
        float[] corners = free.getCornerPoints();
        assertArrayEquals(new float[]{50, 25, 25, 0, 75, 0, 75, 50, 25, 50}, corners, 0.01f);
        // A quarter turn maps the square onto itself, so x=75 still bounds hits and the handles
        // still fall on corners.
        free.rotate(90);
        assertTrue(free.containsPoint(74, 25));
        assertFalse(free.containsPoint(76, 25));
        assertTrue(free.isInDeleteArea(75, 0));
        assertTrue(free.isInRotateArea(25, 50));
        // Scaling by 2 in both axes shows up as a current scale of 2.
        free.scale(2, 2);
        assertEquals(2f, free.getCurrentScale(), 0.001f);
    }

    @Test
    public void aMaskedCellTakesTheMaskShapeAndTheTopCellClearsItsPlace() {
        // The heart is copied into an alpha-only bitmap, so only its coverage acts as the mask.
        Bitmap heart = BitmapFactory.decodeResource(context.getResources(), R.drawable.ahihi_mask_heart);
        Bitmap mask = Bitmap.createBitmap(heart.getWidth(), heart.getHeight(), Bitmap.Config.ALPHA_8);
        new android.graphics.Canvas(mask).drawBitmap(heart, 0, 0, null);
        Bitmap photo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        PointF[] square = {new PointF(0, 0), new PointF(0, 100), new PointF(100, 100), new PointF(100, 0)};
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(out);
        // The red fill goes into the saved layer that draw receives, so the cell can both paint
        // and clear pixels there.
        int layer = canvas.saveLayer(0, 0, 100, 100, null);
        canvas.drawColor(Color.RED);
        new PhotoCell(square, photo, null, 0, 0, mask, false, 1, false, null, null, 100).draw(canvas, 100, 100, layer, true);
        canvas.restoreToCount(layer);
        // Near the corner, outside the heart, red remains. At the centre the blue photo shows.
        assertEquals(Color.RED, out.getPixel(2, 2));
        assertEquals(Color.BLUE, out.getPixel(50, 50));

        out.eraseColor(Color.TRANSPARENT);
        layer = canvas.saveLayer(0, 0, 100, 100, null);
        canvas.drawColor(Color.RED);
        // Without a mask and inset by 10 per side, the cell clears its whole polygon in the layer.
        // So (5,5), inside the square but outside the photo, becomes transparent while the centre
        // is blue.
        PhotoCell top = new PhotoCell(square, photo, null, 0, 0, false, 1, false, null, null, 100);
        top.applyScale(20, 100, 100);
        top.draw(canvas, 100, 100, layer, true);
        canvas.restoreToCount(layer);
        assertEquals(0, Color.alpha(out.getPixel(5, 5)));
        assertEquals(Color.BLUE, out.getPixel(50, 50));
    }

    /**
     * Asks the decoration for the offsets of the child at that position. The list must be measured
     * and laid out first so the child exists.
     */
    private static Rect offsets(GridSpacingDecoration decoration, RecyclerView list, int position) {
        Rect rect = new Rect();
        decoration.getItemOffsets(rect, list.getChildAt(position), list, new RecyclerView.State());
        return rect;
    }

    @Test
    public void gridSpacingSharesTheGapsEvenlyWithOrWithoutEdges() {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new GridLayoutManager(context, 3));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(context)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 6;
            }
        });
        // Laying out 300x300 with three columns creates children 0 to 5 as two rows of three.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 300);
        // With edges the values match left = 30 - column*10 and right = (column+1)*10. Only the
        // first row gets a top of 30, and every item gets a bottom of 30. So position 0 gives
        // (30,30,10,30) and position 5 gives (10,0,30,30).
        GridSpacingDecoration edges = new GridSpacingDecoration(3, 30, true);
        assertEquals(new Rect(30, 30, 10, 30), offsets(edges, list, 0));
        assertEquals(new Rect(20, 30, 20, 30), offsets(edges, list, 1));
        assertEquals(new Rect(10, 0, 30, 30), offsets(edges, list, 5));
        // Without edges the values match left = column*10 and right = 30 - (column+1)*10, with a
        // top of 30 only after the first row. So position 0 gives (0,0,20,0) and position 5 gives
        // (20,30,0,0).
        GridSpacingDecoration inner = new GridSpacingDecoration(3, 30, false);
        assertEquals(new Rect(0, 0, 20, 0), offsets(inner, list, 0));
        assertEquals(new Rect(20, 30, 0, 0), offsets(inner, list, 5));
    }

    @Test
    public void albumStoreKeepsTheListNewestFirstAndEqualDatesInOrder() {
        List<Object> photos = new ArrayList<>();
        // Dates 1, 3, 2, 3 are titled t0 to t3, so two items share date 3.
        for (long date : new long[]{1, 3, 2, 3}) {
            photos.add(new PhotoItem().setDate(date).setTitle("t" + photos.size()));
        }
        // The list is expected to be sorted in place and kept as the same object.
        AlbumStore.setPhotos(photos);
        assertSame(photos, AlbumStore.photos);
        List<String> order = new ArrayList<>();
        for (Object p : photos) {
            order.add(((PhotoItem) p).getTitle());
        }
        // Newest first: t1 and t3 share date 3 and keep their original order, then t2 and t0, as a
        // stable descending sort gives.
        assertEquals(Arrays.asList("t1", "t3", "t2", "t0"), order);
    }

    @Test
    public void fileUtilsDeletesWholeFoldersAndIgnoresEmptyPaths() throws Exception {
        // The app folder is expected to exist without the test creating it.
        File folder = new File(FileUtils.getAppFolderPath());
        assertTrue(folder.isDirectory());
        File nested = new File(folder, "a/b");
        nested.mkdirs();
        new File(nested, "c.png").createNewFile();
        // Null and empty paths are ignored, so the nested file survives.
        FileUtils.deletePath(null);
        FileUtils.deletePath("");
        assertTrue(nested.exists());
        // Deleting a folder removes it together with its contents.
        FileUtils.deletePath(new File(folder, "a").getPath());
        assertFalse(new File(folder, "a").exists());
    }

    @Test
    public void toolbarButtonsReachTheirListenersAndShowTheActionOnlyWhenAsked() {
        // The toolbar is built on a set-up activity as its context.
        ToolbarView toolbar = new ToolbarView(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        int[] calls = new int[2];
        ToolbarView.OnNavigationClickListener back = () -> calls[0]++;
        ToolbarView.OnActionClickListener action = () -> calls[1]++;
        toolbar.setOnNavigationClickListener(back).setOnActionClickListener(action);
        View next = toolbar.findViewById(R.id.mIconNext);
        // The action button starts hidden and init makes it visible.
        assertEquals(View.GONE, next.getVisibility());
        toolbar.init();
        assertEquals(View.VISIBLE, next.getVisibility());
        toolbar.findViewById(R.id.mIconBack).performClick();
        next.performClick();
        // Each button reached only its own listener, once.
        assertArrayEquals(new int[]{1, 1}, calls);
        toolbar.hideActionButton();
        assertEquals(View.GONE, next.getVisibility());
        toolbar.setVisibility(View.GONE);
        toolbar.show();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }

    @Test
    public void everyStickerPatternMaskAndFontTheCodeNamesLoads() throws Exception {
        // Sticker names are the group name plus a 1-based index up to the group's id count, and
        // each must load as a bitmap drawable.
        for (PatternItem group : StickerResources.getStickerGroups()) {
            for (int i = 1; i <= group.getIds().length; i++) {
                assertTrue(group.getName() + i, AppConfig.loadDrawable(context, AppConstants.EMOJI_ICON_DIR + group.getName() + i) instanceof BitmapDrawable);
            }
        }
        for (PatternItem tab : StickerResources.getTabIcons()) {
            for (int id : tab.getIds()) {
                assertTrue(BitmapFactory.decodeStream(context.getResources().openRawResource(id)).getWidth() > 0);
            }
        }
        // Every drawable with the mask prefix must be transparent at its top-left pixel and opaque
        // at its centre.
        for (java.lang.reflect.Field field : R.drawable.class.getFields()) {
            if (!field.getName().startsWith("ahihi_mask_")) {
                continue;
            }
            Bitmap mask = BitmapFactory.decodeResource(context.getResources(), field.getInt(null));
            assertEquals(0, Color.alpha(mask.getPixel(0, 0)));
            assertEquals(255, Color.alpha(mask.getPixel(mask.getWidth() / 2, mask.getHeight() / 2)));
        }
        // Each font named in the array must load from the font asset folder.
        for (String font : context.getResources().getStringArray(R.array.fonts_items)) {
            assertNotNull(Typeface.createFromAsset(context.getAssets(), "font/" + font));
        }
    }

    @Test
    public void mediaLoaderSkipsMissingFilesAndGroupsByFolder() throws Exception {
        TestSupport.registerMedia();
        TestSupport.addPhoto("A", 4, 4, Color.RED);
        TestSupport.addPhoto("B", 4, 4, Color.RED);
        // The third photo, in A, loses its file, so the loader is expected to leave it out.
        long gone = TestSupport.addPhoto("A", 4, 4, Color.RED);
        new File((String) TestSupport.MediaProvider.rows.get((int) gone - 1)[2]).delete();
        List<List<?>> result = new ArrayList<>();
        new MediaLoader(context).loadImages(true, new LoadCallback() {
            @Override
            public void onLoaded(List<Sticker> photos, List<StickerCategory> folders) {
                result.add(photos);
                result.add(folders);
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        // The loader reports asynchronously, and waitFor runs the looper until the callback has
        // filled the list.
        TestSupport.waitFor(() -> !result.isEmpty());
        // Two of three photos remain, and folder A, first in the list, keeps its one surviving
        // photo.
        assertEquals(2, result.get(0).size());
        assertEquals("A", ((StickerCategory) result.get(1).get(0)).getName());
        assertEquals(1, ((StickerCategory) result.get(1).get(0)).getStickers().size());
    }
}
