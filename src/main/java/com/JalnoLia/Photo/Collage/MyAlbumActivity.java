/*
 * Lists the files in the app's output folder as an album grid and opens a tapped one in
 * PreviewActivity. loadPhotos scans the folder on a worker thread, fills photoList with PhotoItem
 * entries, hands the list to AlbumStore, and posts message 100 or 101 to the handler. The handler,
 * running on the main thread, then builds the single-column grid or hides the list.
 */
package com.JalnoLia.Photo.Collage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.Photo.Collage.album.AlbumGridAdapter;
import com.JalnoLia.Photo.Collage.album.AlbumStore;
import com.JalnoLia.Photo.Collage.album.PhotoItem;
import com.JalnoLia.Photo.Collage.base.BaseAdActivity;
import com.JalnoLia.Photo.Collage.gallerynew.ui.GridSpacingDecoration;
import com.JalnoLia.Photo.Collage.photosquare.RecyclerClickHelper;
import com.JalnoLia.Photo.Collage.ui.ToolbarView;
import com.JalnoLia.Photo.Collage.util.FileUtils;
import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ads.AppConfig;

public class MyAlbumActivity
        extends BaseAdActivity
        implements ToolbarView.OnNavigationClickListener {
    private static final String TAG = MyAlbumActivity.class.getSimpleName();
    private List<Object> photoList;
    private RecyclerView recyclerView;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 100: photos were found, 101: nothing to show
            switch (msg.what) {
                case 100:
                    setupRecyclerView();
                    break;
                case 101:
                    recyclerView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void onNavigationClick() {
        onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConfig.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        ToolbarView toolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        toolbar.setOnNavigationClickListener(this);
        toolbar.setTitle(getString(R.string.album_activity));
        toolbar.setActionText(getString(R.string.strSave));
        toolbar.setTextBack(getString(R.string.icon_back_md));
        toolbar.hideActionButton();
        recyclerView = findViewById(R.id.recycler_view);
        showBannerAd(R.id.admobBanner, AdSize.SMART_BANNER);
        // Loading starts after recyclerView is found, since the handler's result touches it.
        loadPhotos();

    }

    private void setupRecyclerView() {
        // Each image is the screen width minus a 5 dp margin on both sides: at 1080 px width and
        // density 3, 1080 - 15 * 2 = 1050 px.
        int imageSize = AppConfig.screenWidth - dpToPx(5) * 2;
        AlbumGridAdapter adapter = new AlbumGridAdapter(this, photoList, true, imageSize);
        // One column, so each photo takes a full row at imageSize.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(1, dpToPx(5), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        RecyclerClickHelper.attach(recyclerView).setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int index, View v) {
                // The clicked position is used directly as an index into photoList, the same list
                // passed to the adapter.
                openPreview(index);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // The home case still falls through to super, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    private int dpToPx(int dp) {
        Resources r = getResources();
        // applyDimension multiplies dp by the display density and the result is rounded: 5 dp at
        // density 2.75 is 13.75, rounded to 14.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    private void openPreview(int index) {
        Log.e(TAG, "path = " + photoList.get(index));
        Intent intent = new Intent(this, PreviewActivity.class);
        // The cast holds because loadPhotos only adds PhotoItem objects to photoList.
        intent.putExtra(AppConstants.EXTRA_PATH, ((PhotoItem) photoList.get(index)).getPath());
        startActivity(intent);
    }

    private void loadPhotos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file;
                    file = new File(FileUtils.getAppFolderPath());
                    if (file.isDirectory()) {
                        photoList = new ArrayList<>();
                        // File.list gives names in no guaranteed order, and the loop index becomes
                        // each item's index, so indices follow that listing order; subfolders and
                        // files of any type are listed alike.
                        String[] children = file.list();
                        // If file.list returns null the loop throws, and the outer catch reports
                        // the folder as empty with message 101.
                        for (int i = 0; i < children.length; i++) {
                            try {
                                File f = new File(file, children[i]);
                                PhotoItem item = new PhotoItem();
                                item.setIndex(i);
                                item.setDate(f.lastModified());
                                item.setPath(f.getAbsolutePath());
                                item.setTitle(f.getName());
                                photoList.add(item);
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage());
                            }
                        }
                        // AlbumStore receives the list even when it is empty, before the handler
                        // is told what to show.
                        AlbumStore.setPhotos(photoList);

                        if (photoList.size() > 0) {
                            handler.sendEmptyMessage(100);
                        } else {
                            handler.sendEmptyMessage(101);
                        }
                    } else {
                        handler.sendEmptyMessage(101);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());

                    handler.sendEmptyMessage(101);
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
