/*
 * Exercises the device setup screen and the status post service under Robolectric against the
 * shared PreferenceManager singleton: fields are typed, save or back is pressed, and the stored
 * settings and the activity result are read back. A malformed server address set straight into the
 * preferences must only produce logged failures from the status service.
 */
package net.caldara.isus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.welnoto.classcard.R;

import net.caldara.isus.activity.InitActivity;
import net.caldara.isus.preference.PreferenceManager;
import net.caldara.isus.service.StatusPostService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The device setup screen stores what is typed and returns OK; backing out leaves the device unset. */
@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void saveStoresTheTypedSettingsAndReturnsOk() {
        // setup() runs the activity through create, start and resume, so its views exist before
        // typing.
        InitActivity a = Robolectric.buildActivity(InitActivity.class).setup().get();
        type(a, R.id.server, "127.0.0.1:8080");
        type(a, R.id.protocal, "http");
        type(a, R.id.schoolId, "1001");
        type(a, R.id.className, "三年级二班");
        type(a, R.id.displayModel, "2");
        type(a, R.id.cReaderType, "3");
        type(a, R.id.peripherals, "2");
        type(a, R.id.CMDB, "cmdb-7");
        type(a, R.id.udpPort, "9123");
        a.findViewById(R.id.save).performClick();

        PreferenceManager p = PreferenceManager.getInstance();
        assertEquals("127.0.0.1:8080", p.getServer());
        assertEquals("1001", p.getSchoolId());
        assertEquals("三年级二班", p.getClassName());
        assertEquals("2", p.getDisplayModel());
        // Reader type, peripherals and UDP port are typed as text but read back as ints.
        assertEquals(3, p.getCReaderType());
        assertEquals(2, p.getPeripherals());
        assertEquals("cmdb-7", p.getCMDB());
        assertEquals(9123, p.getUdpPort());
        assertTrue(p.getInitialized());
        assertTrue(a.isFinishing());
        // Save both finishes the activity and sets RESULT_OK for its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void aServerTypedWithASpaceLeavesTheStatusPostFailingQuietly() {
        PreferenceManager.getInstance().setServer("127.0.0.1 8080");
        Robolectric.buildService(StatusPostService.class).create();
        // Idles the main looper for 61 seconds of clock time; within that the test expects exactly
        // two logged status post failures under the ISUS tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(2, ShadowLog.getLogsForTag("ISUS").stream().filter(l -> l.msg.startsWith("设备状态上报失败")).count());
    }

    @Test
    public void backingOutLeavesTheDeviceUnsetAndReturnsNoOk() {
        InitActivity a = Robolectric.buildActivity(InitActivity.class).setup().get();
        type(a, R.id.server, "127.0.0.1:8080");
        // Back is pressed with a server typed but never saved, so nothing typed is stored and
        // initialized stays false.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertFalse(PreferenceManager.getInstance().getInitialized());
        assertEquals("", PreferenceManager.getInstance().getServer());
        assertNotEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
