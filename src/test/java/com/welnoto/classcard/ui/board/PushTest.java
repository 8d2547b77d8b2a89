/*
 * Robolectric tests for the device-management channel: status posts that reach the backend, pushes
 * the backend sends to the board over UDP on a chosen port, and a watchdog that restarts the push
 * service. The test puts a token and a UDP port in the library's PreferenceManager and then runs
 * the application's onCreate again, so the services start with those settings. push() asks the
 * backend's admin interface to send a billboard_notify with a category to that port. tearDown
 * stops the UDP service through its companion besides closing the board.
 */
package com.welnoto.classcard.ui.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.os.Looper;
import android.widget.TextView;

import com.welnoto.classcard.R;
import com.welnoto.classcard.StandInBackend;

import net.caldara.isus.preference.PreferenceManager;
import net.caldara.isus.service.ISUSService;
import net.caldara.isus.service.UDPService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.DatagramSocket;
import java.time.Duration;

/** Job: the device-management channel: status posts to the backend, its pushes to the board. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PushTest {
    @Rule
    public StandInBackend backend = new StandInBackend();
    private Board board;

    @Before
    public void setUp() throws Exception {
        board = new Board(backend);
    }

    @After
    public void tearDown() {
        board.close();
        UDPService.Companion.stop();
    }

    private String subject() {
        return ((TextView) board.front().findViewById(R.id.subject)).getText().toString();
    }

    /**
     * Category 1 makes the board reload the timetable and category 2 makes it check for
     * emergencies, as the test below shows.
     */
    private void push(int port, int category) throws Exception {
        backend.admin("push", "type", "billboard_notify", "content", "{\"category\":" + category + "}", "port", String.valueOf(port));
    }

    @Test
    public void statusPostsReachTheBackendAndAPushRefreshesWhatItNames() throws Exception {
        int port;
        // Binding port 0 lets the system choose a free port; try-with-resources closes the socket
        // so the app can bind that port.
        try (DatagramSocket free = new DatagramSocket(0)) {
            port = free.getLocalPort();
        }
        PreferenceManager.getInstance().setToken("board-3201");
        PreferenceManager.getInstance().setUdpPort(port);
        RuntimeEnvironment.getApplication().onCreate(); // the app's process starts on a set-up device
        board.start();
        // admin() throws checked exceptions, so they are wrapped to fit the lambda; the wait ends
        // once the backend's state lists the token.
        board.until(() -> {
            try {
                return backend.admin("state").contains("\"board-3201\"");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, Duration.ofSeconds(2), "status post");

        // A day of six identical lessons, repeated below to make seven days.
        String day = "[\"美术\",\"美术\",\"美术\",\"美术\",\"美术\",\"美术\"]";
        board.set("timetable.classes.3201", "[" + (day + ",").repeat(6) + day + "]");
        push(port, 1);
        board.until(() -> subject().equals("美术"), Duration.ofSeconds(2), "timetable push");

        board.set("emergency", "[{\"id\":\"5\",\"title\":\"大风预警\",\"content\":\"<p>请关好门窗</p>\",\"sound\":\"0\","
                + "\"start_time\":\"" + Board.at(-60) + "\",\"stop_time\":\"" + Board.at(600) + "\"}]");
        push(port, 2);
        board.until("EmergencyActivity", Duration.ofSeconds(2));
    }

    @Test
    public void theWatchdogRestartsAStoppedPushService() {
        board.start();
        // Keeps the last ISUSService in the device's list; if none was running, the calls below
        // throw NullPointerException.
        Service stopped = null;
        for (Service s : board.device.services) if (s instanceof ISUSService) stopped = s;
        stopped.onDestroy(); // the system stops it
        // Removed by hand so the device's list matches a service the system has stopped.
        board.device.services.remove(stopped);
        assertTrue(!ISUSService.Companion.getRunning());

        // Idles the main looper for 60 s so the watchdog's delayed check can run; step() then lets
        // the device act on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        board.device.step();
        assertTrue(ISUSService.Companion.getRunning());
        // Exactly one instance afterwards, a restart and not a second copy.
        assertEquals(1, board.device.services.stream().filter(s -> s instanceof ISUSService).count());
    }
}
