/*
 * Exercises the preview screen shown after a collage is saved. Setup writes a small PNG into the
 * app folder and starts a local stub server for house-ad images, putting its URL into AppConfig.
 * It also loads the stub ad list into the application, maps png to image/png so sharing has a
 * type, and marks the rate prompt as answered so it stays away unless a test clears it. open
 * builds a fresh PreviewActivity for the saved file on each call. The tests cover the image and
 * promo, the three share buttons, and how often the rate dialog appears.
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

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.JalnoLia.Photo.Collage.base.MyApplication;
import com.JalnoLia.Photo.Collage.util.FileUtils;
import com.afollestad.materialdialogs.DialogAction;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.ads.AppConfig;
import app.ads.data.AdParser;
import houseads.HouseAdsServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewTest {
    /**
     * The ad list is held by the application object, so every activity opened in a test sees the
     * same list.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private HouseAdsServer server;
    private File saved;

    @Before
    public void savedCollageAndAds() throws Exception {
        saved = new File(FileUtils.getAppFolderPath(), "PhotoCollage1.png");
        TestSupport.writePng(saved, 20, 20, Color.MAGENTA, Color.MAGENTA);
        server = new HouseAdsServer(new File("stubs/houseads"));
        // Ad image URLs resolve against the stub server until stop shuts it down after each test.
        AppConfig.adsImageUrl = server.imageUrl();
        String json = new String(Files.readAllBytes(new File("stubs/houseads/ads.json").toPath()), "UTF-8");
        app.setAdList(AdParser.parseAdList(new JSONObject(json)));
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        // With the flag set the rate dialog is not offered, so the other tests need not dismiss
        // it.
        answerRate(true);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void answerRate(boolean answered) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isShowRate", answered).commit();
    }

    private PreviewActivity open() {
        Intent intent = new Intent().putExtra(AppConstants.EXTRA_PATH, saved.getPath());
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheImageTheFolderAndThePromoOfAnotherApp() throws Exception {
        PreviewActivity preview = open();
        ImageView image = preview.findViewById(R.id.imagePreview);
        ImageView ad = preview.findViewById(R.id.imgAds);
        TestSupport.waitFor(() -> image.getDrawable() != null && ad.getDrawable() != null);
        assertNotNull(image.getDrawable());
        assertNotNull(ad.getDrawable());
        // The label shows the folder name, not the full file path.
        assertEquals("Saved in: /PhotoCollage/", ((TextView) preview.findViewById(R.id.tvPath)).getText().toString());
        ad.performClick();
        // Clicking the promo opens the store page of the promoted package.
        assertEquals("market://details?id=" + AppConstants.VIDEO_SLIDE_PACKAGE, shadowOf(preview).getNextStartedActivity().getDataString());

        // With the list cut to entries 1 and 2 of the stub file, the preview has no promo to show,
        // so both the ad image and its container are hidden.
        ArrayList<app.ads.data.AdItem> own = new ArrayList<>(app.getAdList().subList(1, 3));
        app.setAdList(own);
        preview = open();
        assertEquals(View.GONE, preview.findViewById(R.id.imgAds).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.includeMain).getVisibility());
    }

    @Test
    public void sharesToTheAppOrItsStorePageAndMoreOpensTheChooser() {
        // A fake resolvable share target makes the package manager answer image/png sends with
        // that package.
        ResolveInfo instagram = new ResolveInfo();
        instagram.activityInfo = new ActivityInfo();
        instagram.activityInfo.packageName = AppConstants.INSTAGRAM_PACKAGE;
        instagram.activityInfo.name = "com.instagram.share.ShareHandlerActivity";
        instagram.activityInfo.applicationInfo = new ApplicationInfo();
        instagram.activityInfo.applicationInfo.packageName = AppConstants.INSTAGRAM_PACKAGE;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), instagram);
        PreviewActivity preview = open();

        // No activity for the other share target is registered, so its button opens that package's
        // store page instead.
        preview.findViewById(R.id.btnShareFace).performClick();
        assertEquals("market://details?id=" + AppConstants.FACEBOOK_PACKAGE, shadowOf(preview).getNextStartedActivity().getDataString());
        // With activity checking on, starting an unresolvable intent throws. The click is expected
        // to start nothing and not crash.
        shadowOf(app).checkActivities(true);
        preview.findViewById(R.id.btnShareFace).performClick();
        assertNull(shadowOf(preview).getNextStartedActivity());
        shadowOf(app).checkActivities(false);
        preview.findViewById(R.id.btnShareInsta).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(AppConstants.INSTAGRAM_PACKAGE, share.getComponent().getPackageName());
        // The shared image goes through a content provider with this authority rather than a file
        // URI.
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.JalnoLia.Photo.Collage.provider", stream.getAuthority());
        // More wraps the image/png send in a chooser.
        preview.findViewById(R.id.btnShareMore).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/png", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void theRateDialogComesAboutOneTimeInTwoUntilAnswered() {
        // Clearing the flag lets each opening decide afresh whether to ask.
        answerRate(false);
        int shown = 0;
        Dialog last = ShadowDialog.getLatestDialog();
        PreviewActivity asked = null;
        // At about one in two, 40 openings give near 20 prompts. The bounds of 9 to 31 leave room
        // for chance.
        for (int i = 0; i < 40; i++) {
            PreviewActivity preview = open();
            // A new latest dialog means this opening showed the prompt. Dismissing it keeps it
            // from affecting later checks.
            if (ShadowDialog.getLatestDialog() != last) {
                last = ShadowDialog.getLatestDialog();
                last.dismiss();
                asked = preview;
                shown++;
            }
        }
        assertTrue("shown " + shown + " times in 40", shown > 8 && shown < 32);

        asked = open();
        // Opening again, up to 40 times, until a new dialog appears gives a showing prompt to
        // answer.
        for (int i = 0; i < 40 && ShadowDialog.getLatestDialog() == last; i++) {
            asked = open();
        }
        assertNotSame(last, ShadowDialog.getLatestDialog());
        // The neutral button opens the app's own store page and records the answer.
        TestSupport.clickDialog(DialogAction.NEUTRAL);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(asked).getNextStartedActivity().getDataString());
        last = ShadowDialog.getLatestDialog();
        // Once answered, ten more openings show no new dialog, and the last one stays dismissed.
        for (int i = 0; i < 10; i++) {
            open();
        }
        assertSame(last, ShadowDialog.getLatestDialog());
        assertFalse(last.isShowing());
    }
}
