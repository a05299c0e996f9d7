/*
 * Drives the photo picker activity end to end over a fake media store that setup fills with ten
 * photos in Trip, then a zero-byte file and one real photo in Home. The start helper opens the
 * picker in a mode and waits until the grid has bound children. The tap helper scrolls a position
 * into view and clicks it, idling the looper before and after so loads and view updates settle.
 * The tests cover the folder-first collage flow with its nine-photo limit, the refusal of an empty
 * file, and the all-photos grid with a folder drawer used by the square and snap modes.
 */
package com.JalnoLia.Photo.Collage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.Photo.Collage.gallery.adapter.FolderAdapter;
import com.JalnoLia.Photo.Collage.gallery.adapter.ImageSelectAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /**
     * Media ids of the ten Trip photos in insertion order, used to check which ids reach the
     * editor.
     */
    private long[] trip = new long[10];

    @Before
    public void photos() throws Exception {
        TestSupport.registerMedia();
        for (int i = 0; i < trip.length; i++) {
            trip[i] = TestSupport.addPhoto("Trip", 8, 6, Color.RED);
        }
        long empty = TestSupport.addPhoto("Home", 8, 8, Color.BLUE);
        // Rows are indexed by id minus one and column 2 holds the file path. Deleting and
        // recreating the file leaves a zero-byte image.
        new File((String) TestSupport.MediaProvider.rows.get((int) empty - 1)[2]).delete();
        new File((String) TestSupport.MediaProvider.rows.get((int) empty - 1)[2]).createNewFile();
        TestSupport.addPhoto("Home", 8, 8, Color.GREEN);
    }

    private PickImageActivity start(String mode) throws Exception {
        Intent intent = new Intent().putExtra(MainActivity.EXTRA_MODE_KEY, mode);
        PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // An adapter alone is not enough, because taps need bound view holders, so the wait also
        // requires laid-out children.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0 && grid.getChildCount() > 0);
        return picker;
    }

    private void tap(PickImageActivity picker, int position) {
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition gives null for positions not laid out, hence the scroll
        // and idle first.
        grid.scrollToPosition(position);
        TestSupport.idle();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.idle();
    }

    private String title(PickImageActivity picker) {
        return ((TextView) picker.findViewById(R.id.mTitle)).getText().toString();
    }

    @Test
    public void collageModePicksUpToNineFromAFolderAndStartsTheEditor() throws Exception {
        PickImageActivity picker = start(MainActivity.MODE_COLLAGE);
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        assertTrue(grid.getAdapter() instanceof FolderAdapter);
        // Collage mode starts on the folder list, and two folders, Trip and Home, hold the seeded
        // photos.
        assertEquals(2, grid.getAdapter().getItemCount());

        picker.findViewById(R.id.mIconNext).performClick();
        // Next with nothing selected shows the minimum-count toast instead of opening the editor.
        assertEquals(picker.getString(R.string.strMinPhotoCount), ShadowToast.getTextOfLatestToast());

        tap(picker, 0);
        assertEquals("Trip", title(picker));
        assertTrue(grid.getAdapter() instanceof ImageSelectAdapter);
        // The tenth tap goes over the limit of nine: it shows the toast and adds nothing.
        for (int i = 0; i < 10; i++) {
            tap(picker, i);
        }
        assertEquals("You can select up to 9 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(9, picker.selectedPhotos.size());
        assertEquals("Selected 9 image(s)", ((TextView) picker.findViewById(R.id.tv_selected_title)).getText().toString());

        // Tapping a selected photo again deselects it, so 9 becomes 8.
        tap(picker, 0);
        assertEquals(8, picker.selectedPhotos.size());
        RecyclerView strip = picker.findViewById(R.id.rc_selected_photos);
        strip.scrollToPosition(0);
        TestSupport.idle();
        // The strip's delete icon removes the photo from both the activity list and the grid
        // adapter's selection, so 8 becomes 7.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_icon).performClick();
        assertEquals(7, picker.selectedPhotos.size());
        assertEquals(7, ((ImageSelectAdapter) grid.getAdapter()).getSelectedImages().size());

        picker.findViewById(R.id.btn_clear).performClick();
        assertEquals(0, picker.selectedPhotos.size());
        assertEquals(0, ((ImageSelectAdapter) grid.getAdapter()).getSelectedImages().size());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.selected_photos_empty).getVisibility());

        tap(picker, 2);
        tap(picker, 3);
        picker.findViewById(R.id.mIconNext).performClick();
        // The editor gets the ids in selection order and one orientation per id, which is 0 for
        // these generated bitmaps.
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), editor.getComponent().getClassName());
        assertArrayEquals(new long[]{trip[2], trip[3]}, editor.getLongArrayExtra("photo_id_list"));
        assertArrayEquals(new int[]{0, 0}, editor.getIntArrayExtra("photo_orientation_list"));

        // Back from a folder's photos returns to the folder list and restores the default title.
        picker.onBackPressed();
        TestSupport.idle();
        assertTrue(grid.getAdapter() instanceof FolderAdapter);
        assertEquals(picker.getString(R.string.pick_images_activity), title(picker));
    }

    @Test
    public void anEmptyFileIsRefused() throws Exception {
        PickImageActivity picker = start(MainActivity.MODE_COLLAGE);
        tap(picker, 1);
        assertEquals("Home", title(picker));
        // Position 0 of Home is expected to be the zero-byte file. Selecting it shows the
        // not-available toast and adds nothing.
        tap(picker, 0);
        assertEquals(picker.getString(R.string.strImageNotAvailable), ShadowToast.getTextOfLatestToast());
        assertEquals(0, picker.selectedPhotos.size());
    }

    @Test
    public void squareAndSnapModesShowAllPhotosWithFoldersInTheDrawerAndOpenTheirEditor() throws Exception {
        PickImageActivity picker = start(MainActivity.MODE_SQUARE);
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // Square mode lists all twelve photos at once, the zero-byte file included, and keeps the
        // folders in the drawer list.
        assertEquals(12, grid.getAdapter().getItemCount());
        ListView folders = picker.findViewById(R.id.lvFolder);
        assertEquals(2, folders.getAdapter().getCount());

        DrawerLayout drawer = picker.findViewById(R.id.drawer_layout);
        // In this mode Next opens the end-side folder drawer instead of going on. animate lets the
        // drawer finish moving.
        picker.findViewById(R.id.mIconNext).performClick();
        TestSupport.animate(picker);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        // Row 1 is Home, so the grid narrows to its two photos and the title follows.
        folders.performItemClick(null, 1, 1);
        TestSupport.animate(picker);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Home", title(picker));

        tap(picker, 1);
        Intent square = shadowOf(picker).getNextStartedActivity();
        assertEquals(PhotoSquareActivity.class.getName(), square.getComponent().getClassName());
        // Row 11 is the last photo added, the green one in Home. The square editor receives its
        // path, not an id.
        assertEquals(TestSupport.MediaProvider.rows.get(11)[2], square.getStringExtra(AppConstants.EXTRA_PATH));

        PickImageActivity snap = start(MainActivity.MODE_SNAP);
        tap(snap, 0);
        assertEquals(SnapPicActivity.class.getName(), shadowOf(snap).getNextStartedActivity().getComponent().getClassName());
    }
}
