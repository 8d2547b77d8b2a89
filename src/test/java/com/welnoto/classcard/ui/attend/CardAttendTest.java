package com.welnoto.classcard.ui.attend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.dmb.InfoManager;
import com.welnoto.classcard.Device;
import com.welnoto.classcard.R;
import com.welnoto.classcard.StandInBackend;
import com.welnoto.classcard.serialport.SerialPortUtil;
import com.welnoto.classcard.ui.attend.card.CardAttendActivity;

import net.caldara.isus.preference.PreferenceManager;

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

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

/** Job: class attendance by card, opened when the attendance window starts or from the board's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CardAttendTest {
    @Rule
    public StandInBackend backend = new StandInBackend();
    private Device device;
    private File serialDir;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.mainThread()); // timers on the device's clock
        PreferenceManager.getInstance().setAttendModel(1);
        PreferenceManager.getInstance().setPeripherals(1); // card reader, no face ID
        device = new Device();
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        if (serialDir != null) {
            SerialPortUtil.destroy();
            serial("ttyS1", new byte[]{0}); // wakes the reader thread so that it ends
            serial("ttyS3", new byte[]{0});
            System.clearProperty("serialport.dir");
            for (File f : serialDir.listFiles()) f.delete();
            serialDir.delete();
        }
    }

    /** The board starts with the attendance window open: the window's start opens the card screen. */
    private void openInWindow(int readerType) throws Exception {
        backend.admin("set", "path", "attendWindow", "value", "{\"start\":\"-1m\",\"end\":\"+30m\"}");
        PreferenceManager.getInstance().setCReaderType(readerType);
        device.launch();
        for (int i = 0; i < 100 && !(device.front() instanceof CardAttendActivity); i++) device.step();
        device.run(Duration.ofMillis(1500)); // the list is in and the speech engine ready
        assertEquals("CardAttendActivity", device.front().getClass().getSimpleName());
    }

    /** The keyboard-wedge reader types KEYS into the screen: they go to the focused view. */
    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            int key = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + c - '0';
            device.front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            device.front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
    }

    /** The reader sends a frame on the serial line PORT. */
    private void serial(String port, byte[] frame) throws Exception {
        try (RandomAccessFile line = new RandomAccessFile(new File(serialDir, port), "rw")) {
            line.write(frame);
        }
    }

    private void openOnSerial(int readerType) throws Exception {
        serialDir = Files.createTempDirectory("serial").toFile();
        new ProcessBuilder("mkfifo", new File(serialDir, "ttyS1").getPath(), new File(serialDir, "ttyS3").getPath()).start().waitFor();
        System.setProperty("serialport.dir", serialDir.getPath());
        SerialPortUtil.destroy();
        openInWindow(readerType);
    }

    /** Liming's card recorded: the success dialog, the speech, the list with him arrived. */
    private void assertLimingArrived() {
        device.run(Duration.ofSeconds(1));
        String screen = device.screen();
        assertTrue(screen, screen.contains("已到：2人") && screen.contains("未到：2人"));
        assertEquals("李明", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.nameTv)).getText().toString());
        assertTrue(ShadowLog.getLogsForTag("SpeechSynthesizer").stream().anyMatch(l -> l.msg.startsWith("speak: 李明刷卡考勤成功")));
    }

    @Test
    public void keyboardWedgeCardsAreRecordedOneAfterAnother() throws Exception {
        openInWindow(1);
        String screen = device.screen();
        assertTrue(screen, screen.contains("#tv_top_title \"刷卡考勤\"") && screen.contains("已到：1人") && screen.contains("#name \"陈静\""));
        assertTrue(screen, screen.contains("#tv_attend_countdown_time") && !screen.contains("#ll_date"));
        type("12289\n"); // D5D600003001
        assertLimingArrived();
        type("12292\n"); // D5D600003004, the next pupil on the same opening
        device.run(Duration.ofSeconds(1));
        assertTrue(device.screen(), device.screen().contains("已到：3人") && device.screen().contains("未到：1人"));
    }

    @Test
    public void serialReaderCardIsRecorded() throws Exception {
        openOnSerial(4);
        serial("ttyS1", new byte[]{2, '0', '0', '0', '0', '3', '0', '0', '1', 0x0D, 0x0A, 3});
        assertLimingArrived();
    }

    @Test
    public void swipeCardIsRecorded() throws Exception {
        openInWindow(9);
        InfoManager.feedCard("IC:12289");
        assertLimingArrived();
    }

    @Test
    public void outsideTheWindowTheMenuOpensTheListOfAPickedDay() {
        device.launch();
        device.run(Duration.ofSeconds(2));
        device.front().findViewById(R.id.attend_layout).performClick();
        device.run(Duration.ofSeconds(1));
        String screen = device.screen();
        assertTrue(screen, screen.contains("#tv_top_title \"班牌考勤\"") && screen.contains("#ll_date") && !screen.contains("countdown"));
        // outside the window the panels swap: the first shows the not-arrived
        assertTrue(screen, screen.contains("#tv_arrive \"未到：3人\""));
        ViewGroup days = device.front().findViewById(R.id.data);
        days.getChildAt(days.getChildCount() - 2).performClick(); // yesterday: all four came
        device.run(Duration.ofSeconds(1));
        assertTrue(device.screen(), device.screen().contains("#tv_arrive \"未到：0人\"") && device.screen().contains("#tv_unarrive \"已到：4人\""));
        device.front().findViewById(R.id.back).performClick();
        device.run(Duration.ofMillis(300));
        assertEquals("MainActivity", device.front().getClass().getSimpleName());
    }

    @Test
    public void cardFormatsPerReaderAndAnotherClassesCard() throws Exception {
        openOnSerial(7);
        // the 9600-baud reader: STX, length 9, a byte, the 4-byte UID, 2 more bytes
        serial("ttyS3", new byte[]{2, 9, 0, 0, 0, 0x30, 0x01, 0, 0});
        assertLimingArrived();
        serial("ttyS3", new byte[]{2, 9, 0, 0, 0, 0x30, 0x05, 0, 0}); // D5D600003005: zhouchen, class 3202
        device.run(Duration.ofSeconds(1));
        assertEquals("刷卡考勤失败：非本班成员（卡号：D5D600003005)", ShadowToast.getTextOfLatestToast());
        // one read holds a whole frame and the start of the next, which the next read completes
        serial("ttyS3", new byte[]{2, 9, 0, 0, 0, 0x30, 0x05, 0, 0, 2, 9, 0});
        device.run(Duration.ofSeconds(1));
        ShadowToast.reset();
        serial("ttyS3", new byte[]{0, 0, 0x30, 0x05, 0, 0});
        device.run(Duration.ofSeconds(1));
        assertEquals("刷卡考勤失败：非本班成员（卡号：D5D600003005)", ShadowToast.getTextOfLatestToast());
    }
}
