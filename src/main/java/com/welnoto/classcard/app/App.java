package com.welnoto.classcard.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;

import net.caldara.isus.ISUS;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class App extends Application {

    public static App instance;

    /** open attendance screens (CardAttendActivity, FaceAttendActivity) */
    public static List<Activity> activityList = new ArrayList<>();

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // OkGo's client keeps the session cookie of /mapi/login for the later calls and the WebView
        OkGo.getInstance().init(this).setOkHttpClient(new OkHttpClient.Builder()
                .cookieJar(new CookieJarImpl(new MemoryCookieStore())).build());
        // device settings, local user cache and the push channel
        ISUS.init(this, 0);
    }
}
