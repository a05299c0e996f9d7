/*
 * Shows a saved file after it is written and offers ways to share it. onCreate reads the file's
 * path from the launching intent under AppConstants.EXTRA_PATH, loads it into a square preview,
 * and wires up three share buttons. Each share button passes that path, the app name and a store
 * link to the inherited share helpers. The store link is AppConfig.storeUrlPrefix plus this
 * package name. loadPromoAd shows a banner and picks a cross-promotion from the ad list held by
 * MyApplication, hiding the promotion area when no item qualifies.
 */
package com.JalnoLia.Photo.Collage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.ads.AppConfig;
import app.ads.data.AdItem;

import com.JalnoLia.Photo.Collage.base.BaseAdActivity;
import com.JalnoLia.Photo.Collage.base.MyApplication;
import com.JalnoLia.Photo.Collage.ui.ToolbarView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;

public class PreviewActivity extends BaseAdActivity implements View.OnClickListener, ToolbarView.OnNavigationClickListener {
    /**
     * Null when the intent carries no path extra, in which case all three share buttons do
     * nothing.
     */
    private String videoPath;
    /**
     * Set only by loadPromoAd; it stays null when no item in the list promotes a different app.
     */
    private AdItem promoAd;

    private void loadPromoAd() {
        showBannerAd(R.id.admobBanner, AdSize.SMART_BANNER);
        ImageView imgAds = findViewById(R.id.imgAds);
        // This is the list SplashActivity handed to MyApplication; before that it is the empty
        // list the application starts with.
        ArrayList<AdItem> adsList = ((MyApplication)getApplicationContext()).getAdList();
        if (adsList.size() > 0) {
            // take the last active ad that promotes another app
            for (int i = adsList.size()-1; i >=0 ; i--) {
                AdItem adItem = adsList.get(i);
                // Entries for this app's own package, or entries not flagged as apps, are passed
                // over.
                if (!adItem.getPackageName().equals(getPackageName()) && adItem.isApp()) {
                    promoAd = adItem;
                    break;
                }
            }
        }

        View rlPromotion = findViewById(R.id.includeMain);
        //online ad
        if(promoAd != null){
            // The full image URL is the configured base plus the ad's relative image path.
            // DiskCacheStrategy.ALL lets Glide keep both the downloaded and the decoded image on
            // disk, so later visits can skip the download.
            String imageAdPath = AppConfig.adsImageUrl + promoAd.getImageUrl();
            Glide.with(this)
                    .load(imageAdPath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imgAds);
            imgAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image opens the store page for the promoted package.
                    openInMarket(promoAd.getPackageName());
                }
            });
        }
        else {
            // Both the image and its enclosing block are hidden with GONE, so they leave no empty
            // gap in the layout.
            imgAds.setVisibility(View.GONE);
            rlPromotion.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppConfig is set up before anything reads AppConfig.screenWidth, which is used below to
        // size the preview.
        AppConfig.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        ToolbarView mMainToolbar=  findViewById(R.id.mMainToolbar);
        mMainToolbar.setOnNavigationClickListener(this);
        mMainToolbar.setTitle(getString(R.string.preview_activity));
        mMainToolbar.setActionText(getString(R.string.strSave));
        mMainToolbar.setTextBack(getString(R.string.icon_back_md));
        mMainToolbar.show();

        RelativeLayout rlPlayerVideo = findViewById(R.id.rlPlayerVideo);
        // The preview box is a square half the screen width; a 1080 px wide screen gives 540 x
        // 540.
        rlPlayerVideo.getLayoutParams().height = AppConfig.screenWidth/2;
        rlPlayerVideo.getLayoutParams().width = AppConfig.screenWidth/2;
        ImageView imagePreview = findViewById(R.id.imagePreview);
        TextView tvPath = findViewById(R.id.tvPath);
        Intent intent = getIntent();
        if(intent != null){
            videoPath = intent.getStringExtra(AppConstants.EXTRA_PATH);
            Glide.with(this)
                    .load(videoPath)
                    .into(imagePreview);
            // The label reads as the save description followed by the folder path with a trailing
            // slash, for example "...description/PhotoCollage/".
            tvPath.setText(getString(R.string.video_save_des)+AppConstants.FOLDER_PATH+"/");
        }
        findViewById(R.id.btnShareFace).setOnClickListener(this);
        findViewById(R.id.btnShareInsta).setOnClickListener(this);
        findViewById(R.id.btnShareMore).setOnClickListener(this);

        maybeShowRateDialog(2);
        loadPromoAd();
    }

    @Override
    public void onNavigationClick() {
        // The toolbar's back arrow behaves the same as the hardware back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen, without calling the inherited back handling.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnShareFace:
                if(videoPath != null){
                    // Targets one app by its package name; the store link is sent along with the
                    // file.
                    shareFileToApp(videoPath, getString(R.string.app_name), AppConfig.storeUrlPrefix + getPackageName(), AppConstants.FACEBOOK_PACKAGE);
                }
                break;
            case R.id.btnShareInsta:
                if(videoPath != null){
                    shareFileToApp(videoPath, getString(R.string.app_name), AppConfig.storeUrlPrefix + getPackageName(), AppConstants.INSTAGRAM_PACKAGE);
                }
                break;
            case R.id.btnShareMore:
                if(videoPath != null)
                    shareFile(videoPath, getString(R.string.app_name), AppConfig.storeUrlPrefix + getPackageName());
                break;
        }
    }
}
