/*
 * Application subclass that stores itself in a static context when the process starts. Static
 * helpers use that context to show toasts, read strings and resources, and register receivers, so
 * callers do not need to pass a context of their own.
 */
package com.valtalor.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.widget.Toast;

import com.valtalor.utils.Const;

public class RFTApplication extends Application {

    /**
     * Set only in onCreate; the static helpers below throw NullPointerException if they are called
     * before it runs.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static void showToast(String s) {
        // Uses the application context, so the toast does not depend on any activity still being
        // alive.
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    public static String getStr(int id) {
        // Looks up id through the application context's resources; an unknown id throws
        // Resources.NotFoundException.
        return getResource().getString(id);
    }

    public static Resources getResource() {
        return context.getResources();
    }

    /**
     * Registers r so that only this app's broadcasts reach it: from API 33 by the flag, below it by
     * the app's signature permission.
     */
    public static void registerAppReceiver(Context context, BroadcastReceiver r, IntentFilter f) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(r, f, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(r, f, Const.BROADCAST_PERMISSION, null);
        }
    }
}
