package com.JalnoLia.Photo.Collage;

import android.os.Bundle;

/**
 * The Snap Pic editor: the photo whose path comes in AppConstants.EXTRA_PATH, opened in the
 * editor's scrapbook mode.
 */
public class SnapPicActivity extends CollageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in the intent when the base class's
        // onCreate runs.
        getIntent().putExtra("is_scrap_book", true);
        super.onCreate(savedInstanceState);
    }
}
