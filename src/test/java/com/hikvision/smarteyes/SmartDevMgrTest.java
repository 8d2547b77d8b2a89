/*
 * Robolectric test of the face SDK: SmartDevMgr is initialised and started, fed one synthetic NV21
 * frame with a bright block, and must post a type-1 DevSmartDataEvent on EventBus and report the
 * block as a face rectangle in frame fractions.
 */
package com.hikvision.smarteyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.hikvision.smarteyes.smartdev.SmartDevMgr;
import com.hikvision.smarteyes.smartdev.data.DevInfo;
import com.hikvision.smarteyes.smartdev.data.DevSmartDataEvent;
import com.hikvision.smarteyes.smartdev.data.FaceLocationData;
import com.hikvision.smarteyes.smartdev.data.FaceOriginData;
import com.hikvision.smarteyes.smartdev.data.FaceRectF;
import com.welnoto.classcard.Device;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * SmartDevMgr on the Android path, bound to the face-service stand-in: an NV21 frame with a bright
 * block on a dark background comes back as a face location event with the block's rectangle.
 * A plain Application: the SDK layer needs none of the app's start-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartDevMgrTest {

    /**
     * Collects each event's data type; once 100 are queued, offer drops further events instead of
     * blocking.
     */
    public static class Events {
        final BlockingQueue<Integer> types = new ArrayBlockingQueue<>(100);

        @Subscribe
        public void onEvent(DevSmartDataEvent event) {
            types.offer(event.getDataType());
        }
    }

    @Test
    public void frameGivesFaceLocationEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Its constructor grants permissions and registers the face service for binding; the
        // object is not used again.
        new Device(); // the device, with the face service installed
        Events events = new Events();
        EventBus.getDefault().register(events);

        SmartDevMgr mgr = SmartDevMgr.getInstances(app);
        assertEquals(0, mgr.initSmartDev(new DevInfo()));
        assertEquals(1, mgr.getInitDevInfo().getDevType());
        // Runs the work queued on the main looper before starting.
        shadowOf(Looper.getMainLooper()).idle();
        BlockingQueue<Integer> ready = new ArrayBlockingQueue<>(1);
        // The start callback's value lands in ready; 0 must arrive within five seconds.
        mgr.smartDevStart(ready::offer, 2);
        assertEquals(Integer.valueOf(0), ready.poll(5, TimeUnit.SECONDS));
        assertEquals(0, mgr.startDetect());

        // 640x480 NV21: luma 40, a block of luma 200 at x 200..359, y 120..319; neutral chroma
        int w = 640, h = 480;
        // NV21 size: 640*480 = 307200 luma bytes plus half that, 153600, of interleaved chroma,
        // 460800 in all.
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, 0, w * h, (byte) 40);
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        for (int y = 120; y < 320; y++) {
            // Rows 120 to 319, columns 200 to 359: a 160-by-200 block.
            Arrays.fill(nv21, y * w + 200, y * w + 360, (byte) 200);
        }
        FaceOriginData frame = new FaceOriginData();
        frame.setPicData(nv21);
        frame.setDataWidth(w);
        frame.setDataHight(h);
        frame.setDataType(3);
        frame.setRotation(0);
        assertEquals(0, mgr.sendRecogData(frame));

        // The first event must be type 1 and come within five seconds.
        assertEquals(Integer.valueOf(1), events.types.poll(5, TimeUnit.SECONDS));
        FaceLocationData[] locations = mgr.getFaceLocationDatas();
        assertEquals(1, locations.length);
        FaceRectF rect = locations[0].getFaceRectFS()[0];
        // Fractions of the frame: x 200/640 = 0.3125, y 120/480 = 0.25, width 160/640 = 0.25,
        // height 200/480 ≈ 0.417, each within 0.01.
        assertEquals(200f / w, rect.getX(), 0.01f);
        assertEquals(120f / h, rect.getY(), 0.01f);
        assertEquals(160f / w, rect.getWidth(), 0.01f);
        assertEquals(200f / h, rect.getHeight(), 0.01f);
        assertTrue(rect.getLeftEye() != null);

        // Unregistering keeps later tests' events away from this collector.
        mgr.stopFaceTask();
        mgr.destroy();
        EventBus.getDefault().unregister(events);
    }
}
