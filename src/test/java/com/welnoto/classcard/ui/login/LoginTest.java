package com.welnoto.classcard.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hikvision.dmb.InfoManager;
import com.hikvision.smarteyes.smartdev.SmartDevMgr;
import com.welnoto.classcard.Device;
import com.welnoto.classcard.R;
import com.welnoto.classcard.ShadowYuvImageJpeg;
import com.welnoto.classcard.StandInBackend;
import com.welnoto.classcard.serialport.SerialPortUtil;
import com.welnoto.classcard.util.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.imageio.ImageIO;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

/** Jobs: login by password, card (three readers) and face (camera; Hikvision face service) from the board's header. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LoginTest {
    @Rule
    public StandInBackend backend = new StandInBackend();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Device device;
    private final net.caldara.isus.preference.PreferenceManager settings = net.caldara.isus.preference.PreferenceManager.getInstance();

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.mainThread());
        device = new Device();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        System.clearProperty("dmb.board");
        System.clearProperty("serialport.dir");
    }

    /** Board up, then the header's login button: the login screen in front. */
    private Activity openLogin(int peripherals, int reader) {
        settings.setPeripherals(peripherals);
        settings.setCReaderType(reader);
        device.launch();
        device.run(Duration.ofSeconds(1));
        device.front().findViewById(R.id.layout_login).performClick();
        device.run(Duration.ofMillis(300));
        return device.front();
    }

    private void assertHomeOf(String name) {
        device.run(Duration.ofSeconds(2));
        assertEquals("HomeUserActivity", device.front().getClass().getSimpleName());
        assertEquals(name, PreferenceManager.getInstance().getUserName());
    }

    @Test
    public void passwordLogin() {
        Activity login = openLogin(0, 1);
        assertEquals("LoginActivity", login.getClass().getSimpleName());
        ((EditText) login.findViewById(R.id.username)).setText("liming");
        ((EditText) login.findViewById(R.id.password)).setText("lm2024");
        login.findViewById(R.id.btn_login).performClick();
        assertHomeOf("李明");
    }

    @Test
    public void passwordFormRefusesEmptyFieldsAndShowsTheServersError() {
        Activity login = openLogin(0, 1);
        EditText user = login.findViewById(R.id.username), password = login.findViewById(R.id.password);
        user.setText("  ");
        login.findViewById(R.id.btn_login).performClick();
        device.run(Duration.ofMillis(100));
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        user.setText("liming");
        login.findViewById(R.id.btn_login).performClick();
        device.run(Duration.ofMillis(100));
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        password.setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        device.run(Duration.ofSeconds(1));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(login, device.front());
    }

    @Test
    public void cardLoginByKeyboardWedgeReader() {
        Activity login = openLogin(1, 1);
        login.findViewById(R.id.login_to_card).performClick();
        device.run(Duration.ofMillis(200));
        // the reader types the card number in decimal (0x3001) and Enter
        for (char c : "12289\n".toCharArray()) {
            int key = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + c - '0';
            login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertHomeOf("李明");
    }

    @Test
    public void cardLoginBySerialReader() throws Exception {
        File dir = tmp.newFolder();
        new ProcessBuilder("mkfifo", new File(dir, "ttyS1").getPath()).start().waitFor();
        System.setProperty("serialport.dir", dir.getPath());
        SerialPortUtil.destroy();
        Activity login = openLogin(1, 4);
        login.findViewById(R.id.login_to_card).performClick();
        try (FileOutputStream reader = new FileOutputStream(new File(dir, "ttyS1"))) {
            reader.write("\u000200003001\r\n\u0003".getBytes("US-ASCII"));
        }
        assertHomeOf("李明");
        SerialPortUtil.destroy();
    }

    @Test
    public void cardLoginBySwipeCardReader() {
        Activity login = openLogin(1, 9);
        login.findViewById(R.id.login_to_card).performClick();
        InfoManager.feedCard("IC:12290");
        assertHomeOf("陈静");
    }

    @Test
    public void unknownCardFallsBackToThePasswordForm() {
        Activity login = openLogin(1, 9);
        login.findViewById(R.id.login_to_card).performClick();
        InfoManager.feedCard("IC:1");
        device.run(Duration.ofSeconds(1));
        assertEquals("卡号未绑定：D5D600000001", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_to_password).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.layout_card).getVisibility());
    }

    @Test
    public void peripheralsChooseTheLoginEntries() {
        // none fitted: password only
        Activity login = openLogin(0, 1);
        assertEquals(View.GONE, login.findViewById(R.id.login_to_card).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_login_facce).getVisibility());
        login.finish();
        device.run(Duration.ofMillis(200));
        // card only: no face entry, the card entries moved to the left edge
        settings.setPeripherals(1);
        device.front().findViewById(R.id.layout_login).performClick();
        device.run(Duration.ofMillis(300));
        login = device.front();
        assertEquals(View.GONE, login.findViewById(R.id.ll_login_facce).getVisibility());
        for (int id : new int[]{R.id.login_to_card, R.id.login_face_by_card}) {
            assertEquals(0, ((LinearLayout.LayoutParams) login.findViewById(id).getLayoutParams()).leftMargin);
        }
    }

    /** A camera the front way, as on a classroom board. */
    private static void frontCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    /** The camera opened by OWNER (its field FIELD) shows the picture PNG, as NV21 of W x H. */
    private static void showToCamera(Object owner, String field, String png, int w, int h) throws Exception {
        BufferedImage src = ImageIO.read(new File(png));
        byte[] out = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = src.getRGB(x * src.getWidth() / w, y * src.getHeight() / h), r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
                out[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (x % 2 == 0 && y % 2 == 0) {
                    out[w * h + y / 2 * w + x] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    out[w * h + y / 2 * w + x + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        shadowOf((Camera) f.get(owner)).invokePreviewCallback(out);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ShadowYuvImageJpeg.class)
    public void faceLoginWithTheCamera() throws Exception {
        frontCamera();
        Activity login = openLogin(2, 1);
        login.findViewById(R.id.ll_login_facce).performClick();
        device.run(Duration.ofMillis(200));
        Thread.sleep(1000); // the first capture waits a second of wall-clock time after the camera opens
        showToCamera(login, "camera", "stubs/server/files/faces/s3002.png", 640, 480);
        assertHomeOf("陈静");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ShadowYuvImageJpeg.class)
    public void faceLoginOnAHikvisionBoard() throws Exception {
        System.setProperty("dmb.board", "DS-D6122");
        frontCamera();
        Activity login = openLogin(2, 9);
        assertEquals("LoginHikActivity", login.getClass().getSimpleName());
        login.findViewById(R.id.ll_login_facce).performClick();
        device.run(Duration.ofMillis(1100));
        SmartDevMgr mgr = SmartDevMgr.getInstances(login);
        for (int i = 0; i < 30 && !"HomeUserActivity".equals(device.front().getClass().getSimpleName()); i++) {
            showToCamera(mgr, "mCamera", "stubs/server/files/faces/s3001.png", 1920, 1080);
            device.run(Duration.ofMillis(300));
        }
        assertHomeOf("李明");
        mgr.stopFaceTask();
    }
}
