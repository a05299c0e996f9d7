/*
 * Shows a logo and a progress animation while the promotional ad list loads, then moves on to
 * MainActivity. When the network is available, AdsLoadTask fetches JSON from AppConfig.adsApiUrl
 * in the background. It caches the raw JSON in AdStorage under adsPrefKey, parses it, and hands a
 * non-empty result to MyApplication. When the device is offline, or the fetch yields no ads,
 * loadCachedAdsOrOpenMain parses the last cached JSON instead. Both paths end in openMainDelayed,
 * unless the activity is already finishing when the task completes.
 */
package com.JalnoLia.Photo.Collage;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import app.ads.AdStorage;
import app.ads.AppConfig;
import app.ads.data.AdFetcher;
import app.ads.data.AdItem;
import app.ads.data.AdParser;

import app.util.DebugLog;
import app.util.NetworkUtils;

import com.JalnoLia.Photo.Collage.base.BaseAdActivity;
import com.JalnoLia.Photo.Collage.base.MyApplication;
import com.moviemaker.mylibs.progressview.GeometricProgressView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseAdActivity {

    private static final String LOG_TAG = SplashActivity.class.getSimpleName();

    private MyApplication app;
    /**
     * Shared by the task and the cache path; it starts as an empty list, so a failed download
     * returns an empty list, not null.
     */
    private ArrayList<AdItem> ads = new ArrayList<>();
    private AdStorage adStorage;
    /**
     * Preferences key under which the raw ad JSON is kept between launches.
     */
    private String adsPrefKey   = "data_AdsApp";

	@Override
    protected void onPause() {
        super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Initialised before super.onCreate because later lines size views from
        // AppConfig.screenWidth.
        AppConfig.init(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

		app = (MyApplication) getApplicationContext();

		DebugLog.enabled = false;

		if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setTranslucentStatus(true);
        GeometricProgressView progressView1 = findViewById(R.id.progressView1);
        progressView1.setColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorAccent));
        progressView1.setNumberOfAngles(3);
        ImageView imageView = findViewById(R.id.imgLogo);
        imageView.getLayoutParams().width = AppConfig.screenWidth/2;
        // Chooses one of two progress shapes at random: a result of 1 gives the triangle, any
        // other result the kite.
        progressView1.setType(AppConfig.randomInt(1, 2) == 1 ? GeometricProgressView.Type.TRIANGLE : GeometricProgressView.Type.KITE);

		adStorage = new AdStorage(this);
        // When offline, the request is skipped entirely and only the cached copy is used.
        if(NetworkUtils.isNetworkAvailable(this)){
		    new AdsLoadTask(this).execute(AppConfig.adsApiUrl);
        } else {
		    loadCachedAdsOrOpenMain();
        }
	}
	private void loadCachedAdsOrOpenMain() {
		String prefsAds = adStorage.getString(adsPrefKey, "");
		// An empty string means nothing was ever cached, so the list MyApplication already holds
		// is left as it is.
		if (prefsAds.length() != 0) {
			ads = parseAds(prefsAds);
			app.setAdList(ads);
		}
		// Called whether or not cached ads were found, so startup goes on either way.
		openMainDelayed();
	}
	// Mở MainActivity qua thời gian delay
	private void openMainDelayed() {
		// new Handler() binds to the looper of the calling thread, so running inside runOnUiThread
		// keeps the delayed start on the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(SplashActivity.this, MainActivity.class);
						startActivity(intent);
						// Finishing the splash means that pressing back in MainActivity does not
						// return here.
						finish();
					}
				}, 1000);
			}
		});
	}

	////////////////AsyncTask////////////////
	private class AdsLoadTask extends AsyncTask<String, Void, ArrayList<AdItem>> {
		Throwable error;

		/**
		 * A weak reference, so a pending task does not by itself keep the activity alive.
		 */
		private final WeakReference<Activity> activityRef;

		private AdsLoadTask(Activity context) {
			this.activityRef = new WeakReference<>(context);
		}
		/**
		 * Catches any fetch exception, logs it and returns null, which doInBackground treats as
		 * "no data".
		 */
		private JSONObject fetchJson(String url) {
			JSONObject result = null;
			try {
				result = AdFetcher.fetchJson(url);
			} catch (Exception e) {
				DebugLog.debug(LOG_TAG, "" + e.getMessage());
			}
			return result;
		}

		@Override
		protected ArrayList<AdItem> doInBackground(String... params) {
			try {
				JSONObject jsonObject  = fetchJson(params[0]);
				if(jsonObject != null) {
					// The raw JSON is cached before it is parsed, so a later offline launch can
					// rebuild the list from it.
					adStorage.putString(adsPrefKey, jsonObject.toString());
					ads = AdParser.parseAdList(jsonObject);
				} else {
					DebugLog.debug(LOG_TAG, "doInBackground :jsonObject = null");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Returns the field, so a null response or an exception yields whatever the field held
			// before, at first an empty list.
			return ads;
		}

		@Override
		protected void onPostExecute(ArrayList<AdItem> result) {
			super.onPostExecute(result);
			// If the splash is already closing, it neither publishes ads nor opens MainActivity.
			if (activityRef.get().isFinishing()) {
				return;
			}
			String logMsg = "";
			if (error != null && error instanceof IOException) {
				logMsg = "Lỗi Timeout";
			}
			else if (error != null) {
				logMsg = "Lỗi Null erroe";
			}
			else {
				// A non-empty result is published and opens MainActivity directly; an empty or
				// null result falls through to the cached copy.
				ads = result;
				if (result != null) {
					if (ads.size() != 0) {
						app.setAdList(ads);
						openMainDelayed();
						return;
					}
					else {
						logMsg = "Lỗi không có ads";
					}
				}
				else {
					logMsg = "Lỗi result = null";
				}
			}
			DebugLog.debug(LOG_TAG, logMsg);
			// Every branch that did not return above ends here and retries with the cached JSON.
			loadCachedAdsOrOpenMain();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	} // class

	//parse list_ad
	private ArrayList<AdItem> parseAds(String response) {
		ArrayList<AdItem> ads = null;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(response);
			ads = AdParser.parseAdList(jsonObject);
		} catch (JSONException je) {
			DebugLog.debug(LOG_TAG, "JSONException jsonObjectToObjectAds");
		}
		return ads;
	}
}
