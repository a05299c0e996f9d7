package com.JalnoLia.Photo.Collage;

/**
 * The Square editor: the collage editor opened on the one photo whose path comes in
 * AppConstants.EXTRA_PATH.
 */
public class PhotoSquareActivity extends CollageActivity {
}
