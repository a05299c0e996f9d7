/*
 * Holds app-wide static string settings: ad unit identifiers, the intent extra key for a saved
 * file's path, the save folder's name and path, an asset directory, and package names used as
 * share targets.
 */
package com.JalnoLia.Photo.Collage;

public class AppConstants {
    public static String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID", ADMOB_BANNER_UNIT_ID = "YOUR_ADMOB_BANNER_UNIT_ID", ADMOB_INTERSTITIAL_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public static String EXTRA_PATH = "path_new";
    public static String FOLDER_PATH = "/PhotoCollage";
    public static String FOLDER_NAME = "PhotoCollage";
    public static String EMOJI_ICON_DIR = "ecoticon/";
    public static String VIDEO_SLIDE_PACKAGE = "com.MovieMakerApps.VideoShow.VideoSlide";
    public static String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static String INSTAGRAM_PACKAGE = "com.instagram.android";
}
