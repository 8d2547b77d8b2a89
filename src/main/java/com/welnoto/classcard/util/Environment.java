package com.welnoto.classcard.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.welnoto.classcard.app.App;

/**
 * Facts about the installed app.
 */
public class Environment {

    /**
     * The versionName of this app, "" if the package manager does not know it.
     */
    public static String getPackageVersionName() {
        Context context = App.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
