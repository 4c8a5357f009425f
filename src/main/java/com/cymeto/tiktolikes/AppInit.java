package com.cymeto.tiktolikes;

import android.app.Application;
import android.content.Context;

import com.cymeto.tiktolikes.Mahakal_Helper.PrefsHelper;

/**
 * The application: holds the context that AppUtils.isNetworkAvailable reads and prepares
 * PrefsHelper before any screen uses it.
 */
public class AppInit extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        PrefsHelper.init(this);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
