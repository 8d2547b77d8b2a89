/*
 * Tests the pick-up board's two layouts against a StandInBackend. The unified layout is one grid
 * of all children, opened when the pick-up window starts or from the menu. The manage kind splits
 * the children into arrived and not-arrived grids, and there is also a history screen and a
 * parent's UDP push. setUp points RxJava's computation timers at the main thread, so the board's 5
 * s arrival poll advances with device.run. Records added through backend.admin("set", ...)
 * therefore show up after the next poll. tearDown undoes the scheduler change and stops the UDP
 * service, so the next test starts with default schedulers and a free push port.
 */
package com.welnoto.classcard.ui.inoutmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welnoto.classcard.Device;
import com.welnoto.classcard.R;
import com.welnoto.classcard.StandInBackend;
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter;
import com.welnoto.classcard.model.InOutChildrenInfo;

import net.caldara.isus.preference.PreferenceManager;
import net.caldara.isus.service.UDPService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramSocket;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

/** Job: the pick-up board, opened when the pick-up window starts or from the board's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class InOutManageTest {
    /**
     * A new backend per test keeps pick-up records from leaking between tests.
     */
    @Rule
    public StandInBackend backend = new StandInBackend();
    private Device device;

    @Before
    public void setUp() throws Exception {
        // Set before the Device exists, so every timer the app creates runs on the main looper
        // that device.run advances.
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.mainThread()); // timers on the device's clock
        device = new Device();
    }

    @After
    public void tearDown() {
        // Puts the default schedulers back for later tests.
        RxJavaPlugins.reset();
        // Stops the UDP listener so it does not hold its port into the next test.
        UDPService.Companion.stop();
    }

    /** The board, then the pick-up board from its menu. */
    private void openFromMenu() {
        device.launch();
        device.run(Duration.ofSeconds(2));
        device.front().findViewById(R.id.inout_layout).performClick();
        device.run(Duration.ofSeconds(1));
        // Fails early if the menu item opened anything else.
        assertEquals("InOutManageActivity", device.front().getClass().getSimpleName());
    }

    /** The unified grid's children that have (not) arrived, by the status each cell shows. */
    @SuppressWarnings("unchecked")
    private List<String> children(boolean arrived) {
        // Reads the adapter's data rather than the views, so children whose cells are off-screen
        // are counted too. Names keep the grid's order.
        RecyclerView list = device.front().findViewById(R.id.studentStatusRv);
        List<String> names = new ArrayList<>();
        for (InOutChildrenInfo c : ((CommonRecyclerAdapter<InOutChildrenInfo>) list.getAdapter()).getData()) {
            if (c.getIsArrive() == arrived) names.add(c.getUsername());
        }
        return names;
    }

    private void tapChild(int index) {
        RecyclerView grid = device.front().findViewById(R.id.studentStatusRv);
        // findViewHolderForAdapterPosition returns null for a cell that is not laid out, so index
        // must be on screen or this throws.
        grid.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.bodyRl).performClick();
        device.run(Duration.ofMillis(300));
    }

    private void assertPreviewAt(int page, int pages) {
        // The preview is the latest dialog; it must be showing on the given page out of the given
        // page count.
        ViewPager pager = ShadowDialog.getLatestDialog().findViewById(R.id.previewVp);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(page, pager.getCurrentItem());
        assertEquals(pages, pager.getAdapter().getCount());
    }

    @Test
    public void thePickupWindowOpensTheUnifiedBoardWithArrivalsPolled() throws Exception {
        // The window opened a minute ago and lasts an hour, so the board must switch to the
        // pick-up board by itself.
        backend.admin("set", "path", "pickupIn", "value", "{\"start\":\"-1m\",\"end\":\"+60m\"}");
        device.launch();
        device.run(Duration.ofSeconds(5)); // the board asks for the pick-up times 5 s after it starts
        // Steps up to 100 more times for the switch, since it waits on the pick-up times request.
        for (int i = 0; i < 100 && !(device.front() instanceof InOutManageActivity); i++) device.step();
        device.run(Duration.ofSeconds(1));
        assertEquals("InOutManageActivity", device.front().getClass().getSimpleName());
        // Two children are already in school from the backend's starting data.
        assertEquals(List.of("李明", "陈静"), children(true));
        assertEquals(List.of("赵阳", "孙悦"), children(false));
        // An in_school record for uid 3004 leaves 赵阳 as the only child not arrived after the next
        // poll.
        backend.admin("set", "path", "pickups[]", "value", "{\"uid\":3004,\"kind\":\"in_school\",\"at\":\"-0m\",\"pic\":\"\"}");
        device.run(Duration.ofSeconds(5)); // next poll
        assertEquals(List.of("赵阳"), children(false));
    }

    @Test
    public void theManageKindSplitsTheGridsAndPreviewsAnArrivalsPhoto() throws Exception {
        device.launch();
        device.run(Duration.ofSeconds(2));
        // Opens the manage kind directly with TYPE_NORMAL, which shows separate counts and grids
        // instead of the unified one.
        device.front().startActivity(new Intent(device.front(), InOutManageActivity.class).putExtra(InOutManageActivity.EXTRA_TYPE, InOutManageActivity.TYPE_NORMAL));
        device.run(Duration.ofSeconds(1));
        String screen = device.screen();
        assertTrue(screen, screen.contains("#tv_unarrive \"未到：2人\"") && screen.contains("#tv_arrive \"已到：2人\""));
        assertTrue(screen, screen.contains("#tips \"李明  到达\"") && screen.contains("#tips \"陈静  到达\""));
        RecyclerView arrived = device.front().findViewById(R.id.recy_arrive);
        // Tapping the second arrived child's avatar opens the preview on page 1 of 2.
        arrived.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.avatar).performClick();
        device.run(Duration.ofMillis(300));
        assertPreviewAt(1, 2);
        ShadowDialog.getLatestDialog().dismiss();
        // in one poll 李明 is fetched and 赵阳 arrives: the counts stay, the grids change
        backend.admin("set", "path", "pickups[]", "value", "{\"uid\":3001,\"kind\":\"out_p_school_out\",\"at\":\"-0m\",\"parent\":4001,\"pic\":\"\"}");
        // Together with the record above, this should leave both counts at 2.
        backend.admin("set", "path", "pickups[]", "value", "{\"uid\":3003,\"kind\":\"in_school\",\"at\":\"-0m\",\"pic\":\"\"}");
        device.run(Duration.ofSeconds(5));
        screen = device.screen();
        // After the poll, 赵阳 shows as arrived and 李明 no longer does.
        assertTrue(screen, screen.contains("#tips \"赵阳  到达\"") && !screen.contains("#tips \"李明  到达\""));
    }

    @Test
    public void aManualCorrectionMarksTheChildArrived() throws Exception {
        openFromMenu();
        tapChild(2); // 赵阳, not arrived
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.time_picker);
        picker.setCurrentHour(7);
        // The corrected arrival time is 07:45 today.
        picker.setCurrentMinute(45);
        dialog.findViewById(R.id.ok).performClick();
        device.run(Duration.ofSeconds(1));
        assertEquals(List.of("孙悦"), children(false));
        // (?s) lets the match span lines. [^}]* keeps uid, kind and time inside one record.
        // LocalDate.now() assumes the test and the app agree on today's date.
        assertTrue(backend.admin("state").matches("(?s).*\"uid\":3003,[^}]*\"kind\":\"in_school\",\"at\":\"" + LocalDate.now() + " 07:45:00\".*"));
    }

    @Test
    public void correctionRules() throws Exception {
        openFromMenu();
        tapChild(0); // 李明 has arrived: nothing to correct
        // Passes whether no dialog was ever made or the last one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        tapChild(3); // 孙悦
        // Changed after the dialog opened, so the class check happens when OK is tapped, not when
        // the cell is tapped.
        backend.admin("set", "path", "users.6.classes", "value", "[\"3202\"]"); // moved to another class meanwhile
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        device.run(Duration.ofSeconds(1));
        // The refusal is shown as a toast.
        assertEquals("该学生不在本班", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyByDateWithTabsAndPhotoPreview() {
        openFromMenu();
        device.front().findViewById(R.id.ll_history).performClick();
        device.run(Duration.ofSeconds(1));
        RecyclerView list = device.front().findViewById(R.id.recy_all);
        assertEquals(1, list.getAdapter().getItemCount()); // today: 李明 brought in
        ViewGroup days = device.front().findViewById(R.id.date);
        // The date strip's second-to-last entry is yesterday.
        days.getChildAt(days.getChildCount() - 2).performClick(); // yesterday
        device.run(Duration.ofSeconds(1));
        // Yesterday holds three records in the all tab.
        assertEquals(3, list.getAdapter().getItemCount());
        device.front().findViewById(R.id.ll_in).performClick();
        device.run(Duration.ofMillis(300));
        // The in tab keeps two of them.
        assertEquals(2, list.getAdapter().getItemCount());
        device.front().findViewById(R.id.ll_out).performClick();
        device.run(Duration.ofMillis(300));
        // The out tab lists only 李明.
        assertTrue(device.screen(), device.screen().contains("#name \"李明\"") && !device.screen().contains("#name \"陈静\""));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.picture).performClick();
        device.run(Duration.ofMillis(300));
        // His record has one photo, shown on page 0 of 1.
        assertPreviewAt(0, 1);
    }

    @Test
    public void aParentsPushShowsTheirPicturesAndIsSpoken() throws Exception {
        // Binding port 0 lets the OS pick a free port. The socket closes at the end of this block,
        // so the device can bind the port itself.
        try (DatagramSocket free = new DatagramSocket(0)) {
            PreferenceManager.getInstance().setUdpPort(free.getLocalPort()); // the device's push port
        }
        UDPService.Companion.stop(); // one left listening by an earlier test would keep its port
        openFromMenu();
        device.run(Duration.ofSeconds(1)); // the speech engine is ready a second after the screen opens
        // The push names a sentence to speak and two picture URLs served by the backend.
        String content = "{\"tts\":\"李明的家长已到校门口\",\"ts\":0,\"avatar\":\"http://127.0.0.1:" + backend.server.port()
                + "/attachment/get/avatars/p4001.png\",\"pic\":\"http://127.0.0.1:" + backend.server.port() + "/attachment/get/avatars/p4002.png\"}";
        // The backend sends the push as a UDP datagram to the port set above.
        backend.admin("push", "type", "kidscarev2_notify", "content", content, "port", String.valueOf(PreferenceManager.getInstance().getUdpPort()));
        device.run(Duration.ofSeconds(2));
        for (int id : new int[]{R.id.parentFaceIv, R.id.parentCaptureIv}) { // the loaded pictures, cut to 180 px, not the 48 px placeholders
            assertEquals(180, ((ImageView) device.front().findViewById(id)).getDrawable().getIntrinsicWidth());
        }
        // The speech engine logs each sentence it speaks under the SpeechSynthesizer tag.
        assertTrue(ShadowLog.getLogsForTag("SpeechSynthesizer").stream().anyMatch(l -> l.msg.startsWith("speak: 李明的家长已到校门口")));
    }
}
