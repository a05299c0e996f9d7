/*
 * Robolectric tests of the home screen, MainActivity. start can grant write access to external
 * storage before building the activity, and click taps a view and returns the intent it started,
 * or null. The tests check the app folder and each button's target, and the permission request and
 * rationale path when access is missing. They also check the navigation drawer items and how back
 * handles the drawer and the exit dialog.
 */
package com.JalnoLia.Photo.Collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The grant has to come before setup, because the second test shows the activity already
     * requesting the permission during setup when it is missing.
     */
    private MainActivity start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns null when the click started nothing, which the permission test relies on.
     */
    private Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenThePickerInEachModeTheAlbumAndTheStorePages() throws Exception {
        MainActivity main = start(true);
        // With access granted, a PhotoCollage folder must appear in external storage; the test
        // waits until it is a directory.
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoCollage");
        TestSupport.waitFor(folder::isDirectory);
        assertTrue(folder.isDirectory());

        // The square, snap and collage buttons open the picker with their matching mode extra, the
        // album button opens MyAlbumActivity, and the last two buttons open a market details link
        // and a store developer page.
        assertEquals(MainActivity.MODE_SQUARE, click(main, R.id.btnSquare).getStringExtra(MainActivity.EXTRA_MODE_KEY));
        assertEquals(MainActivity.MODE_SNAP, click(main, R.id.btnSnapPic).getStringExtra(MainActivity.EXTRA_MODE_KEY));
        Intent collage = click(main, R.id.btnCollage);
        assertEquals(PickImageActivity.class.getName(), collage.getComponent().getClassName());
        assertEquals(MainActivity.MODE_COLLAGE, collage.getStringExtra(MainActivity.EXTRA_MODE_KEY));
        assertEquals(MyAlbumActivity.class.getName(), click(main, R.id.btnAlbumMain).getComponent().getClassName());
        assertEquals("market://details?id=" + AppConstants.VIDEO_SLIDE_PACKAGE, click(main, R.id.btnMakeVideo).getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", click(main, R.id.btnBestApp).getDataString());
    }

    @Test
    public void withoutPermissionTheButtonsAskAgainWithTheRationaleAfterARefusal() {
        MainActivity main = start(false);
        // The activity requests the permission at start with the expected request code 222;
        // reporting a denial, -1, back through onRequestPermissionsResult must show a dialog.
        assertEquals(222, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(222, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        TestSupport.idle();
        assertNotNull(TestSupport.latestDialog());

        // Once the rationale flag is set, a collage tap starts nothing and makes no new request by
        // itself; only the dialog's positive button issues one, seen as a different last-request
        // object.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Object before = shadowOf(main).getLastRequestedPermission();
        shadowOf(main).clearNextStartedActivities();
        assertNull(click(main, R.id.btnCollage));
        TestSupport.idle();
        assertSame(before, shadowOf(main).getLastRequestedPermission());
        TestSupport.clickDialog(DialogAction.POSITIVE);
        assertNotSame(before, shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void drawerItemsRateShareAndSendAndBackClosesTheDrawerThenAsksToExit() {
        MainActivity main = start(true);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // mIconBack opens the drawer; animate lets the drawer finish moving before its state is
        // read.
        main.findViewById(R.id.mIconBack).performClick();
        TestSupport.animate(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        NavigationView nav = main.findViewById(R.id.nav_view);
        // Rate opens the market page for this package, share wraps a store link in a chooser's
        // EXTRA_INTENT, and send wraps a mail intent whose first recipient is checked; after these
        // the drawer must be closed.
        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        nav.getMenu().performIdentifierAction(R.id.nav_send, 0);
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        TestSupport.animate(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Back first closes an open drawer without finishing the activity; the next back shows an
        // exit dialog, where negative stays and positive finishes.
        main.findViewById(R.id.mIconBack).performClick();
        TestSupport.animate(main);
        main.onBackPressed();
        TestSupport.animate(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        TestSupport.clickDialog(DialogAction.NEGATIVE);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        TestSupport.clickDialog(DialogAction.POSITIVE);
        assertTrue(main.isFinishing());
    }
}
