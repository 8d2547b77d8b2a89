/*
 * Robolectric tests that drive the main screen's bottom menu against the backend rule. Each test
 * reads the bar's item titles or taps items through tap(), then compares the screen that opened or
 * the toast that was shown. setUp starts a fresh Board before every test and tearDown closes it,
 * so no board state carries between tests. tap() finds items by the text of their first TextView
 * child and finishes any screen it opened, so the next tap starts again from MainActivity.
 */
package com.welnoto.classcard.ui.board;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnoto.classcard.R;
import com.welnoto.classcard.StandInBackend;
import com.welnoto.classcard.constant.Constant;
import com.welnoto.classcard.util.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Job: the main board's bottom menu, as the server lists it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BoardTest {
    /**
     * The two toast texts shown when an item needs a teacher or a pupil logged in; tests compare
     * them with tap()'s result.
     */
    private static final String TEACHER = "请先以教师身份登录", STUDENT = "请先以学生身份登录";
    /**
     * JUnit applies this rule around each test, so every test gets its own backend and the Board
     * built on it.
     */
    @Rule
    public StandInBackend backend = new StandInBackend();
    private Board board;

    @Before
    public void setUp() throws Exception {
        board = new Board(backend).start();
    }

    @After
    public void tearDown() {
        board.close();
    }

    private ViewGroup bar() {
        return board.front().findViewById(R.id.bottom_layout);
    }

    /**
     * Returns the text of the item's first TextView child, or "" when it has none; an item that
     * isn't a ViewGroup throws ClassCastException.
     */
    private static String title(View item) {
        ViewGroup g = (ViewGroup) item;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof TextView) return ((TextView) g.getChildAt(i)).getText().toString();
        }
        return "";
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        // bar() is looked up again on each step, so the list reflects the bar as shown now,
        // including after a menu refresh.
        for (int i = 0; i < bar().getChildCount(); i++) out.add(title(bar().getChildAt(i)));
        return out;
    }

    /** Taps the item with TITLE; answers the screen that opened (closing it again) or the toast. */
    private String tap(String title) {
        // Clears earlier toasts so any toast read below comes from this tap only.
        ShadowToast.reset();
        for (int i = 0; i < bar().getChildCount(); i++) {
            // Clicks every item with that title, not just the first; with unique titles that is
            // one click.
            if (title(bar().getChildAt(i)).equals(title)) bar().getChildAt(i).performClick();
        }
        board.pass(Duration.ofMillis(300));
        String opened = board.front().getClass().getSimpleName();
        // Still on MainActivity means nothing opened, so the latest toast is the answer, or null
        // if none was shown.
        if (opened.equals("MainActivity")) return ShadowToast.getTextOfLatestToast();
        // Closing the opened screen returns to the board so the next tap() finds the bar again.
        board.front().finish();
        board.pass(Duration.ofMillis(300));
        return opened;
    }

    @Test
    public void eachItemOpensItsSection() {
        // LinkedHashMap keeps insertion order, so keySet() gives the bar order that titles() is
        // checked against.
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("学校", "SchoolActivity");
        expected.put("班级", "ClassActivity");
        expected.put("课表", "CourseTableActivity");
        expected.put("作业", "HomeWorkActivity");
        expected.put("食谱", "WeeklyRecipeActivity");
        expected.put("留言", STUDENT);
        expected.put("请假", STUDENT);
        expected.put("会议", "MeetingActivity");
        expected.put("接送", "InOutManageActivity"); // attendance is left out in attendance model 0
        expected.put("报修", TEACHER);
        // Checks the order and count of items first; the loop then checks each item's outcome with
        // no user logged in.
        assertEquals(new ArrayList<>(expected.keySet()), titles());
        Map<String, String> got = new LinkedHashMap<>();
        for (String title : expected.keySet()) got.put(title, tap(title));
        assertEquals(expected, got);
    }

    @Test
    public void repairIsForTeachersMessagesAndLeaveForPupils() {
        // With a teacher, repair opens while messages and leave ask for a pupil; switching to a
        // student flips both outcomes.
        PreferenceManager.getInstance().setUserType("teacher");
        assertEquals("RepairMainActivity", tap("报修"));
        assertEquals(STUDENT, tap("留言"));
        assertEquals(STUDENT, tap("请假"));

        PreferenceManager.getInstance().setUserType("student");
        assertEquals(TEACHER, tap("报修"));
        assertEquals("LeaveMessageActivity", tap("留言"));
        // Leave is clicked by its layout id rather than through tap(), since tap() would finish
        // the opened screen before its intent could be read.
        bar().findViewById(R.id.leave_layout).performClick();
        board.pass(Duration.ofMillis(300));
        assertEquals(Constant.LEAVE_URL, board.front().getIntent().getStringExtra("web_url"));
    }

    @Test
    public void theMenuIsRefreshedEveryMinuteAndKeptWhenTheServerFails() throws Exception {
        // Narrows the not-logged-in menu to two entries; the bar shows the change only after the
        // next one-minute refresh.
        board.set("menus.noLogin", "[\"timetable\",\"homework\"]");
        board.clock.advanceTimeBy(1, TimeUnit.MINUTES);
        board.until(() -> titles().size() == 2, Duration.ofSeconds(2), "menu refreshed");
        assertEquals(List.of("课表", "作业"), titles());

        // With the server stopped the next refresh fails; after its error toast the bar must still
        // hold the last good two items.
        backend.server.stop();
        board.clock.advanceTimeBy(1, TimeUnit.MINUTES);
        board.until(() -> ShadowToast.getLatestToast() != null, Duration.ofSeconds(3), "error shown");
        assertEquals(List.of("课表", "作业"), titles());
    }
}
