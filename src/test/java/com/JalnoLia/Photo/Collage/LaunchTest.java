/*
 * Robolectric tests of the ad loading SplashActivity does before it opens MainActivity. With a
 * local HouseAdsServer on adsApiUrl, the fetched list becomes the application's ad list and its
 * JSON is stored under data_AdsApp. Offline, the stored JSON is parsed and home opens after about
 * one second. After a failed fetch, the stored JSON is used if present; otherwise the existing
 * list object stays.
 */
package com.JalnoLia.Photo.Collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.JalnoLia.Photo.Collage.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import app.ads.AdStorage;
import app.ads.AppConfig;
import app.ads.data.AdItem;
import houseads.HouseAdsServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * A one-item ad list in the stored JSON form; its id 7 and its package name are what the
     * offline and fallback tests look for.
     */
    private static final String STORED = "{\"data\":[{\"id\":7,\"name\":\"Stored\",\"url_image\":\"s.png\","
            + "\"icon\":\"s.png\",\"packagename\":\"com.example.stored\",\"isapp\":1}]}";

    /**
     * The application whose ad list SplashActivity fills and the tests read.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Test
    public void onlineFetchesStoresAndParsesTheAdsThenOpensHome() throws Exception {
        HouseAdsServer server = new HouseAdsServer(new File("stubs/houseads"));
        // adsApiUrl is static, so each test that fetches sets it before the splash is built.
        AppConfig.adsApiUrl = server.apiUrl();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The server is stopped only after the next activity has started, so the fetch has already
        // finished.
        Intent next = TestSupport.nextStarted(splash);
        server.stop();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, app.getAdList().size());
        assertEquals("com.MovieMakerApps.VideoShow.VideoSlide", app.getAdList().get(0).getPackageName());
        assertTrue(new AdStorage(app).getString("data_AdsApp", "").contains("Video Slide"));
    }

    @Test
    public void offlineUsesTheStoredAdsAndOpensHomeAfterOneSecond() {
        // A null active network makes the device look offline to the splash.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new AdStorage(app).putString("data_AdsApp", STORED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // At 900 ms nothing has started; another 200 ms, 1.1 s in all, passes the one second delay
        // and MainActivity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("com.example.stored", app.getAdList().get(0).getPackageName());
    }

    @Test
    public void aFailedFetchFallsBackToTheStoredAdsOrKeepsTheList() throws Exception {
        HouseAdsServer stopped = new HouseAdsServer(new File("stubs/houseads"));
        AppConfig.adsApiUrl = stopped.apiUrl();
        // The server is stopped before the splash runs, so the fetch fails; with nothing stored
        // yet, the very same list object must remain.
        stopped.stop();
        ArrayList<AdItem> before = app.getAdList();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.nextStarted(splash);
        assertSame(before, app.getAdList());

        // Once the stored JSON is present, a second failing fetch loads it instead, so the first
        // ad has id 7.
        new AdStorage(app).putString("data_AdsApp", STORED);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.nextStarted(splash);
        assertEquals(7, app.getAdList().get(0).getId());
    }
}
