/*
 * Photo picker screen whose layout depends on the mode string sent by MainActivity. SNAP and
 * SQUARE give single-pick mode: folders are hidden from the gallery fragment, the selection bar is
 * hidden and the toolbar action toggles a folder drawer. Any other mode gives multi-pick mode: the
 * drawer is locked shut, chosen photos collect in selectedPhotos and show in a horizontal tray,
 * and the action button sends their ids and indices to CollageActivity. The gallery fragment is
 * handed this activity through setPickActivity, and the public add, remove, showFolders and count
 * methods keep the tray, the title and the fragment's adapter in step.
 */
package com.JalnoLia.Photo.Collage;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.JalnoLia.Photo.Collage.base.BaseAdActivity;
import com.JalnoLia.Photo.Collage.gallery.adapter.FolderListAdapter;
import com.JalnoLia.Photo.Collage.gallery.adapter.FragmentPageAdapter;
import com.JalnoLia.Photo.Collage.gallery.adapter.SelectedPhotoAdapter;
import com.JalnoLia.Photo.Collage.gallery.adapter.SpacingItemDecoration;
import com.JalnoLia.Photo.Collage.gallery.entity.Sticker;
import com.JalnoLia.Photo.Collage.gallery.entity.StickerCategory;
import com.JalnoLia.Photo.Collage.gallery.model.MediaType;
import com.JalnoLia.Photo.Collage.gallery.picker.GalleryPickerFragment;
import com.JalnoLia.Photo.Collage.ui.ToolbarView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PickImageActivity extends BaseAdActivity implements ToolbarView.OnActionClickListener, ToolbarView.OnNavigationClickListener, DrawerLayout.DrawerListener {
    TextView emptyView;
    TextView selectedTitle;
    /**
     * Filled in onCreate before setupViews, which buildFragmentList depends on to include the
     * gallery page.
     */
    private HashSet<MediaType> mediaTypes = new HashSet<>();
    public String mode;
    public boolean isScrapBook;
    private SelectedPhotoAdapter selectedAdapter;
    /**
     * The tray's backing list; its order is the order the ids and indices are sent to
     * CollageActivity.
     */
    public ArrayList<Sticker> selectedPhotos = new ArrayList<>();
    Button clearButton;
    RecyclerView selectedRecycler;
    ViewPager viewPager;
    private GalleryPickerFragment galleryFragment;
    public DrawerLayout drawerLayout;
    private ListView folderList;
    public ToolbarView toolbar;
    /**
     * True for SNAP and SQUARE modes; it decides whether the toolbar action toggles the drawer or
     * starts the collage.
     */
    boolean isSingleMode = false;

    private ArrayList<Fragment> buildFragmentList() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Gallery is the only type checked, so the pager holds at most this one page, and none if
        // Gallery was not added first.
        if (mediaTypes.contains(MediaType.Gallery)) {
            fragments.add(galleryFragment);
        }
        return fragments;
    }

    private void clearSelection() {
        selectedPhotos.clear();
        selectedAdapter.setItems(selectedPhotos);
        // The fragment adapter's selection is cleared before updateSelectedCount, which counts
        // that selection, so the title reads 0.
        galleryFragment.photoAdapter.clearSelection();
        emptyView.setVisibility(View.VISIBLE);
        updateSelectedCount();
    }

    private void startCollage(long[] photoIds, int[] indices, boolean isScrapBook) {
        Intent intent = new Intent(this, CollageActivity.class);
        intent.putExtra("photo_id_list", photoIds);
        // The extra named photo_orientation_list carries each sticker's getIndex value, in the
        // same position as its id in photo_id_list.
        intent.putExtra("photo_orientation_list", indices);
        intent.putExtra("is_scrap_book", isScrapBook);
        startActivity(intent);
    }

    /**
     * Every other method relies on the fields set here; onCreate calls it only when the intent
     * carries a mode.
     */
    private void setupViews(boolean isSingle) {
        this.isSingleMode = isSingle;
        toolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        toolbar.setOnNavigationClickListener(this);
        toolbar.setOnActionClickListener((ToolbarView.OnActionClickListener) this);
        toolbar.setTitle(getString(R.string.pick_images_activity));
        toolbar.setTextBack(getString(R.string.icon_back_md));
        toolbar.showActionButton();
        folderList = (ListView) findViewById(R.id.lvFolder);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(this);
        if (isSingle) {
            galleryFragment = new GalleryPickerFragment();
            galleryFragment.setShowFoldersFlag(false);
            galleryFragment.setPickType(mode);
            // Single-pick mode hides the action_btn_contianer view and shows the drawer icon on
            // the toolbar action.
            findViewById(R.id.action_btn_contianer).setVisibility(View.GONE);
            toolbar.setNextIcon(R.drawable.ic_drawer_on);
        } else {
            galleryFragment = new GalleryPickerFragment();
            // Locking closed keeps the folder drawer from being swiped open in multi-pick mode.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        galleryFragment.setPickActivity(this);
        emptyView = (TextView) findViewById(R.id.selected_photos_empty);
        selectedTitle = (TextView) findViewById(R.id.tv_selected_title);
        updateSelectedTitle(0);
        selectedRecycler = (RecyclerView) findViewById(R.id.rc_selected_photos);
        viewPager = (ViewPager) findViewById(R.id.mMainViewPager);
        clearButton = (Button) findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
            }
        });

        // The fragment list is built after galleryFragment is created in either branch above.
        FragmentPageAdapter pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager(), buildFragmentList());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecycler.setLayoutManager(manager);
        selectedRecycler.addItemDecoration(new SpacingItemDecoration(systemDpToPx(this, 5), 0));
        selectedRecycler.setHasFixedSize(true);
        selectedAdapter = new SelectedPhotoAdapter(this, R.mipmap.icon_delete);
        selectedAdapter.setItems(selectedPhotos);
        selectedRecycler.setAdapter(selectedAdapter);
        showBannerAd(R.id.admobBanner, com.google.android.gms.ads.AdSize.SMART_BANNER);

    }

    private void updateSelectedTitle(int count) {
        // Masking with 0xFFFFFF drops the alpha byte so the colour fits an HTML font tag:
        // 0xFF3F51B5 becomes #3F51B5.
        String mainColorHex = String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(this, R.color.textColorMain));
        String accentColorHex = String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(this, R.color.colorAccent));

        // For a count of 3 this shows Selected 3 image(s), with the number bold in the accent
        // colour.
        String text = "<font color='" + mainColorHex + "'>Selected </font><b><font color='" + accentColorHex + "'>" + count +
                "</font></b><font color='" + mainColorHex + "'> image(s)</font>";
        // From API 24 the flag-taking overload is used; older versions only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            selectedTitle.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            selectedTitle.setText(Html.fromHtml(text));
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    public void addSelectedPhoto(final Sticker sticker) {
        // The list is changed on the calling thread, while the view updates are posted to the UI
        // thread, running immediately if already on it.
        selectedPhotos.add(sticker);
        runOnUiThread(new Runnable() {
            public void run() {
                if (selectedPhotos.size() >= 1) {
                    emptyView.setVisibility(View.GONE);
                }
                selectedAdapter.setItems(selectedPhotos);
                // Scrolls the tray to the newly added last item.
                selectedRecycler.smoothScrollToPosition(selectedAdapter.getItemCount() - 1);
            }
        });
    }

    public void showFolders(final ArrayList<StickerCategory> folders) {
        FolderListAdapter adapter = new FolderListAdapter(this, folders);
        folderList.setAdapter(adapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a folder shows its photos in the gallery fragment and closes the
                // drawer.
                galleryFragment.showFolderPhotos(folders.get(position));
                closeDrawers();
            }
        });
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    public void removeSelectedPhoto(Sticker sticker) {
        // Removal uses equals on the sticker; stickers whose id is -1 are skipped when the
        // fragment adapter's selection is updated.
        selectedPhotos.remove(sticker);
        selectedAdapter.setItems(selectedPhotos);
        if (selectedPhotos.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (sticker.getId() != -1) {
            galleryFragment.photoAdapter.removeSelection(sticker);
        }
        // The title count comes from the fragment adapter's selection, so it is refreshed after
        // that selection changes.
        updateSelectedCount();
    }

    @Override
    public void onActionClick() {
        if (isSingleMode) {
            // Either open drawer counts as open, and the END drawer is the one closed or opened.
            if (drawerLayout.isDrawerOpen(GravityCompat.START) || drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawer(GravityCompat.END);
            } else {
                drawerLayout.openDrawer(GravityCompat.END);
            }
        } else {
            int photoCount = selectedPhotos.size();
            if (photoCount > 0) {
                // Two parallel arrays are built in tray order: with three stickers, ids[0..2] and
                // indices[0..2] describe the same three photos.
                long[] photoIdList = new long[photoCount];
                for (int i = 0; i < photoCount; i++) {
                    photoIdList[i] = selectedPhotos.get(i).getId();
                }
                int[] photoOrientationList = new int[photoCount];
                for (int i = 0; i < photoCount; i++) {
                    photoOrientationList[i] = selectedPhotos.get(i).getIndex();
                }
                startCollage(photoIdList, photoOrientationList, isScrapBook);
            } else {
                // With an empty tray nothing starts and a toast is shown instead.
                showToast(getString(R.string.strMinPhotoCount));
            }
        }

    }

    public void updateSelectedCount() {
        int selectedCount = 0;
        // The count is read from the gallery fragment's adapter, not from selectedPhotos, and is 0
        // when that selection is empty.
        if (!galleryFragment.photoAdapter.getSelectedItems().isEmpty()) {
            selectedCount = galleryFragment.photoAdapter.getSelectedItems().size();
        }
        updateSelectedTitle(selectedCount);
    }

    @Override
    public void onNavigationClick() {
        onBackPressed();
    }

    public void removeSelectedAt(int index) {
        // Removes by tray position and only updates the tray and the empty hint.
        selectedPhotos.remove(index);
        selectedAdapter.setItems(selectedPhotos);
        if (selectedPhotos.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps out in order: an open drawer closes, then the pager returns to its first
        // page, then a fragment not on its folder grid is sent back to it, and only then the
        // activity closes.
        if (drawerLayout.isDrawerOpen(GravityCompat.START) || drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
            return;
        }
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
            return;
        }

        if ((galleryFragment.pickerConfig.getShowFolders()) &&
                (!galleryFragment.isFolderGrid())) {
            // Reached when folders are enabled but the fragment is not on its folder grid;
            // showFolders is called with null and the title is reset to the picker title.
            galleryFragment.showFolders((List) null);
            toolbar.setTitle(getString(R.string.pick_images_activity));
            return;
        }
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pick_image);

        getResources().getString(R.string.tab_gallery);
        mediaTypes.add(MediaType.Gallery);
        mediaTypes.add(MediaType.Photo);
        mediaTypes.add(MediaType.Video);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing mode leaves setupViews uncalled, so none of the views or the gallery
            // fragment are set up.
            mode = intent.getStringExtra(MainActivity.EXTRA_MODE_KEY);
            if (mode != null) {
                if (mode.equals(MainActivity.MODE_SNAP) || mode.equals(MainActivity.MODE_SQUARE)) {
                    setupViews(true);
                } else {
                    setupViews(false);
                }
            }
            // Read separately from the mode, defaulting to false when absent.
            isScrapBook = intent.getBooleanExtra("is_scrap_book", false);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // The toolbar action icon mirrors the drawer state: closed shows ic_drawer_on, open shows
        // ic_drawer_off.
        toolbar.setNextIcon(R.drawable.ic_drawer_on);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        toolbar.setNextIcon(R.drawable.ic_drawer_off);
    }

    public void closeDrawers() {
        // Closes the END drawer when either side is open, and does nothing otherwise.
        if (drawerLayout.isDrawerOpen(GravityCompat.START) ||
                drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        }
    }
}
