/*
 * Opens the gate records screen from the board's menu with the attendance model set to gate.
 * Records are put on the backend as JSON through the admin call. The tests count the
 * RecyclerView's adapter items, drag on the refresh layout to load more or to refresh, and check
 * what a failed load leaves on screen. The computation scheduler runs on the main thread, so
 * timers move with the device's clock.
 */
package com.welnoto.classcard.ui.attend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welnoto.classcard.Device;
import com.welnoto.classcard.R;
import com.welnoto.classcard.StandInBackend;

import net.caldara.isus.AttendModel;
import net.caldara.isus.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

/** Job: the gate records of the class, opened from the board's menu in the gate attendance model. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class GateRecordsTest {
    @Rule
    public StandInBackend backend = new StandInBackend();
    private Device device;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.mainThread());
        // Under the gate model the menu's attendance entry opens AttendActivity.
        PreferenceManager.getInstance().setAttendModel(AttendModel.GATE);
        device = new Device();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private void open() {
        device.launch();
        device.run(Duration.ofSeconds(2));
        device.front().findViewById(R.id.attend_layout).performClick();
        device.run(Duration.ofSeconds(1));
        assertEquals("AttendActivity", device.front().getClass().getSimpleName());
    }

    private int shown() {
        // Counts the items the adapter holds, not just the rows on screen.
        return ((RecyclerView) device.front().findViewById(R.id.recycler_attend)).getAdapter().getItemCount();
    }

    /** A finger drags over the list from y0 to y1. */
    private void drag(float y0, float y1) {
        View list = device.front().findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // Each row is {action, y}: down, a move to the midpoint, a move to the end, then up, all
        // at x=300.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, y0}, {MotionEvent.ACTION_MOVE, (y0 + y1) / 2}, {MotionEvent.ACTION_MOVE, y1}, {MotionEvent.ACTION_UP, y1}}) {
            // The arguments are down time, event time, action, x, y and meta state, with the same
            // time for all four events.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 300, e[1], 0));
        }
        device.run(Duration.ofSeconds(1));
    }

    @Test
    public void theGridPagesAndRefreshes() throws Exception {
        StringBuilder gate = new StringBuilder("[");
        // Builds 55 records: uid 3001 to 3004 by i%4, event 1 or 2 alternating, at i+1 minutes
        // ago. For example, i=5 gives uid 3002, event 2, "-6m".
        for (int i = 0; i < 55; i++) gate.append(i == 0 ? "" : ",").append("{\"uid\":300").append(1 + i % 4).append(",\"event\":").append(1 + i % 2).append(",\"at\":\"-").append(i + 1).append("m\"}");
        backend.admin("set", "path", "gate", "value", gate + "]");
        open();
        // The first page holds 50 of the 55.
        assertEquals(50, shown());
        // Each tip shows the name with the wording for in or out of school.
        assertTrue(device.screen(), device.screen().contains("#tips \"李明进校\"") && device.screen().contains("#tips \"陈静出校\""));
        ((RecyclerView) device.front().findViewById(R.id.recycler_attend)).scrollToPosition(49);
        device.run(Duration.ofMillis(200));
        // From the last row, an upward drag loads the next page, with the remaining 5.
        drag(500, 100); // load more
        assertEquals(55, shown());
        ((RecyclerView) device.front().findViewById(R.id.recycler_attend)).scrollToPosition(0);
        device.run(Duration.ofMillis(200));
        // From the top, a downward drag reloads only the first page.
        drag(100, 500); // refresh
        assertEquals(50, shown());
    }

    @Test
    public void aFailedLoadStopsTheSpinnerAndShowsTheError() throws Exception {
        // "yesterday" is not a relative offset like "-1m".
        backend.admin("set", "path", "gate", "value", "[{\"uid\":3001,\"event\":1,\"at\":\"yesterday\"}]"); // the server fails on it
        open();
        ViewGroup refresh = device.front().findViewById(R.id.refreshLayout);
        // Child 1 of the refresh layout is its header, and GONE means the spinner stopped.
        assertEquals(View.GONE, refresh.getChildAt(1).getVisibility()); // the refresh header
        assertTrue(device.screen(), device.screen().contains("网络"));
        // The toast carries the HTTP status.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("500"));
    }
}
