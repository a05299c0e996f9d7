/*
 * Base activity that gives subclasses shared helpers: AdMob banner and interstitial ads, progress,
 * error and rate dialogs, share and store intents, the storage permission flow and dp/px
 * conversion. Background work goes through executeTask: it posts a TaskStarter to messageHandler,
 * which runs it on the main thread, and the starter replaces loadTask with a fresh LoaderTask
 * running a TaskListener. The progressDialog field is shared by the posted show and hide actions.
 * loadInterstitialAd must run before either show method, because both read interstitialAd
 * directly. The storage permission result, request code 222, leads to runBackgroundTask when
 * granted.
 */
package com.JalnoLia.Photo.Collage.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import app.util.DebugLog;
import app.ads.task.LoaderTask;
import app.util.PreferenceStore;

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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.io.File;
import java.util.List;

public class BaseAdActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private PreferenceStore preferences;
    private AdView bannerView;
    private InterstitialAd interstitialAd;
    private ProgressDialog progressDialog;
    public LoaderTask loadTask;
    private String logTag = BaseAdActivity.class.getSimpleName();

    /**
     * Divides px by densityDpi/160, the density factor of the given context's display. For
     * example, at 480 dpi the factor is 3, so 90 px gives 30 dp.
     */
    public float pxToDp(float px, Context context) {
        return px / (((float) context.getResources().getDisplayMetrics().densityDpi) / 160.0f);
    }

    /**
     * Rounds up, so any fraction becomes a whole extra pixel. For example, at density 2.625, 10 dp
     * is 26.25, which becomes 27 px.
     */
    public int dpToPx(float dp) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) Math.ceil(dp * scale);
    }

    /**
     * Reads the metrics of the system-wide Resources rather than this context's, and truncates
     * instead of rounding up. At density 2.625, 10 dp gives 26 px here but 27 from dpToPx.
     */
    public int systemDpToPx(final Context context, final int dp) {
        return (int) (dp * context.getResources().getSystem().getDisplayMetrics().density);
    }

    /**
     * Builds a new AdView on each call and stores it in bannerView, so onDestroy destroys only the
     * most recent one. The ad request is sent even when no layout with that id exists, but the
     * view is only attached if the layout is found.
     */
    public void showBannerAd(int adBannerId,AdSize adSize) {
        LinearLayout bannerLayout = findViewById(adBannerId);
        bannerView = new AdView(this);
        bannerView.setAdSize(adSize);

        bannerView.setAdUnitId(AppConstants.ADMOB_BANNER_UNIT_ID);

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Code to be executed when the user closes the ad.
                super.onAdClosed();
                Log.e(logTag,"onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(errorCode);
                Log.e(logTag,"onAdFailedToLoad");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                super.onAdLeftApplication();
                Log.e(logTag,"onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
                Log.e(logTag,"onAdLoaded");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                super.onAdOpened();
                Log.e("","onAdOpened");
            }
        });
        // findViewById returns null when the id is not in the current content view; the banner is
        // then left unattached.
        if (bannerLayout != null) {
            bannerLayout.addView(bannerView);
        }
    }


    /**
     * Same as showBannerAd, but the caller's listener gets every ad event.
     */
    public void showBannerAdWithListener(int adBannerId,AdSize adSize,AdListener listener) {
        LinearLayout bannerLayout = (LinearLayout) findViewById(adBannerId);
        bannerView = new AdView(this);
        bannerView.setAdSize(adSize);

        bannerView.setAdUnitId(AppConstants.ADMOB_BANNER_UNIT_ID);

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
        bannerView.setAdListener(listener);
        if (bannerLayout != null) {
            bannerLayout.addView(bannerView);
        }
    }

    /**
     * Nothing starts inside this call: the starter runs when messageHandler processes the message,
     * and only then is loadTask replaced.
     */
    public void executeTask(TaskCallback listener) {
        TaskStarter taskStarter = new TaskStarter(this, listener);
        postAction(taskStarter);
    }

    // Runs posted actions on the main thread
    final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ((UiAction) msg.obj).run();
        }
    };

    /**
     * Can be called from any thread, because the action is queued rather than run here.
     */
    public void postAction(UiAction action) {
        Message msg = messageHandler.obtainMessage(0, action);
        messageHandler.sendMessage(msg);
    }

    /**
     * Replaces the listener set by loadInterstitialAd. On close it first starts loading the next
     * ad, which restores the default listener, and then calls onDone. If no ad is loaded, onDone
     * runs at once, so the caller gets onDone in both cases. Throws if loadInterstitialAd has
     * never run.
     */
    public void showInterstitialAd(AdCallback initCallback) {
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
     * Any failure, such as having no app that handles market: links, is swallowed silently.
     */
    public void openInMarket(String marketPackage) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + marketPackage)));
        } catch (Exception ex) {
        }
    }



    /**
     * The message body is AppConfig.storeUrlPrefix followed by content. Failures are only logged.
     */
    public void shareText(String subject, String content) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.storeUrlPrefix+content);
            startActivity(Intent.createChooser(shareIntent, "Share using"));
        } catch (Exception e) {
            Log.e("","shareImageAndText error = "+e.toString());
        }
    }

    /**
     * The recipient array holds the address plus an empty second entry.
     */
    public void sendEmail(String address, String subject, String content) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{address, ""});
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, content);
        i.setType("text/plain");
        startActivity(Intent.createChooser(i, "Send mail..."));
    }

    /**
     * Shares the file straight to the first resolved activity whose package starts with
     * targetPackage. If none matches, it opens that package's store page instead.
     */
    public void shareFileToApp(String filePath, String subject, String content, String targetPackage) {
        File imageFile = new File(filePath);

        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String ext = imageFile.getName();
        // Takes the text after the last dot. With no dot, lastIndexOf gives -1 and the +1 makes it
        // 0, so the whole name is used. For example, "a.b.png" gives "png", which maps to
        // "image/png". An unknown extension gives a null type.
        ext = imageFile.getName().substring(ext.lastIndexOf(".") + 1);
        String type = mime.getMimeTypeFromExtension(ext);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType(type);

        Uri photoURI = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(this,
                    "com.JalnoLia.Photo.Collage.provider", imageFile);
        } else {
            photoURI = Uri.fromFile(imageFile);
        }
        Log.e("Kiemtra", "photoURI = "+photoURI);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, content);

        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfos = pm.queryIntentActivities(sharingIntent, 0);

        boolean isInstalled = false;
        for (ResolveInfo resInfo : resInfos) {
            String packageName = resInfo.activityInfo.packageName;

            // This is a prefix match, so a longer package name that begins with targetPackage also
            // counts. The first match in the query order wins.
            if (packageName.startsWith(targetPackage)) {

                ComponentName name = new ComponentName(
                        resInfo.activityInfo.applicationInfo.packageName,
                        resInfo.activityInfo.name);
                sharingIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // Setting the component makes the intent explicit, so the matched activity opens
                // without a chooser.
                sharingIntent.setComponent(name);
                isInstalled = true;
                break;
            }
        }
        if (isInstalled) {
            startActivity(sharingIntent);
        } else {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            goToMarket.setData(Uri.parse("market://details?id="+ targetPackage));
            // This fallback also needs a store app. Without one, the ActivityNotFoundException is
            // caught and nothing happens.
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                // No store app to handle the link, as in openInMarket.
            }
        }
    }

    /**
     * Does nothing below Lollipop.
     */
    protected void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (on) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * Works as a toggle. If a dialog is already stored, this dismisses it and ignores message, so
     * two calls in a row show and then hide. The action is posted, so worker threads can call
     * this.
     */
    public void showProgressDialog(final String message) {
        UiAction task = new UiAction() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                } else {
                    progressDialog = new ProgressDialog(BaseAdActivity.this);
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
     * Same type and URI logic as shareFileToApp, but the user picks the target from a chooser.
     */
    public void shareFile(String filePath, String subject, String content) {
        File imageFile = new File(filePath);

        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String ext = imageFile.getName();
        ext = imageFile.getName().substring(ext.lastIndexOf(".") + 1);
        String type = mime.getMimeTypeFromExtension(ext);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType(type);

        Uri photoURI = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(this,
                    "com.JalnoLia.Photo.Collage.provider", imageFile);
        } else {
            photoURI = Uri.fromFile(imageFile);
        }

        sharingIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, content);

        startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }


    public void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        // Centres the toast and halves its default offsets.
        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
        toast.show();
    }

    /**
     * Asks the media scanner to index the file so other apps can see it. The null MIME types let
     * the scanner infer the type, and no completion callback is used.
     */
    public void scanMediaFile(String filePath) {
        MediaScannerConnection.scanFile(this.getApplicationContext(), new String[]{filePath},
                null, null);
    }

    /**
     * Takes the rate path only when AppConfig.randomInt(1, chance) returns 1. checkShowRateDialog
     * then also requires that the stored flag is not set.
     */
    public void maybeShowRateDialog(int chance) {
        if (AppConfig.randomInt(1, chance) == 1) {
            checkShowRateDialog();
        }
    }

    /**
     * message is a string resource id, not literal text.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppConfig is set up before super.onCreate. A subclass's onCreate runs this whole method
        // in its super call, so ads, analytics, preferences and loadTask are all ready after that
        // call returns.
        AppConfig.init(this);
        super.onCreate(savedInstanceState);

        MobileAds.initialize(this, AppConstants.ADMOB_APP_ID);

        FirebaseAnalytics.getInstance(this);

        preferences = new PreferenceStore(this);

        // Gives loadTask a value before any executeTask replaces it.
        loadTask = new LoaderTask();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner's ad resources along with the activity.
        if (bannerView != null) {
            bannerView.destroy();
        }
        // A progress dialog still showing would leak with this activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 222 is the code used by requestStoragePermission. Denial, or an empty result from a
        // cancelled request, leads to the error dialog.
        if (requestCode == 222) {
            // Exactly one result is expected for the single permission asked for.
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
     * Starts a new thread on each call, so the folder work runs off the main thread.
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
     * Unlike showProgressDialog it never shows a dialog. Because it is posted, it runs after any
     * show action posted earlier.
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
     * Below Android M the permission is granted at install time, so this returns true.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Creates a new InterstitialAd on each call and replaces the field. Reloading on close keeps
     * an ad loading for the next show.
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

    /**
     * The rationale check is true after an earlier denial. A dialog then explains the request, and
     * only its positive button asks again. Otherwise the system request is made directly. Both
     * paths report to onRequestPermissionsResult with code 222.
     */
    public void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder(this);
            builder.setTitle(R.string.storage);
            builder.setDescription(R.string.request_permission_storage);
            builder.setHeaderColor(R.color.colorAccent);
            builder.withDialogAnimation(true);
            builder.withIconAnimation(true);
            builder.setIcon(Integer.valueOf(R.mipmap.img_home_square));
            builder.setPositiveText(R.string.ok);
            builder.setNegativeText(R.string.cancel);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction action) {
                    ActivityCompat.requestPermissions(BaseAdActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
                }
            });
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction action) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
        }
    }

    /**
     * Does nothing if the ad is not loaded yet, and gives the caller no callback. Throws if
     * loadInterstitialAd has never run.
     */
    public void showInterstitialIfLoaded() {
        if (interstitialAd.isLoaded()) {
            DebugLog.debug(logTag, "mInterstitial.isLoaded() = " + interstitialAd.isLoaded());
            interstitialAd.show();
        }
    }

    /**
     * The positive button is the decline text and the neutral button is the rate text. Both set
     * isShowRate, so checkShowRateDialog never shows the dialog again. Closing it any other way
     * leaves the flag unset.
     */
    public void showRateDialog() {
        MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder(this);
        builder.setTitle(R.string.love_app);
        builder.setDescription(R.string.love_app_content);
        builder.setHeaderColor(R.color.colorTextButton);
        builder.withDialogAnimation(true);
        builder.withIconAnimation(true);
        builder.setIcon(Integer.valueOf(R.drawable.ic_rate));
        builder.setPositiveText(R.string.rate_dialog_no);
        builder.setNeutralText(R.string.rate_dialog_ok);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                preferences.setBoolean("isShowRate",true);
                dialog.dismiss();
            }
        });
        builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                openInMarket(getPackageName());
                preferences.setBoolean("isShowRate",true);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Needs preferences, so it can only be used after onCreate.
     */
    public void checkShowRateDialog() {
        if(!preferences.getBoolean("isShowRate",false)){
            showRateDialog();
        }
    }

    /**
     * Uses AppConfig.appName as the developer id in the store URL. Failures are swallowed.
     */
    public void openDeveloperPage() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/developer?id="
                            + AppConfig.appName)));
        } catch (Exception e) {
        }
    }

    /**
     * Called once for each showInterstitialAd call, either after the ad closes or at once when no
     * ad is loaded.
     */
    public interface AdCallback {
        void onDone();
    }
}
