/*
 * Robolectric tests of the album screen. Before each test, two small PNGs with different
 * modification times are written into the app folder. Each test then builds MyAlbumActivity and
 * waits until its RecyclerView either has rows or is hidden. The tests check the newest-first
 * order, the date label, the preview intent, the share and delete actions of the per-row popup
 * menu, and the empty-folder case. The helper menu depends on the row's overflow popup being the
 * latest popup that the application shadow recorded.
 */
package com.JalnoLia.Photo.Collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.Photo.Collage.util.FileUtils;
import com.afollestad.materialdialogs.DialogAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * older gets the earlier modification time, so once the list is sorted newest first it is
     * expected at position 1.
     */
    private File older;
    private File newer;

    @Before
    public void savedCollages() throws Exception {
        // Both files are in the folder the album reads; the modification times set below, not the
        // file names, decide the expected order.
        older = new File(FileUtils.getAppFolderPath(), "PhotoCollage100.png");
        newer = new File(FileUtils.getAppFolderPath(), "PhotoCollage200.png");
        TestSupport.writePng(older, 4, 4, Color.RED, Color.RED);
        TestSupport.writePng(newer, 4, 4, Color.BLUE, Color.BLUE);
        // The times are set after the files are written, because writing a file updates its
        // modification time.
        older.setLastModified(1_500_000_000_000L);
        newer.setLastModified(1_600_000_000_000L);
    }

    /**
     * Takes a one-element array so the caller gets back both the activity and the list; the wait
     * accepts rows appearing or the list going GONE, which covers the empty-folder test too.
     */
    private RecyclerView open(MyAlbumActivity[] album) throws Exception {
        album[0] = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        RecyclerView list = album[0].findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> list.getChildCount() > 0 || list.getVisibility() == View.GONE);
        return list;
    }

    /**
     * Opens a row's overflow popup and clicks the item at position; in these tests 0 shares and 1
     * deletes, and idling runs whatever dialog or intent that click posts.
     */
    private void menu(View row, int position) {
        row.findViewById(R.id.overflow).performClick();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(null, position, position);
        TestSupport.idle();
    }

    @Test
    public void listsTheCollagesNewestFirstAndATapOpensPreview() throws Exception {
        MyAlbumActivity[] album = new MyAlbumActivity[1];
        RecyclerView list = open(album);
        // Child 0 must be the newer file: its title is the file name without .png, and the count
        // view shows the modification time as yyyy-MM-dd | HH:mm in the default time zone.
        View first = list.getChildAt(0);
        assertEquals("PhotoCollage200", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd | HH:mm").format(new Date(1_600_000_000_000L)),
                ((TextView) first.findViewById(R.id.count)).getText().toString());
        // Tapping row 1, the older collage, must start PreviewActivity with that file's absolute
        // path under EXTRA_PATH.
        list.getChildAt(1).performClick();
        Intent preview = shadowOf(album[0]).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), preview.getStringExtra(AppConstants.EXTRA_PATH));
    }

    @Test
    public void theItemMenuSharesOrDeletesAfterAsking() throws Exception {
        MyAlbumActivity[] album = new MyAlbumActivity[1];
        RecyclerView list = open(album);
        // Menu item 0 shares the collage, which starts a chooser intent.
        menu(list.getChildAt(1), 0);
        Intent chooser = shadowOf(album[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // Menu item 1 asks first: the file still exists until the dialog's positive button is
        // clicked. After that it is deleted, its path is passed to the media scanner, and the
        // adapter drops to one item.
        menu(list.getChildAt(1), 1);
        assertTrue(older.exists());
        TestSupport.clickDialog(DialogAction.POSITIVE);
        assertFalse(older.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(older.getAbsolutePath()));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyFolderHidesTheList() throws Exception {
        // Both files are removed before the activity starts, so the list is expected to be GONE
        // rather than shown empty.
        older.delete();
        newer.delete();
        assertEquals(View.GONE, open(new MyAlbumActivity[1]).getVisibility());
    }
}
