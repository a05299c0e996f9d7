/*
 * Holds app-wide constants for store links, contact and ad endpoints, plus helpers for random
 * numbers, asset drawables and the screen size in pixels.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.InputStream;

public class AppConfig {
	public static String storeUrlPrefix = "https://play.google.com/store/apps/details?id=";
	public static String appName = "Sample+Studio";
	public static String contactEmail = "support@studio.example";
	public static String adsApiUrl = "http://ads.example/ads/api_ads/get_all_ads.php";
	public static String adsImageUrl = "http://ads.example/ads/Admin/myads/img/";

	/**
	 * Inclusive on both ends: for min 3 and max 5, Math.random() in [0,1) times 3 truncates to
	 * 0..2, giving 3..5.
	 */
	public static int randomInt(int min, int max) {
		return (int) (Math.random() * (max - min + 1)) + min;
	}

	/**
	 * Returns null when the asset cannot be opened or decoded, and try-with-resources closes the
	 * stream either way.
	 */
	public static Drawable loadDrawable(Context context, String name) {
		try (InputStream in = context.getAssets().open(name)) {
			return Drawable.createFromStream(in, null);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * These stay 0 until init runs.
	 */
	public static int screenWidth;
	public static int screenHeight;

	public static void init(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

}
