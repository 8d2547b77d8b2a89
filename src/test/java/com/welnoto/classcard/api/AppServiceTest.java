/*
 * Calls AppService the way the app does and checks both what each Observable emits and the user
 * state it leaves in PreferenceManager. Each call is blocked on with blockingFirst. The
 * main-thread scheduler is swapped for a trampoline so that the blocked calls complete without a
 * looper. Failures are read through errorOf. The backend rule gives every test a new server
 * started from the same seed file.
 */
package com.welnoto.classcard.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welnoto.classcard.StandInBackend;
import com.welnoto.classcard.model.AttendClassModel;
import com.welnoto.classcard.model.ChatMsg;
import com.welnoto.classcard.model.LeaveInfo;
import com.welnoto.classcard.model.UserDetectionInfo;
import com.welnoto.classcard.model.UserInfoModel;
import com.welnoto.classcard.util.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

/** The rules the jobs rest on, through AppService as the app calls it, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {
    /**
     * JUnit runs this rule around each test, so every test gets its own server with the seeded
     * data.
     */
    @Rule
    public StandInBackend backend = new StandInBackend();

    private final AppService api = AppService.getInstance();

    /** The main-thread hop runs in place, so that a test can block on a call. */
    @Before
    public void mainThreadInPlace() {
        // The trampoline runs the observeOn work in place on the calling thread, so blockingFirst
        // can return.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        // Restores the default handlers so that later tests see the real main thread again.
        RxAndroidPlugins.reset();
    }
    /**
     * The login calls write the current user here, and the tests read it back.
     */
    private final PreferenceManager user = PreferenceManager.getInstance();

    /**
     * blockingFirst wraps a checked error in a RuntimeException, so the message of the cause is
     * preferred when there is one. A call that emits instead of failing ends in an AssertionError.
     */
    private static String errorOf(io.reactivex.Observable<?> call) {
        try {
            call.blockingFirst();
        } catch (RuntimeException e) {
            return (e.getCause() != null ? e.getCause() : e).getMessage();
        }
        throw new AssertionError("the call did not fail");
    }

    @Test
    public void loginChainSetsTheUserAndAWrongPasswordLogsOut() {
        UserInfoModel info = api.login("liming", "lm2024").blockingFirst();
        assertEquals("student", info.type);
        assertEquals("3001", user.getUid());
        assertTrue(user.isStudent());
        assertEquals(3201L, user.getUserClassId());

        // A wrong password must fail with a non-empty message and also drop the user back to
        // visitor.
        String error = errorOf(api.login("liming", "wrong"));
        assertFalse(error.isEmpty());
        assertTrue(user.isVisitor());
    }

    @Test
    public void loginByCardRunsTheLoginChainAndAnUnknownCardFailsWithTheServersMessage() {
        api.loginOTP("D5D600002001", null, false).blockingFirst();
        assertEquals("2001", user.getUid());
        assertTrue(user.isTeacher());

        // An unknown card fails, and the server's message quotes the card number.
        assertTrue(errorOf(api.loginOTP("000000000000", null, false)).contains("000000000000"));
    }

    @Test
    public void cardAttendanceRecordsAPupilOfThisClassAndRefusesAnother() {
        UserDetectionInfo pupil = api.attendWithCard("D5D600003002").blockingFirst();
        assertEquals(3002, pupil.uid);
        AttendClassModel list = api.getClassAttendList().blockingFirst();
        boolean arrived = false;
        for (AttendClassModel.SignMember m : list.signMembers) {
            // The |= keeps the flag true once any member with the pupil's name has a positive
            // arrival time.
            arrived |= m.username.equals(pupil.username) && m.arriveTime > 0;
        }
        assertTrue(arrived);

        // A card belonging to another class is refused with the server's "非本班成员" message.
        assertTrue(errorOf(api.attendWithCard("D5D600003005")).contains("非本班成员"));
    }

    @Test
    public void faceAttendanceMatchesThePupilsOwnPicture() {
        List<UserDetectionInfo> users = api.attendWithFaceId(new File("stubs/server/files/faces/s3003.png")).blockingFirst();
        assertEquals(1, users.size());
        assertEquals(3003, users.get(0).uid);
    }

    @Test
    public void aNewLeaveRequestIsListedAndCancelled() {
        api.login("chenjing", "cj2024").blockingFirst();
        // The count is taken first, so the check holds whatever leaves the seed already holds.
        int before = api.getLeaveInfos(0, null, null).blockingFirst().size();
        // A code of 0 marks success.
        assertEquals(0, api.createLeave("2026-12-20 08:00:00", "2026-12-20 12:00:00", "1", "看牙医").blockingFirst().code);
        List<LeaveInfo> after = api.getLeaveInfos(0, null, null).blockingFirst();
        assertEquals(before + 1, after.size());
        LeaveInfo mine = null;
        for (LeaveInfo l : after) if ("看牙医".equals(l.applyMsg)) mine = l;
        api.cancelLeave(mine.id).blockingFirst();
        // Cancelling brings the list back to its first size.
        assertEquals(before, api.getLeaveInfos(0, null, null).blockingFirst().size());
    }

    @Test
    public void aSentMessageShowsInTheSessions() {
        api.login("liming", "lm2024").blockingFirst();
        api.sendMessage("4001", "今天放学晚点接").blockingFirst();
        boolean found = false;
        for (ChatMsg m : api.getSessions().blockingFirst()) found |= "今天放学晚点接".equals(m.msg);
        assertTrue(found);
    }
}
