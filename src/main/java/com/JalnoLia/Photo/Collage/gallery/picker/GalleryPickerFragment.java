/*
 * Shows device images in a RecyclerView grid, either as folders with one tile per bucket or as
 * photos, and handles taps to select photos or open an editor. onCreateView builds the config, the
 * adapters and a GalleryPresenter attached to this fragment, then sizes the grid for the current
 * orientation. onResume restarts the load each time, and the presenter calls back showData,
 * showError, setRecyclerHidden and hideGrid. setShowFoldersFlag only counts before onCreateView;
 * setPickActivity and setPickType must be set before photos show or an editor opens, since those
 * paths use them.
 */
package com.JalnoLia.Photo.Collage.gallery.picker;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.Photo.Collage.AppConstants;
import com.JalnoLia.Photo.Collage.MainActivity;
import com.JalnoLia.Photo.Collage.PhotoSquareActivity;
import com.JalnoLia.Photo.Collage.PickImageActivity;
import com.JalnoLia.Photo.Collage.R;
import com.JalnoLia.Photo.Collage.SnapPicActivity;
import com.JalnoLia.Photo.Collage.gallery.adapter.FolderAdapter;
import com.JalnoLia.Photo.Collage.gallery.adapter.ImageSelectAdapter;
import com.JalnoLia.Photo.Collage.gallery.data.GalleryPresenter;
import com.JalnoLia.Photo.Collage.gallery.data.MediaLoader;
import com.JalnoLia.Photo.Collage.gallery.data.PickerConfig;
import com.JalnoLia.Photo.Collage.gallery.entity.Sticker;
import com.JalnoLia.Photo.Collage.gallery.entity.StickerCategory;
import com.JalnoLia.Photo.Collage.listener.OnItemClickListener;
import com.JalnoLia.Photo.Collage.listener.SectionSelectListener;
import com.JalnoLia.Photo.Collage.gallerynew.ui.GridSpacingDecoration;
import com.JalnoLia.Photo.Collage.gallerynew.ui.PhotoGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryPickerFragment extends Fragment implements PhotoGridView, OnItemClickListener {

    RecyclerView recyclerView;
    /**
     * Compared with MainActivity's modes to choose which editor launchEditor opens.
     */
    public String pickType;
    public ImageSelectAdapter photoAdapter;
    public PickerConfig pickerConfig;
    private GalleryPresenter presenter;
    private FolderAdapter folderAdapter;
    private GridLayoutManager layoutManager;
    private GridSpacingDecoration itemDecoration;
    private Parcelable savedLayoutState;
    private int photoSpanCount;
    private int folderSpanCount;
    /**
     * Copied into pickerConfig by initPresenters, where it also chooses multiple (true) or single
     * (false) selection.
     */
    boolean showFolders = true;
    private int portraitPhotoSpan = 3;
    private int landscapePhotoSpan = 4;
    private PickImageActivity pickActivity;


    public GalleryPickerFragment() {
        // Required empty public constructor
    }


    /**
     * Opens SnapPicActivity or PhotoSquareActivity with the photo's path; any other pickType
     * returns without opening anything.
     */
    private void launchEditor(Sticker media) {

        Intent intent;
        if (pickType.equals(MainActivity.MODE_SNAP)) {
            intent = new Intent(getContext(), SnapPicActivity.class);
        } else if (pickType.equals(MainActivity.MODE_SQUARE)) {
            intent = new Intent(getContext(), PhotoSquareActivity.class);
        } else {
            return;
        }

        intent.putExtra(AppConstants.EXTRA_PATH, media.getPath());
        startActivity(intent);

    }

    /**
     * Matches by file path rather than by object, so a Sticker loaded again still finds its
     * selected copy; returns -1 when the photo is not selected.
     */
    private int indexOfPhoto(Sticker photo) {
        List<Sticker> photos = photoAdapter.getSelectedImages();
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).getPath().equals(photo.getPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Switches to photo columns before setting the adapter so the spacing matches the new grid.
     */
    private void showPhotos(List<Sticker> photos) {
        photoAdapter.setImages(photos);
        updateSpanCount(photoSpanCount);
        recyclerView.setAdapter(photoAdapter);
    }

    /**
     * A tap on a selected photo always removes it. In multiple mode an unselected photo is added;
     * in single mode it clears any selection and opens the editor.
     */
    private void onPhotoClicked(int position) {
        Sticker photo = photoAdapter.getImage(position);
        int index = indexOfPhoto(photo);
        File photoFile = new File(photo.getPath());
        Toast toast;

        // Selection mode 2 is multiple selection
        if (pickerConfig.getSelectionMode() == 2) {
            if (index == -1) {
                // Example: with maxCount 9 and nine photos selected, the tenth tap shows the
                // max-count toast with 9 instead of adding.
                if (photoAdapter.getSelectedImages().size() < pickerConfig.getMaxCount()) {
                    // File.length is 0 for an empty or absent file, so such a photo is refused
                    // with a toast.
                    if (photoFile.length() != 0) {
                        photoAdapter.addSelected(photo);
                    } else {
                        toast = Toast.makeText(getContext(), R.string.strImageNotAvailable, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    toast = Toast.makeText(getContext(), String.format(getString(R.string.strMaxPhotoCount), pickerConfig.getMaxCount()), Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                photoAdapter.removeAt(index, position);

            }

        } else {
            if (index == -1) {
                // Clears any leftover selection before opening the editor for the single photo.
                if (photoAdapter.getSelectedImages().size() > 0) {
                    photoAdapter.clearSelected();
                }
                if (photoFile.length() != 0) {
                    launchEditor(photo);
                } else {
                    toast = Toast.makeText(getContext(), R.string.strImageNotAvailable, Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                photoAdapter.removeAt(index, position);
            }

        }


        ((PickImageActivity) getContext()).updateSelectedCount();
    }

    /**
     * In portrait, photos get landscapePhotoSpan (4) columns and folders portraitPhotoSpan (3);
     * otherwise photos get 5 and folders 4. Before any adapter is set, isFolderGrid is true
     * whenever folders are shown.
     */
    private void setupGrid(int orientation) {
        photoSpanCount = (orientation == Configuration.ORIENTATION_PORTRAIT) ? landscapePhotoSpan : 5;
        folderSpanCount = (orientation == Configuration.ORIENTATION_PORTRAIT) ? portraitPhotoSpan : 4;

        int spanCount = isFolderGrid() ? folderSpanCount : photoSpanCount;

        layoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        updateSpanCount(spanCount);
    }

    /**
     * GridSpacingDecoration takes the span count when it is built, so it is replaced here; adding
     * a new one without removing the old would stack the spacing.
     */
    private void updateSpanCount(int spanCount) {
        layoutManager.setSpanCount(spanCount);

        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        itemDecoration = new GridSpacingDecoration(
                spanCount,
                getResources().getDimensionPixelSize(R.dimen.padding_1dp),
                false);
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Shutting down the old executor first lets any queued task finish, while this load gets a new
     * executor.
     */
    private void reloadPhotos() {
        presenter.release();
        presenter.loadMedia(pickerConfig.getShowFolders());
    }

    /**
     * pickerConfig is built before the adapters; maxCount 9 replaces the default of 50, and a
     * folder tap switches the grid to that folder's photos.
     */
    private void initPresenters() {
        pickerConfig = new PickerConfig(getContext());
        pickerConfig.setAutoCloseOnPick(false);
        pickerConfig.setShowFolders(showFolders);
        // 2: multiple selection, 1: single selection
        pickerConfig.setSelectionMode(showFolders ? 2 : 1);
        pickerConfig.setMaxCount(9);

        ArrayList<Sticker> photos = new ArrayList<>();

        photoAdapter = new ImageSelectAdapter(getContext(), photos, this);
        folderAdapter = new FolderAdapter(getContext(), new SectionSelectListener() {
            @Override
            public void onSectionSelected(StickerCategory sticker) {
                showFolderPhotos(sticker);
            }
        });

        presenter = new GalleryPresenter(new MediaLoader(getContext()));
        presenter.attachView(this);
    }

    /**
     * Release comes before detach; results posted afterwards find no view and are dropped.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (presenter != null) {
            presenter.release();
            presenter.detachView();
        }
    }


    /**
     * Reloads on every resume, so returning from the editor or another screen shows the current
     * images.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadPhotos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gallery_picker, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        initPresenters();
        // setupGrid reads recyclerView and pickerConfig, so it must run after both are set.
        setupGrid(getResources().getConfiguration().orientation);


        return view;
    }


    @Override
    public void onItemClick(View itemView, int position) {
        onPhotoClicked(position);
    }

    public void setPickActivity(PickImageActivity pickActivity) {
        this.pickActivity = pickActivity;
    }

    /**
     * Saves the folder grid's scroll state before the adapter is swapped, so showFolders can
     * restore it later.
     */
    public void showFolderPhotos(StickerCategory sticker) {
        savedLayoutState = recyclerView.getLayoutManager().onSaveInstanceState();
        showPhotos(sticker.getStickers());
        pickActivity.toolbar.setTitle(sticker.getName());
    }

    @Override
    public void showError(Throwable error) {
        // A NullPointerException here comes from MediaLoader when the image query returns null.
        String message = error != null && error instanceof NullPointerException
                ? "Images not exist" : "Unknown Error";

        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

    }

    /**
     * A null list keeps the folders the adapter already holds.
     */
    public void showFolders(List<StickerCategory> folders) {
        if (folders != null) {
            folderAdapter.setFolders(folders);
        }
        updateSpanCount(folderSpanCount);
        recyclerView.setAdapter(folderAdapter);

        // When we have been to a folder, then back, restore the scroll position if possible
        if (savedLayoutState != null) {
            // Restores the scroll position that showFolderPhotos saved, with the folder column
            // count in place.
            layoutManager.setSpanCount(folderSpanCount);
            recyclerView.getLayoutManager().onRestoreInstanceState(savedLayoutState);
        }
    }

    @Override
    public void showData(List<Sticker> photos, List<StickerCategory> folders) {
        // In folder mode only folders show; otherwise the activity gets a copy of the folder list
        // and the grid shows every photo.
        if (pickerConfig.getShowFolders()) {
            showFolders(folders);
        } else {
            pickActivity.showFolders(new ArrayList<StickerCategory>(folders));
            showPhotos(photos);
            pickActivity.toolbar.setTitle("All photos");
        }
    }

    @Override
    public void setRecyclerHidden(boolean hidden) {
        // GONE rather than INVISIBLE also removes the grid from the layout.
        recyclerView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setPickType(String pickType) {
        this.pickType = pickType;
    }

    @Override
    public void hideGrid() {
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Read only by initPresenters, so a call after onCreateView does not change the config.
     */
    public void setShowFoldersFlag(boolean showFolders) {
        this.showFolders = showFolders;
    }

    /**
     * True only in folder mode while no adapter, or the folder adapter, is set; after
     * showFolderPhotos puts the photo adapter in place it returns false.
     */
    public boolean isFolderGrid() {
        return pickerConfig.getShowFolders() && (recyclerView.getAdapter() == null
                || recyclerView.getAdapter() instanceof FolderAdapter);
    }
}
