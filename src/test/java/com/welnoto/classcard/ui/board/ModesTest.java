/*
 * Robolectric tests for emergency and exam modes, which take over the board according to the start
 * and stop times in the backend's emergency and exams lists. setUp registers a ShadowMediaPlayer
 * create listener that counts each created player in sounds, then starts the Board, so tests can
 * check how often an alert sound plays. emergency() and exam() build the JSON records with times
 * from Board.at. Tests wait for a mode's end in real time with Board.sleepUntil, and for the next
 * poll by advancing board.clock.
 */
package com.welnoto.classcard.ui.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnoto.classcard.R;
import com.welnoto.classcard.StandInBackend;
import com.welnoto.classcard.util.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** Job: emergency and exam modes, as ModelProcessor opens them from the server's notices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ModesTest {
    @Rule
    public StandInBackend backend = new StandInBackend();
    private Board board;
    /**
     * Counts created MediaPlayer instances; only the listener set in setUp increments it.
     */
    private int sounds;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds++);
        board = new Board(backend).start();
    }

    @After
    public void tearDown() {
        board.close();
    }

    /**
     * Every record built here has "sound":"1" and the same HTML content; only the id, title and
     * times vary.
     */
    private static String emergency(String id, String title, String start, String stop) {
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"content\":\"<p>请沿东侧楼梯撤离</p>\",\"sound\":\"1\","
                + "\"start_time\":\"" + start + "\",\"stop_time\":\"" + stop + "\"}";
    }

    /**
     * One exam with a single detail row, both carrying the same display, start and stop times.
     */
    private static String exam(String display, String start, String stop) {
        return "{\"exam\":{\"id\":\"7\",\"title\":\"期中考试\",\"display_time\":\"" + display + "\",\"start_time\":\"" + start
                + "\",\"stop_time\":\"" + stop + "\"},\"detail\":{\"id\":\"71\",\"subject\":\"数学\",\"amount\":\"32\",\"teacher\":\"张伟\","
                + "\"display_time\":\"" + display + "\",\"start_time\":\"" + start + "\",\"stop_time\":\"" + stop + "\"}}";
    }

    private String text(int id) {
        return ((TextView) board.front().findViewById(id)).getText().toString();
    }

    @Test
    public void emergencyFirstThenTheExamEachLeavingOnSchedule() throws Exception {
        // a pupil logs in on the board and stays on the user's home
        board.front().findViewById(R.id.layout_login).performClick();
        board.pass(Duration.ofMillis(300));
        ((EditText) board.front().findViewById(R.id.username)).setText("liming");
        ((EditText) board.front().findViewById(R.id.password)).setText("lm2024");
        board.front().findViewById(R.id.btn_login).performClick();
        board.until("HomeUserActivity", Duration.ofSeconds(3));
        // Zeroed after the login so only sounds from the emergency are counted.
        sounds = 0;
        // The offsets order the events: the emergency stops at 3, the exam starts at 6 and stops
        // at 8, and its display time of -300 is already past.
        String stopEmergency = Board.at(3), startExam = Board.at(6), stopExam = Board.at(8);
        board.set("emergency", "[" + emergency("1", "火警疏散", Board.at(-60), stopEmergency) + "]");
        board.set("exams", "[" + exam(Board.at(-300), startExam, stopExam) + "]");

        board.until("EmergencyActivity", Duration.ofSeconds(8));
        // Opening the emergency logs the pupil out, leaving a visitor.
        assertTrue("the logged-in user is logged out", PreferenceManager.getInstance().isVisitor());
        assertEquals("火警疏散", text(R.id.title));
        assertEquals(1, sounds);

        // After the emergency's stop time the exam, already inside its display time, replaces it
        // with the before-start layout.
        Board.sleepUntil(stopEmergency);
        board.until("ExamActivity", Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, board.front().findViewById(R.id.layout_exam_before).getVisibility());
        assertEquals("数学", text(R.id.subject));
        // The running layout appears on its own once the exam's start time passes.
        board.until(() -> board.front().findViewById(R.id.layout_exam_ing).getVisibility() == View.VISIBLE, Duration.ofSeconds(4), "exam starts");

        Board.sleepUntil(stopExam);
        // After the exam's stop time the board returns to MainActivity and shows the login entry
        // again, since the pupil was logged out.
        board.until("MainActivity", Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, board.front().findViewById(R.id.layout_login).getVisibility());
    }

    @Test
    public void anEndedEmergencyNeverShowsAndANewOneReplacesTheShownOne() throws Exception {
        // Both its start and its stop are in the past, so nothing opens during the 6 s wait.
        String ended = emergency("1", "已结束的演练", Board.at(-1200), Board.at(-600));
        board.set("emergency", "[" + ended + "]");
        board.pass(Duration.ofSeconds(6));
        assertEquals("MainActivity", board.front().getClass().getSimpleName());

        // the next poll comes 5 minutes later
        board.set("emergency[]", emergency("2", "地震演练", Board.at(-300), Board.at(600)));
        board.clock.advanceTimeBy(5, TimeUnit.MINUTES);
        board.until("EmergencyActivity", Duration.ofSeconds(3));
        assertEquals("地震演练", text(R.id.title));
        assertEquals(1, sounds);

        // A third record replaces the shown emergency's title in place and plays one more sound,
        // for two in all.
        board.set("emergency[]", emergency("3", "火警疏散", Board.at(-60), Board.at(600)));
        board.clock.advanceTimeBy(5, TimeUnit.MINUTES);
        board.until(() -> text(R.id.title).equals("火警疏散"), Duration.ofSeconds(3), "the new emergency");
        assertEquals("the sound once for each emergency", 2, sounds);
    }
}
