package com.valtalor.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class RFTApplication extends Application {

    /**
     * Set only in onCreate. The static helpers below use it, so they need the application to have
     * been created first.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static void showToast(String s) {
        // Duration 0 equals Toast.LENGTH_SHORT.
        Toast.makeText(context, s, 0).show();
    }

    public static String getStr(int id) {
        return getResource().getString(id);
    }

    public static Resources getResource() {
        return context.getResources();
    }
}
