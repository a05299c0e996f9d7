/*
 * An Application subclass with multidex support that holds the ad list shared between activities.
 * SplashActivity stores the list with setAdList and PreviewActivity reads it with getAdList. On
 * startup it also records the application context in a public field.
 */
package com.JalnoLia.Photo.Collage.base;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import androidx.multidex.MultiDexApplication;

import app.ads.data.AdItem;

import java.util.ArrayList;

public class MyApplication extends MultiDexApplication {

    private ArrayList<AdItem> adList = new ArrayList<>();
    /**
     * Replaces the list reference rather than copying it, and returns this so calls can be
     * chained.
     */
    public MyApplication setAdList(ArrayList<AdItem> adList){
        this.adList = adList;
        return this;
    }
    public ArrayList<AdItem> getAdList(){
        return adList;
    }

    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
        }
    };

    public Context appContext = null;

    @Override
    public void onCreate() {
        super.onCreate();
        this.appContext = getApplicationContext();

        Handler mainHandler = new Handler(appContext.getMainLooper());
    }
}
