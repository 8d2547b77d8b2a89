// Stand-in for objectbox-android-objectbrowser (io.objectbox.android; ObjectBox's native library does not run
// here): the in-memory store has no data browser, so start says so and returns false.
package io.objectbox.android;

import android.content.Context;
import android.util.Log;

import io.objectbox.BoxStore;

public class AndroidObjectBrowser {

    private final BoxStore boxStore;

    public AndroidObjectBrowser(BoxStore boxStore) {
        this.boxStore = boxStore;
    }

    public boolean start(Context context) {
        Log.i("ObjectBrowser", "no object browser for the in-memory store (closed: " + boxStore.isClosed() + ")");
        return false;
    }
}
