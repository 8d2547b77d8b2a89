package com.welnoto.classcard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.smarteyes.service.SmartFaceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Plays the parts of the Android system that Robolectric leaves to the host: it starts the
 * activities and services the app asks for, hands results back, grants the runtime permissions
 * the user would grant at the prompt, and lets time pass.
 */
public class Device {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private final List<Activity> callers = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();
    private Activity last;

    public Device() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) shadowOf(app).grantPermissions(info.requestedPermissions);
        // the device's sounds (ringtones, downloaded clips) play for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the Hikvision face service, another app installed on the device, answers ClientConnection's bind
        ComponentName face = new ComponentName("com.hikvision.smarteyes", SmartFaceService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindService(face,
                Robolectric.buildService(SmartFaceService.class).create().get().onBind(new Intent().setComponent(face)));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent, null, -1);
        return front();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, Activity caller, int requestCode) {
        try {
            ComponentName component = intent.resolveActivity(app.getPackageManager());
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
            for (int i = 0; i < running.size(); i++) {
                ActivityController<? extends Activity> c = running.get(i);
                if (c.get().getClass() == type && info.launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
                    // singleTask: the activities above it close
                    for (int j = i + 1; j < running.size() && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK; j++) running.get(j).get().finish();
                    c.pause().newIntent(intent).resume(); // as the system does for a running activity
                    return;
                }
            }
            if (!running.isEmpty()) front().onWindowFocusChanged(false);
            running.add(Robolectric.buildActivity(type, intent).setup());
            last = front();
            callers.add(caller);
            requestCodes.add(requestCode);
        } catch (Exception e) {
            throw new IllegalStateException("cannot start " + intent, e);
        }
    }

    public Activity front() {
        return running.isEmpty() ? null : running.get(running.size() - 1).get();
    }

    /** Lets time pass in steps, doing what the system does between them. */
    public void run(Duration time) {
        for (long t = 0; t < time.toMillis(); t += 100) {
            step();
        }
    }

    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20); // the app's io threads run in real time
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // the system's record of starts is one list for the whole app, newest first: they start in the order asked
        List<ShadowActivity.IntentForResult> starts = new ArrayList<>();
        do {
            starts.clear();
            ShadowActivity.IntentForResult started;
            while (last != null && (started = shadowOf(last).getNextStartedActivityForResult()) != null) starts.add(0, started);
            for (ShadowActivity.IntentForResult s : starts) start(s.intent, s.requestCode >= 0 ? front() : null, s.requestCode);
        } while (!starts.isEmpty());
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) startService(service);
        for (int i = running.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = running.get(i);
            if (!c.get().isFinishing()) continue;
            running.remove(i);
            Activity caller = callers.remove(i);
            int requestCode = requestCodes.remove(i);
            c.pause().stop().destroy();
            if (caller != null && !caller.isFinishing()) {
                ShadowActivity shadow = shadowOf(c.get());
                shadowOf(caller).receiveResult(c.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                // then resumes the screen it uncovers, also one that has just called finish()
                if (caller == front()) running.get(running.size() - 1).pause().resume();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            for (Service s : services) {
                if (s.getClass() == type) {
                    s.onStartCommand(intent, 0, 1);
                    return;
                }
            }
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device setup values of FILE, with the server at this machine's PORT. */
    public static Properties setupValues(String file, int port) throws Exception {
        Properties values = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            values.load(in);
        }
        values.setProperty("server", "127.0.0.1:" + port);
        return values;
    }

    /** Types each value into the front screen's field whose id is its key, then presses its first button. */
    public void fillIn(Properties values) {
        Activity screen = front();
        for (String key : values.stringPropertyNames()) {
            int id = screen.getResources().getIdentifier(key, "id", screen.getPackageName());
            View field = id == 0 ? null : screen.findViewById(id);
            if (field instanceof EditText) ((EditText) field).setText(values.getProperty(key));
        }
        findButton(screen.getWindow().getDecorView()).performClick();
    }

    private static Button findButton(View v) {
        if (v instanceof Button) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    /** The visible views of the front screen with their texts, one a line. */
    public String screen() {
        StringBuilder out = new StringBuilder(front().getClass().getName()).append('\n');
        dump(front().getWindow().getDecorView(), 1, out);
        return out.toString();
    }

    private void dump(View v, int depth, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? idName(v.getId()) : "";
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            out.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
            if (!id.isEmpty()) out.append(" #").append(id);
            if (!text.isEmpty()) out.append(" \"").append(text.replace('\n', ' ')).append('"');
            out.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, out);
        }
    }

    private String idName(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Draws the front screen into a PNG file. */
    public File screenshot(String name) throws Exception {
        View root = front().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
