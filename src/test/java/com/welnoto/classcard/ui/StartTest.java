/*
 * Starts a new device from its launcher activity against a server on a free port. Nothing here
 * writes the device settings, so setUp expects InitActivity after 500 ms. The tests either fill in
 * setup values read from a properties file with the server's port, or back out of setup. They then
 * advance the device and check the front activity, the screen dump, a toast, or the backend's
 * /admin/state.
 */
package com.welnoto.classcard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnoto.classcard.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.Properties;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import standin.server.BackendServer;

/** Job: start and device setup, from the launcher activity of a new device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartTest {
    private BackendServer server;
    private Device device;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, which the setup values then take through
        // server.port().
        server = BackendServer.start(0, Paths.get("stubs/server/seed.json"));
        device = new Device();
        device.launch();
        device.run(Duration.ofMillis(500));
        assertEquals("InitActivity", device.front().getClass().getSimpleName());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void setupLeadsToTheBoardWithTheServersMenuAndNoticesAndPostsTheStatus() throws Exception {
        // setupValues merges the properties file with the live port, so the device talks to this
        // server.
        device.fillIn(Device.setupValues("stubs/server/device-setup.properties", server.port()));
        device.run(Duration.ofSeconds(3));
        String screen = device.screen();
        // The screen dump begins with the front activity's class name.
        assertTrue(screen, screen.startsWith("com.welnoto.classcard.ui.home.activity.MainActivity"));
        assertTrue(screen, screen.contains("#school_tv \"学校\"") && screen.contains("关于开展秋季运动会的通知"));
        Request state = new Request.Builder().url("http://127.0.0.1:" + server.port() + "/admin/state").build();
        try (Response answer = new OkHttpClient().newCall(state).execute()) {
            // /admin/state lists what the device posted, and its status post must carry this
            // token.
            assertTrue("the device's status post (its token)", answer.body().string().contains("\"board-3201\""));
        }
    }

    @Test
    public void displayModelTwoLeadsToTheBigScreen() throws Exception {
        Properties values = Device.setupValues("stubs/server/device-setup.properties", server.port());
        // Only displayModel changes from the file's values, and that alone chooses the big-screen
        // activity.
        values.setProperty("displayModel", "2");
        device.fillIn(values);
        device.run(Duration.ofSeconds(1));
        assertEquals("HugeScreenActivity", device.front().getClass().getSimpleName());
    }

    @Test
    public void backingOutOfSetupShowsTheSplashsError() {
        device.front().onBackPressed();
        device.run(Duration.ofMillis(500));
        // Backing out leaves no front activity, and the last toast carries the splash's error.
        assertNull(device.front());
        assertEquals("设备初始化失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
