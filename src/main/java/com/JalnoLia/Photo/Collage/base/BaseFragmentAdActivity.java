/*
 * Fragment-based counterpart of BaseAdActivity with a smaller set of helpers: banner and
 * interstitial ads, progress and error dialogs, toasts, media scanning and background tasks.
 * executeTask posts a FragmentTaskStarter to messageHandler, which runs it on the main thread and
 * replaces loadTask with a new LoaderTask. Posted show and hide actions share progressDialog.
 * loadInterstitialAd must run before showInterstitialAd.
 */
package com.JalnoLia.Photo.Collage.base;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import app.ads.task.LoaderTask;
import app.util.PreferenceStore;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import app.ads.AppConfig;
import common.core.app.task.TaskCallback;
import common.core.app.task.UiAction;

import com.JalnoLia.Photo.Collage.AppConstants;
import com.JalnoLia.Photo.Collage.R;
import com.JalnoLia.Photo.Collage.util.FileUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

public class BaseFragmentAdActivity extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private AdView bannerView;
    private InterstitialAd interstitialAd;
    private ProgressDialog progressDialog;
    public LoaderTask loadTask;

    /**
     * Rounds up, so at density 2.625, 10 dp gives 27 px.
     */
    public int dpToPx(float dp) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) Math.ceil(dp * scale);
    }

    /**
     * The caller supplies the ad unit id. Each call creates a new AdView, and onDestroy destroys
     * only the last one. The view is attached only if the layout id is found.
     */
    public void showBannerAd(int adBannerId,String bannerUnitId,AdSize adSize) {
        LinearLayout bannerLayout = (LinearLayout) findViewById(adBannerId);
        bannerView = new AdView(this);
        bannerView.setAdSize(adSize);
        bannerView.setAdUnitId(bannerUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Code to be executed when the user closes the ad.
                super.onAdClosed();
                Log.e("","onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(errorCode);
                Log.e("","onAdFailedToLoad");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                super.onAdLeftApplication();
                Log.e("","onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
                Log.e("","onAdLoaded");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                super.onAdOpened();
                Log.e("","onAdOpened");
            }
        });
        if (bannerLayout != null) {
            bannerLayout.addView(bannerView);
        }
    }

    /**
     * Work starts only when messageHandler runs the starter, not inside this call.
     */
    public void executeTask(TaskCallback listener) {
        FragmentTaskStarter taskStarter = new FragmentTaskStarter(this, listener);
        postAction(taskStarter);
    }

    // Runs posted actions on the main thread
    final Handler messageHandler = new Handler() {
        // Bound to the main thread's Looper at construction. Each message's obj must be a
        // UiAction.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ((UiAction) msg.obj).run();
        }
    };

    /**
     * Can be called from any thread. Actions run on the main thread in the order posted.
     */
    public void postAction(UiAction action) {
        Message msg = messageHandler.obtainMessage(0, action);
        messageHandler.sendMessage(msg);
    }

    /**
     * Replaces the default listener. onDone runs after the ad closes, following a reload, or at
     * once if no ad is loaded. interstitialAd must already exist.
     */
    public void showInterstitialAd(BaseAdActivity.AdCallback initCallback) {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
                initCallback.onDone();
                super.onAdClosed();
            }
        });
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            initCallback.onDone();
        }
    }


    /**
     * Toggles: if a dialog is stored, this call dismisses it and ignores message.
     */
    public void showProgressDialog(final String message) {
        UiAction task = new UiAction() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                } else {
                    progressDialog = new ProgressDialog(BaseFragmentAdActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle("Processing...");
                    progressDialog.setMessage(message);
                    progressDialog.show();
                }
            }
        };
        postAction(task);
    }

    /**
     * Centred, with the default offsets halved.
     */
    public void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
        toast.show();
    }

    /**
     * Asks the media scanner to index the file, with the MIME type inferred and no callback.
     */
    public void scanMediaFile(String filePath) {
        MediaScannerConnection.scanFile(this.getApplicationContext(), new String[]{filePath},
                null, null);
    }

    /**
     * message is a string resource id.
     */
    public void showErrorDialog(int message) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(message);
        builder.positiveText(R.string.ok);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            public void onClick(MaterialDialog dialog, DialogAction action) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Everything here is set up within a subclass's super.onCreate call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConfig.init(this);
        super.onCreate(savedInstanceState);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        FirebaseAnalytics.getInstance(this);

        // The instance is not kept; only its constructor runs.
        new PreferenceStore(this);

        loadTask = new LoaderTask();
    }

    @Override
    protected void onDestroy() {
        // Releases the last banner created, and a dialog still showing is dismissed.
        if (bannerView != null) {
            bannerView.destroy();
        }
        // A progress dialog still showing would leak with this activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Grant runs runBackgroundTask. Denial, or an empty result array, shows the error dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 222 is the storage request code.
        if (requestCode == 222) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                runBackgroundTask();
            } else {
                showErrorDialog(R.string.request_permission_storage);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A new thread on each call keeps the folder work off the main thread.
     */
    public void runBackgroundTask() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils.ensureAppFolder();
            }
        }).start();
    }

    /**
     * Only dismisses, never shows, and runs after earlier posted actions.
     */
    public void hideProgressDialog() {
        postAction(new UiAction() {
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * A new InterstitialAd on each call. Closing the ad starts the next load.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppConstants.ADMOB_INTERSTITIAL_UNIT_ID);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
