package com.welnoto.classcard.ui.huge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.hikvision.dmb.InfoManager;
import com.welnoto.classcard.Device;
import com.welnoto.classcard.R;
import com.welnoto.classcard.StandInBackend;
import com.welnoto.classcard.serialport.SerialPortUtil;
import com.welnoto.classcard.widgets.view.CirclePageIndicator;

import net.caldara.isus.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** Jobs: the big screen (display model 2) and the swiped pupil's messages slideshow. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HugeScreenTest {
    @Rule
    public StandInBackend backend = new StandInBackend();
    private final TestScheduler clock = new TestScheduler();
    private Device device;
    private File serialDir;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock); // the app's timers
        PreferenceManager.getInstance().setDisplayModel("2");
        device = new Device();
    }

    @After
    public void tearDown() throws Exception {
        for (Activity a; (a = device.front()) != null; device.step()) a.finish(); // lets go of the card readers
        RxJavaPlugins.reset();
        if (serialDir != null) {
            SerialPortUtil.destroy();
            feedSerial("0"); // wakes the reader thread so that it ends
            System.clearProperty("serialport.dir");
        }
    }

    /** Lets time pass for the device and the app's timers alike. */
    private void run(Duration time) {
        for (long t = 0; t < time.toMillis(); t += 100) {
            clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            device.step();
        }
    }

    /** Lets time pass at once, without waiting for the network. */
    private void skip(Duration time) {
        clock.advanceTimeBy(time.toMillis(), TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Runs until done holds (the network has answered), at most 10 s. */
    private void until(Callable<Boolean> done) throws Exception {
        for (int t = 0; !done.call(); t++) {
            assertTrue(device.screen(), t < 100);
            run(Duration.ofMillis(100));
        }
    }

    private void launch(int readerType) {
        PreferenceManager.getInstance().setCReaderType(readerType);
        device.launch();
        run(Duration.ofMillis(300));
    }

    private void set(String path, String value) throws Exception {
        backend.admin("set", "path", path, "value", value);
    }

    private int unreadTo(long uid) throws Exception {
        int n = 0;
        for (JsonElement m : JsonParser.parseString(backend.admin("state")).getAsJsonObject().getAsJsonArray("messages")) {
            if (m.getAsJsonObject().get("to").getAsLong() == uid && !m.getAsJsonObject().get("read").getAsBoolean()) n++;
        }
        return n;
    }

    /** A keyboard-wedge reader types the card's decimal number and Enter. */
    private void type(String digits) {
        Activity a = device.front();
        for (char c : (digits + "\n").toCharArray()) {
            int key = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + c - '0';
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
    }

    /** A serial reader frame: STX, the card's 8 hex digits as text, 3 more bytes. */
    private void feedSerial(String hex) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(serialDir, "ttyS1"))) {
            out.write(("\u0002" + hex + "\u0003\r\n").getBytes(StandardCharsets.US_ASCII));
        }
    }

    /** Parents 4101 to LAST each leave 李明 a message, then his card opens the slideshow. */
    private void openSlideshowWithParentsUpTo(long last) throws Exception {
        for (long uid = 4101; uid <= last; uid++) {
            set("users[]", "{\"uid\":" + uid + ",\"name\":\"家长" + uid + "\",\"role\":\"parent\"}");
            set("messages[]", "{\"id\":" + uid + ",\"from\":" + uid + ",\"to\":3001,\"ts\":\"-5m\",\"msg\":\"留言" + uid + "\"}");
        }
        launch(1);
        until(() -> device.screen().contains("李明的留言"));
        type("12289");
        run(Duration.ofSeconds(3));
        until(() -> device.screen().contains("今天放学奶奶来接你"));
    }

    /** The title of the tip dialog on show, or "". */
    private String tip() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : ((TextView) d.findViewById(R.id.titleTv)).getText().toString();
    }

    private boolean shown(int id) {
        return device.front().findViewById(id).isShown();
    }

    private boolean front(String name) {
        return device.front() != null && device.front().getClass().getSimpleName().equals(name);
    }

    @Test
    public void bigScreenShowsTheNoticeAndMessagesAndACardWithMessagesOpensThem() throws Exception {
        launch(1);
        until(() -> device.screen().contains("李明的留言") && device.screen().contains("秋季运动会开幕式"));
        String screen = device.screen();
        assertTrue(screen, screen.contains("运动会开幕式正在操场举行") && screen.contains("陈静的留言") && !shown(R.id.idleView));

        type("12289"); // card D5D600003001: liming
        until(() -> tip().equals("暂不支持语音留言"));
        run(Duration.ofSeconds(3));
        assertTrue(front("HugeMessageActivity") && tip().isEmpty());
        until(() -> device.screen().contains("今天放学奶奶来接你"));
    }

    @Test
    public void slideshowShowsThePupilsConversationsMarksThemReadAndCloses() throws Exception {
        launch(9);
        InfoManager.feedCard("IC:12289");
        until(() -> front("HugeMessageActivity") && device.screen().contains("今天放学奶奶来接你"));
        String screen = device.screen();
        assertTrue(screen, screen.contains("#userNameTv \"李明的留言\"") && screen.contains("#userClassTv \"[语音] 三年级二班\""));
        assertTrue(screen, screen.contains("#userNameTv \"李明妈妈\"") && screen.contains("好的妈妈，我已经装进书包了。"));
        assertFalse(screen, screen.contains("#userNameTv \"李明\"")); // not his own contact
        until(() -> unreadTo(3001) == 0);

        skip(Duration.ofSeconds(15));
        until(() -> front("HugeScreenActivity"));
        skip(Duration.ofSeconds(10));
        until(() -> !device.screen().contains("李明的留言")); // read now, so off the previews
    }

    @Test
    public void layoutsFollowTheNoticeAndMessagesAndPreviewsPage() throws Exception {
        set("hugeNotices.0.end", "\"-1m\"");
        set("messages", "[]");
        launch(1);
        run(Duration.ofSeconds(1));
        assertTrue(shown(R.id.idleView) && !shown(R.id.contentView));

        set("hugeNotices.0.end", "\"+90m\"");
        set("hugeNotices.0.content", "\"" + "请各班按顺序入场。\\n".repeat(60) + "\"");
        skip(Duration.ofSeconds(10));
        until(() -> shown(R.id.noticeView) && !shown(R.id.msgLayout) && !shown(R.id.idleView));
        int top = device.front().findViewById(R.id.noticeContentTv).getScrollY();
        run(Duration.ofSeconds(2));
        assertTrue(device.front().findViewById(R.id.noticeContentTv).getScrollY() > top);

        for (long uid = 3101; uid <= 3110; uid++) {
            set("users[]", "{\"uid\":" + uid + ",\"name\":\"学生" + uid + "\",\"role\":\"student\",\"classes\":[\"3201\"]}");
            set("messages[]", "{\"id\":" + uid + ",\"from\":4001,\"to\":" + uid + ",\"ts\":\"-5m\",\"msg\":\"留言\"}");
        }
        skip(Duration.ofSeconds(10));
        until(() -> shown(R.id.noticeView) && shown(R.id.msgLayout));
        CirclePageIndicator indicator = device.front().findViewById(R.id.indicator);
        assertEquals(2, indicator.getPageCount()); // 10 previews, 8 a page
        int page = indicator.getCurrentPage();
        skip(Duration.ofSeconds(5));
        run(Duration.ofSeconds(1));
        assertEquals(1 - page, indicator.getCurrentPage());

        set("hugeNotices.0.end", "\"-1m\"");
        skip(Duration.ofSeconds(10));
        until(() -> shown(R.id.msgLayout) && !shown(R.id.noticeView));
        assertEquals(1, indicator.getPageCount()); // 9 rows by 3
    }

    @Test
    public void unknownCardsAndPupilsWithoutMessagesGetTheNoMessagesTip() throws Exception {
        serialDir = Files.createTempDirectory("serial").toFile();
        assertEquals(0, new ProcessBuilder("mkfifo", new File(serialDir, "ttyS1").getPath()).start().waitFor());
        System.setProperty("serialport.dir", serialDir.getPath());
        SerialPortUtil.destroy();
        launch(4);
        for (String card : new String[]{"0000ABCD", "00003003"}) { // unknown; zhaoyang, no messages
            feedSerial(card);
            until(() -> tip().equals("暂无留言"));
            run(Duration.ofSeconds(3));
            assertTrue(card, tip().isEmpty() && front("HugeScreenActivity"));
        }
    }

    @Test
    public void slideshowWalksThroughMoreContactsThanFitOnScreen() throws Exception {
        openSlideshowWithParentsUpTo(4113);
        RecyclerView rows = device.front().findViewById(R.id.contactRv);
        assertTrue(rows.getChildCount() < rows.getAdapter().getItemCount());
        Set<String> seen = new HashSet<>();
        for (int t = 0; t < 20 && front("HugeMessageActivity"); t++) { // 14 contacts, 1 s each
            for (String line : device.screen().split("\n")) {
                if (line.contains("#chat_message \"留言")) seen.add(line.trim());
            }
            skip(Duration.ofMillis(900));
            run(Duration.ofMillis(100));
        }
        assertTrue(front("HugeScreenActivity"));
        assertEquals(seen.toString(), 13, seen.size());
        assertEquals(0, unreadTo(3001));
    }

    @Test
    public void slideshowGivesEachOfMoreThanFifteenContactsASecond() throws Exception {
        openSlideshowWithParentsUpTo(4116);
        assertTrue(front("HugeMessageActivity"));
        skip(Duration.ofSeconds(12)); // 17 contacts, 1 s each
        assertTrue(front("HugeMessageActivity"));
        skip(Duration.ofSeconds(3));
        until(() -> front("HugeScreenActivity"));
    }
}
