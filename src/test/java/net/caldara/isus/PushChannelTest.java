package net.caldara.isus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welnoto.classcard.StandInBackend;

import net.caldara.isus.command.CommandParser;
import net.caldara.isus.preference.PreferenceManager;
import net.caldara.isus.service.StatusPostService;
import net.caldara.isus.service.UDPService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.DatagramSocket;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The device-management channel against the stand-in backend: status posts in, push commands out. */
@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private final OkHttpClient http = new OkHttpClient();
    /**
     * Admin URLs are this prefix plus backend.server.port(), read at each call.
     */
    private final String admin = "http://127.0.0.1:";

    /**
     * Runs after each test, failed or not, so the UDPService a test started is stopped before the
     * next.
     */
    @After
    public void stopPush() {
        UDPService.Companion.stop();
    }

    /**
     * Polls every 50 ms and fails with "timed out" after 5 s. Each round idles the main looper so
     * that work queued there, which the condition may depend on, gets to run.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; !done.call(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private JsonObject devices() throws Exception {
        try (Response r = http.newCall(new Request.Builder().url(admin + backend.server.port() + "/admin/state").build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonObject("devices");
        }
    }

    @Test
    public void aStatusPostReachesTheBackendAndAPushedCommandIsBroadcast() throws Exception {
        PreferenceManager pref = PreferenceManager.getInstance();
        pref.setToken("dev-token-1");
        int port;
        // Port 0 lets the OS choose a free UDP port; the socket is closed at once so the port is
        // free again for the app.
        try (DatagramSocket free = new DatagramSocket(0)) {
            port = free.getLocalPort();
        }
        pref.setUdpPort(port);

        // create() only runs onCreate, and the test does not assume the post has landed when it
        // returns; it waits on the backend's state instead.
        ServiceController<StatusPostService> status = Robolectric.buildService(StatusPostService.class).create();
        await(() -> devices().has("dev-token-1"));
        status.destroy();
        assertEquals(String.valueOf(port), devices().getAsJsonObject("dev-token-1").getAsJsonObject("params").get("port").getAsString());

        // One-element array so the anonymous receiver can hand the extras back to the test.
        Bundle[] got = new Bundle[1];
        // Registered before UDPService starts, so a command broadcast as soon as it arrives is not
        // missed.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = intent.getBundleExtra("args");
            }
        }, new IntentFilter(CommandParser.ACTION));
        UDPService.Companion.start(); // as ISUS.init and ISUSService do

        // The backend is told to push billboard_notify with content {"type":1} to the chosen port;
        // the broadcast must carry both strings unchanged.
        FormBody form = new FormBody.Builder().add("type", "billboard_notify").add("content", "{\"type\":1}")
                .add("port", String.valueOf(port)).build();
        try (Response r = http.newCall(new Request.Builder().url(admin + backend.server.port() + "/admin/push").post(form).build()).execute()) {
            assertTrue(r.isSuccessful());
        }
        await(() -> got[0] != null);
        assertEquals("billboard_notify", got[0].getString("type"));
        assertEquals("{\"type\":1}", got[0].getString("content"));
    }
}
