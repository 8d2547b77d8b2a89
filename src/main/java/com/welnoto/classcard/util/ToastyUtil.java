/*
 * Shows a short toast for each message. The three public methods differ only in name; each hands
 * its message to show, which posts the toast through one Handler bound to the main looper and
 * builds it with App.getContext() rather than a caller's context.
 */
package com.welnoto.classcard.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welnoto.classcard.app.App;

/**
 * Short toasts, shown on the main thread whichever thread asks.
 */
public class ToastyUtil {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showError(String msg) {
        show(msg);
    }

    public static void showInfo(String msg) {
        show(msg);
    }

    public static void showWarning(String msg) {
        show(msg);
    }

    private static void show(final String msg) {
        sHandler.post(() -> Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show());
    }
}
