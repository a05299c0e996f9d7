/*
 * Home screen that sizes and shows a banner ad, wires the menu buttons and the navigation drawer,
 * and asks for storage permission on start. The square, snap and collage buttons each open
 * PickImageActivity with a mode string under EXTRA_MODE_KEY, but only after hasStoragePermission
 * passes; otherwise they re-run the permission check. The exit dialog is built once in
 * setupActions and reused by onBackPressed, so setupActions has to run in onCreate before any back
 * press.
 */
package com.JalnoLia.Photo.Collage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.JalnoLia.Photo.Collage.base.BaseAdActivity;
import com.JalnoLia.Photo.Collage.dialog.ConfirmAdsDialog;
import com.JalnoLia.Photo.Collage.dialog.ConfirmDialogListener;
import com.JalnoLia.Photo.Collage.ui.ToolbarView;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.navigation.NavigationView;

import app.ads.AppConfig;

public class MainActivity extends BaseAdActivity
        implements ToolbarView.OnNavigationClickListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * PickImageActivity reads this key and treats MODE_SNAP and MODE_SQUARE as single-pick mode
     * and any other mode, such as MODE_COLLAGE, as multi-pick.
     */
    public static String EXTRA_MODE_KEY = "isSingle";
    public static String MODE_SQUARE = "SQUARE";
    public static String MODE_SNAP = "SNAP";
    public static String MODE_COLLAGE = "COLLAGE";

    ToolbarView toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    private ConfirmAdsDialog exitDialog;

    private void setupActions() {

        int bannerWidth = AppConfig.screenWidth;
        // Height is two thirds of the screen width, multiplying before dividing so integer
        // division loses as little as possible: a 1080 px wide screen gives 1080 * 480 / 720 = 720
        // px.
        int bannerHeight = bannerWidth * 480 / 720;
        bannerHeight = (int) pxToDp(bannerHeight, this);
        // The dp height is raised to at least 250 before the full-width ad size is built, so
        // narrow screens still get a 250-tall slot.
        showBannerAd(R.id.admobBanner, new AdSize(AdSize.FULL_WIDTH, Math.max(bannerHeight, 250)));

        findViewById(R.id.btnSquare)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap without permission only starts the request; nothing is remembered,
                        // so the user must tap again after granting.
                        if (hasStoragePermission()) {
                            Intent intent = new Intent(MainActivity.this, PickImageActivity.class);
                            intent.putExtra(EXTRA_MODE_KEY, MODE_SQUARE);
                            startActivity(intent);
                        } else {
                            checkStoragePermission();
                        }
                    }
                });

        findViewById(R.id.btnSnapPic)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hasStoragePermission()) {
                            Intent intent = new Intent(MainActivity.this, PickImageActivity.class);
                            intent.putExtra(EXTRA_MODE_KEY, MODE_SNAP);
                            startActivity(intent);
                        } else {
                            checkStoragePermission();
                        }
                    }
                });

        findViewById(R.id.btnCollage)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hasStoragePermission()) {
                            Intent intent = new Intent(MainActivity.this, PickImageActivity.class);
                            intent.putExtra(EXTRA_MODE_KEY, MODE_COLLAGE);
                            // Only the collage entry sets is_scrap_book, and to false;
                            // PickImageActivity defaults the flag to false when it is absent.
                            intent.putExtra("is_scrap_book", false);
                            startActivity(intent);
                        } else {
                            checkStoragePermission();
                        }
                    }
                });
        // The album opens without a storage permission check, unlike the three picker buttons.
        findViewById(R.id.btnAlbumMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, MyAlbumActivity.class);
                startActivity(intent);

            }
        });
        findViewById(R.id.btnMakeVideo)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openInMarket(AppConstants.VIDEO_SLIDE_PACKAGE);
                    }
                });

        findViewById(R.id.btnBestApp)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDeveloperPage();
                    }
                });

        exitDialog = new ConfirmAdsDialog(this);
        exitDialog.setExitMode(true);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.nav_rate) {
            openInMarket(getPackageName());

        } else if (itemId == R.id.nav_share) {
            shareText(getString(R.string.app_name), getPackageName());

        } else if (itemId == R.id.nav_send) {
            sendEmail(AppConfig.contactEmail, getString(R.string.app_name), "");

        }

        // Every item, including unrecognised ones, closes the drawer and returns true so the item
        // counts as handled.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onNavigationClick() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; only a back press with the drawer shut shows the exit
        // dialog.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // A fresh listener is attached on each press, and confirming finishes this activity.
            ConfirmDialogListener listener = new ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void onCancel() {
                    // Cancel keeps the app open; the dialog closes itself.
                }
            };
            exitDialog.setListener(listener);
            exitDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppConfig.init runs first, ahead of setupActions reading AppConfig.screenWidth for the
        // banner size.
        AppConfig.init(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setTitleColor(ContextCompat.getColor(this, R.color.textColorMain1));
        toolbar.setOnNavigationClickListener(this);
        toolbar.hideActionButton();

        navigationView.setNavigationItemSelectedListener(this);
        // The permission check runs before the buttons are wired, so the request or the background
        // task starts on every creation of this screen.
        checkStoragePermission();
        setupActions();
    }


    public void checkStoragePermission() {
        // Below API 23 permissions are granted at install time, so the runtime check is skipped
        // and runBackgroundTask runs directly; on 23 and up it runs only if WRITE_EXTERNAL_STORAGE
        // is already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        } else {
            runBackgroundTask();
        }
    }
}
