/*
 * Opens face attendance on a board with face ID and feeds pictures to it through the camera
 * preview. setUp declares a camera feature and a front camera, opens the attendance window at the
 * backend, and steps the device until FaceAttendActivity is in front. show converts a picture to
 * NV21 preview frames and hands them to the activity's camera. ShadowYuvImageJpeg lets the app's
 * JPEG encoding of those frames run. The tests check the arrival counts, the bottom strip, the
 * speech log and the saved frame.
 */
package com.welnoto.classcard.ui.attend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;

import com.welnoto.classcard.Device;
import com.welnoto.classcard.ShadowYuvImageJpeg;
import com.welnoto.classcard.StandInBackend;
import com.welnoto.classcard.ui.attend.face.FaceAttendActivity;

import net.caldara.isus.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

/** Job: class attendance by face, opened when the attendance window starts on a board with face ID. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = ShadowYuvImageJpeg.class)
public class FaceAttendTest {
    @Rule
    public StandInBackend backend = new StandInBackend();
    private Device device;

    @Before
    public void setUp() throws Exception {
        // RxJava timers then run as the device's main looper advances, instead of in real time.
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.mainThread()); // timers on the device's clock
        PreferenceManager.getInstance().setAttendModel(1);
        PreferenceManager.getInstance().setPeripherals(3); // card reader and face ID
        // Without this feature and the camera info below, no camera would be reported to the app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT; // the board's one camera faces the pupils
        ShadowCamera.addCameraInfo(0, info);
        // The window's times are relative to now, from one minute ago to thirty minutes ahead, so
        // the board opens it on launch.
        backend.admin("set", "path", "attendWindow", "value", "{\"start\":\"-1m\",\"end\":\"+30m\"}");
        device = new Device();
        device.launch();
        // Steps at most 100 times; the assert below fails if the activity never came to the front.
        for (int i = 0; i < 100 && !(device.front() instanceof FaceAttendActivity); i++) device.step();
        device.run(Duration.ofMillis(1500)); // the list is in and the speech engine ready
        assertEquals("FaceAttendActivity", device.front().getClass().getSimpleName());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        ShadowCamera.clearCameraInfo();
    }

    /** Twenty preview frames (640x480 NV21, as the preview delivers them) of the picture. */
    private void show(BufferedImage picture) {
        // At 640x480, NV21 needs w*h luma bytes plus half as many chroma bytes: 307200 + 153600 =
        // 460800.
        int w = 640, h = 480;
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Scales by nearest neighbour. For a 64-pixel-wide picture, x=639 reads source
                // column 639*64/640 = 63.
                int rgb = picture.getRGB(x * picture.getWidth() / w, y * picture.getHeight() / h);
                int r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
                // BT.601 limited-range luma, the inverse of the shadow's decoding.
                nv21[y * w + x] = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
                // There is one V/U pair per 2x2 block, written from its top-left pixel. The index
                // uses y/2 rows of w bytes and the even x directly, with V first as in NV21.
                if (y % 2 == 0 && x % 2 == 0) {
                    int uv = w * h + y / 2 * w + x;
                    nv21[uv] = (byte) ((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
                    nv21[uv + 1] = (byte) ((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
                }
            }
        }
        // The activity's private camera field is read by reflection, so the frames reach the same
        // camera the activity opened.
        Camera camera = ReflectionHelpers.getField(device.front(), "mCamera");
        for (int i = 0; i < 20; i++) shadowOf(camera).invokePreviewCallback(nv21);
        device.run(Duration.ofMillis(1500));
    }

    /**
     * This is the part of the screen dump from the bottom tips list onward. substring throws if
     * that id is absent.
     */
    private String strip() {
        String screen = device.screen();
        return screen.substring(screen.indexOf("#recy_bottom_tips"));
    }

    @Test
    public void aPupilsFaceIsRecognisedShownSpokenAndArrives() throws Exception {
        assertEquals(0, ShadowCamera.getLastOpenedCameraId()); // the front camera, the only one
        assertTrue(device.screen(), device.screen().contains("已到：1人"));
        show(ImageIO.read(new File("stubs/server/files/faces/s3001.png")));
        String screen = device.screen();
        assertTrue(screen, screen.contains("已到：2人") && screen.contains("未到：2人"));
        assertTrue(screen, strip().contains("#name \"李明\""));
        assertTrue(ShadowLog.getLogsForTag("SpeechSynthesizer").stream().anyMatch(l -> l.msg.startsWith("speak: 李明考勤成功")));
        // 2.5 s later the strip must no longer show the name.
        device.run(Duration.ofMillis(2500));
        assertFalse(strip(), strip().contains("李明")); // the strip clears after 2 s
    }

    @Test
    public void aFrameWithoutAFaceRecordsNobody() throws Exception {
        // A new BufferedImage is all black, so it holds no face.
        BufferedImage wall = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        show(wall);
        // A non-empty temp.jpg shows that a frame was encoded and written.
        assertTrue(new File(device.front().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp.jpg").length() > 0); // it was sent
        assertTrue(device.screen(), device.screen().contains("已到：1人"));
        assertTrue(ShadowLog.getLogsForTag("SpeechSynthesizer").stream().noneMatch(l -> l.msg.startsWith("speak:")));
    }
}
