/*
 * Starts a local house-ads server over the stubs/houseads folder, points the app's ad addresses at
 * it and grants storage access before any screen is built. It then waits for the splash screen to
 * start the next screen, opens the main screen with that intent and saves a drawing of its window.
 */
package com.JalnoLia.Photo.Collage;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.ads.AppConfig;
import houseads.HouseAdsServer;

/**
 * The start (README): runs the app on Robolectric against the house-ads stand-in, from the splash
 * screen to the main screen, and writes a picture of the main screen to target/main-screen.png.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        HouseAdsServer server = new HouseAdsServer(new File("stubs/houseads"));
        AppConfig.adsApiUrl = server.apiUrl();
        AppConfig.adsImageUrl = server.imageUrl();
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Each round sleeps 50 ms of real time so background threads can work, then moves the main
        // looper 100 ms on; 200 rounds allow about 10 s of real time and 20 s of looper time.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash screen did not open the main screen", next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The qualifiers fix a 360 by 640 dp screen at xhdpi, 2 px per dp, so the bitmap takes the
        // laid-out window's own pixel size.
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is made absolute so that the printed line shows where the file lands under the
        // directory the test runs in.
        File out = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Main screen: " + out);
        server.stop();
    }
}
