/*
 * Drives the app under Robolectric through the Device helper and the backend rule: each test logs
 * in by password from the board's header, then taps tabs, list rows and dialog buttons, letting
 * the device clock run after every tap, and checks the texts visible in the window's view tree.
 * RxJava computation work is moved onto the main thread so that running the device clock also runs
 * it. The home field is set by login and read by texts(int) and row, so a test must log in before
 * using them. The attend model preference is 1 for every test unless a test changes it before
 * logging in.
 */
package com.welnoto.classcard.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnoto.classcard.Device;
import com.welnoto.classcard.R;
import com.welnoto.classcard.StandInBackend;
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter;
import com.welnoto.classcard.model.ChatMsg;
import com.welnoto.classcard.util.PreferenceManager;
import com.welnoto.classcard.util.media.MediaPlayerUtil;
import com.welnoto.classcard.widgets.dialog.PreviewDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

/** Jobs: the logged-in user's home (header, tabs, badge, logout) and each of its tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HomeUserTest {
    /**
     * A rule, so each test gets its own backend; admin calls change its data, and they must come
     * before the login that is meant to see the change.
     */
    @Rule
    public StandInBackend backend = new StandInBackend();
    private Device device;
    /**
     * Null until login runs; texts(int) and row read it.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // RxJava plugins are global, so this handler runs computation work on the main looper that
        // device.run advances, and tearDown resets it so no other test class inherits it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.mainThread());
        // Set before the Device is built; attendanceTabOfGateRecords switches to 2 before its own
        // login.
        net.caldara.isus.preference.PreferenceManager.getInstance().setAttendModel(1);
        device = new Device();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** The board, its header's login, the password form: the user's home in front. */
    private void login(String user, String password) {
        device.launch();
        // One second for the board's start screen before its header can be clicked.
        device.run(Duration.ofSeconds(1));
        device.front().findViewById(R.id.layout_login).performClick();
        // The login screen needs 300 ms to come to the front before its fields are looked up.
        device.run(Duration.ofMillis(300));
        Activity login = device.front();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Two seconds for the login request and the switch to the home screen.
        device.run(Duration.ofSeconds(2));
        home = device.front();
        // Fails here, rather than in a later lookup, when the credentials were refused.
        assertEquals("HomeUserActivity", home.getClass().getSimpleName());
    }

    private void tap(View v) {
        v.performClick();
        // Every click is followed by two seconds of device time so requests, list updates and
        // dialogs have settled before the next assertion.
        device.run(Duration.ofSeconds(2));
    }

    /** Texts of the visible views with ID under ROOT, in order. */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so the recursion stops here even if
        // children report VISIBLE; a GONE tab page adds nothing.
        if (root.getVisibility() != View.VISIBLE) return out;
        // Any TextView subclass with the id counts, and ids repeated in list rows give one entry
        // per row in depth-first order, e.g. six timetable rows give six subjectTv texts.
        if (root.getId() == id && root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    private List<String> texts(int id) {
        // Starts at the activity's decor view, so views inside dialogs, which have their own
        // windows, are not included.
        return texts(home.getWindow().getDecorView(), id);
    }

    /** Row INDEX of the list LIST: its view ID, the one the row listens on. */
    private View row(int list, int index, int id) {
        // getChildAt indexes the RecyclerView's attached child views, so index counts rows as laid
        // out, not adapter positions.
        return ((RecyclerView) home.findViewById(list)).getChildAt(index).findViewById(id);
    }

    private static String text(Dialog d, int id) {
        // Searches the dialog's own window, which texts(int) does not reach.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheUserTheServersTabsAndTheBadgeAndLogsOut() {
        login("liming", "lm2024");
        assertEquals(List.of("李明"), texts(R.id.nameTv));
        assertEquals(List.of("学生"), texts(R.id.typeTv));
        assertEquals(List.of("班级：三年级二班"), texts(R.id.classTv));
        assertEquals(List.of("学号：20230101"), texts(R.id.numberTv));
        ViewGroup tabs = home.findViewById(R.id.bottomLl);
        int[] order = {R.id.scheduleLl, R.id.homeworkLl, R.id.askLeaveLl, R.id.leaveMessageRl, R.id.attendLl};
        // The tabs must appear in exactly this order as the first children of bottomLl.
        for (int i = 0; i < order.length; i++) assertEquals(order[i], tabs.getChildAt(i).getId());
        // The unread badge shows three for this pupil before the messages tab is opened.
        assertEquals(List.of("3"), texts(R.id.unreadTv));
        tap(home.findViewById(R.id.layout_sign_out));
        assertEquals("MainActivity", device.front().getClass().getSimpleName());
        // Signing out returns the app to visitor mode with the header's login entry shown again.
        assertTrue(PreferenceManager.getInstance().isVisitor());
        assertEquals(View.VISIBLE, device.front().findViewById(R.id.layout_login).getVisibility());
    }

    @Test
    public void aTeacherIsShownAsSuchAndAHomeWithoutTabsStays() throws Exception {
        login("wangfang", "wf2024");
        assertEquals(List.of("班主任"), texts(R.id.typeTv));
        assertEquals(View.GONE, home.findViewById(R.id.classInfoLl).getVisibility());
        tap(home.findViewById(R.id.layout_sign_out));
        // Leaves teachers a single menu entry, so the next login's home has no bottom tabs at all.
        backend.admin("set", "path", "menus.teacher", "value", "[\"school\"]");
        login("zhangwei", "zw2024");
        assertEquals(List.of("教师"), texts(R.id.typeTv));
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.bottomLl)).getChildCount());
        device.run(Duration.ofSeconds(1));
        // One more second passes and no dialog is showing and the home is not finishing: a home
        // with zero tabs is kept open.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing() && !home.isFinishing());
    }

    @Test
    @Config(qualifiers = "+xhdpi")
    public void tabLabelsKeepTheirSizeOnADenseScreen() {
        login("liming", "lm2024");
        TextView selected = home.findViewById(R.id.scheduleTv);
        assertEquals(home.getResources().getDimension(R.dimen.xs20), selected.getTextSize(), 0.5f);
    }

    @Test
    public void timetableTab() {
        login("liming", "lm2024");
        // Row 1 and then row 0 of the week list; each day shows six lessons in their timetable
        // order.
        tap(row(R.id.weekRv, 1, R.id.dayRl));
        assertEquals(List.of("数学", "语文", "音乐", "英语", "数学", "科学"), texts(R.id.subjectTv));
        tap(row(R.id.weekRv, 0, R.id.dayRl));
        assertEquals(List.of("语文", "数学", "英语", "科学", "音乐", "语文"), texts(R.id.subjectTv));
    }

    @Test
    public void homeworkTab() {
        login("liming", "lm2024");
        tap(home.findViewById(R.id.homeworkLl));
        // Four subject rows are laid out in the homework tab.
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.subjectRv)).getChildCount());
        assertEquals(List.of("语文", "数学", "英语", "科学"), texts(R.id.subject));
        assertEquals(List.of("背诵课文《秋天的雨》第二、三自然段，并完成练习册第12页。"), texts(R.id.topicContentTv));
        // The second homework row replaces the shown topic text with its own.
        tap(row(R.id.homeworkRv, 1, R.id.layout_item));
        assertEquals(List.of("完成口算练习第8页，并整理错题。"), texts(R.id.topicContentTv));
        // The third subject row narrows the visible subject texts to that single subject.
        tap(row(R.id.subjectRv, 2, R.id.subjectLl));
        assertEquals(List.of("英语"), texts(R.id.subject));
    }

    @Test
    public void attendanceTabOfAPupil() {
        login("liming", "lm2024");
        tap(home.findViewById(R.id.attendLl));
        List<String> periods = texts(R.id.periodTv);
        // Only the shape of the first period is checked, two HH:mm times joined by " - ", and the
        // whole list is printed if it fails.
        assertTrue(periods.toString(), periods.size() >= 2 && periods.get(0).matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
        // subList(1, 2) picks just the second status text.
        assertEquals(List.of("已到"), texts(R.id.statusTv).subList(1, 2));
    }

    @Test
    public void attendanceTabOfAHeadTeacher() {
        login("wangfang", "wf2024");
        tap(home.findViewById(R.id.attendLl));
        assertEquals(List.of("未到：3人"), texts(R.id.unArriveTv));
        assertEquals(List.of("已到：1人"), texts(R.id.arriveTv));
        assertTrue(texts(R.id.nameTv).containsAll(List.of("李明", "赵阳", "孙悦", "陈静")));
    }

    @Test
    public void attendanceTabOfGateRecords() {
        // Gate mode must be stored before login; the tab then lists entry and exit records, newest
        // first.
        net.caldara.isus.preference.PreferenceManager.getInstance().setAttendModel(2);
        login("liming", "lm2024");
        tap(home.findViewById(R.id.attendLl));
        assertEquals(List.of("李明出校", "李明进校"), texts(R.id.actionTv));
    }

    @Test
    public void leaveTab() {
        login("liming", "lm2024");
        tap(home.findViewById(R.id.askLeaveLl));
        // The default filter shows one request; allRl widens the list to two.
        assertEquals(1, texts(R.id.leaveTitle).size());
        tap(home.findViewById(R.id.allRl));
        assertEquals(2, texts(R.id.leaveTitle).size());
        // the pending request: its detail, cancelled
        tap(row(R.id.leaveRv, 0, R.id.leaveBodyRl));
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("待审核", text(detail, R.id.statsIv));
        tap(detail.findViewById(R.id.cancelLl));
        assertEquals("请假已撤销", ShadowToast.getTextOfLatestToast());
        // After cancelling, the list shows no requests.
        assertEquals(0, texts(R.id.leaveTitle).size());
        // a new request: type, start and end, reason
        tap(home.findViewById(R.id.createLayout));
        Dialog create = ShadowDialog.getLatestDialog();
        tap(create.findViewById(R.id.typeRl));
        // The leave type chooser is a popup window rather than a dialog, so it is found through
        // the application shadow; its first item is picked.
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        types.performItemClick(types.getChildAt(0), 0, 0);
        tap(create.findViewById(R.id.startTimeRl));
        // The start date is accepted as offered.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        tap(create.findViewById(R.id.endTimeRl));
        AlertDialog end = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) end.findViewById(R.id.datePicker)).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        tap(end.getButton(AlertDialog.BUTTON_POSITIVE));
        ((EditText) create.findViewById(R.id.leaveContentEt)).setText("去医院复查。");
        tap(create.findViewById(R.id.createBtn));
        assertEquals("请假申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(1, texts(R.id.leaveTitle).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void messagesTab() throws Exception {
        login("liming", "lm2024");
        tap(home.findViewById(R.id.leaveMessageRl));
        assertEquals(List.of("李明妈妈"), texts(R.id.userNameTv));
        assertEquals(3, texts(R.id.chat_message).size());
        assertEquals(View.GONE, home.findViewById(R.id.unreadTv).getVisibility());
        // a picture opens in the preview, a voice clip plays
        RecyclerView messages = home.findViewById(R.id.messageRv);
        // Children 3 and 4 of the message list are the picture and the voice clip in the backend's
        // message order.
        tap(messages.getChildAt(3).findViewById(R.id.chat_image));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PreviewDialog);
        ShadowDialog.getLatestDialog().dismiss();
        MediaPlayerUtil.getInstance().stop();
        tap(messages.getChildAt(4).findViewById(R.id.chat_voice));
        Field player = MediaPlayerUtil.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        // The private mediaPlayer field is read by reflection; the shadow player must have
        // finished playing within the tap's two seconds.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf((MediaPlayer) player.get(MediaPlayerUtil.getInstance())).getState());
        // a sent message shows once, also when the contact is opened again
        ((EditText) home.findViewById(R.id.messageEt)).setText("奶奶几点到？");
        tap(home.findViewById(R.id.send_message));
        // Opening the first contact again reloads its conversation.
        tap(((RecyclerView) home.findViewById(R.id.contactRv)).getChildAt(0));
        List<ChatMsg> shown = ((CommonRecyclerAdapter<ChatMsg>) messages.getAdapter()).getData();
        // Five earlier messages plus the sent one make six, and the sent text sits only at index
        // 5, so it was not added twice.
        assertEquals(6, shown.size());
        assertEquals("奶奶几点到？", shown.get(5).msg);
    }

    @Test
    public void openingAContactAgainLeavesTheUnreadCount() throws Exception {
        // Adds one unread message to user 3001, dated two hours back, before login so the first
        // badge includes it.
        backend.admin("set", "path", "messages[]", "value",
                "{\"id\": 7, \"from\": 2001, \"to\": 3001, \"ts\": \"-2h\", \"msg\": \"美术材料别忘了。\", \"read\": false}");
        login("liming", "lm2024");
        tap(home.findViewById(R.id.leaveMessageRl));
        List<String> badge = texts(R.id.unreadTv);
        assertEquals(1, badge.size());
        tap(((RecyclerView) home.findViewById(R.id.contactRv)).getChildAt(0));
        // Reopening the contact must leave the badge text as it was.
        assertEquals(badge, texts(R.id.unreadTv));
        // nor after a message of one's own
        ((EditText) home.findViewById(R.id.messageEt)).setText("好的。");
        tap(home.findViewById(R.id.send_message));
        tap(((RecyclerView) home.findViewById(R.id.contactRv)).getChildAt(0));
        assertEquals(badge, texts(R.id.unreadTv));
    }

    @Test
    public void repairTab() {
        login("wangfang", "wf2024");
        tap(home.findViewById(R.id.repairLl));
        assertEquals(List.of("课桌", "教室投影仪"), texts(R.id.repairAddressTv));
        tap(row(R.id.repairRv, 1, R.id.repairBodyRl));
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("教室投影仪", text(detail, R.id.repairNameTv));
        // its picture, the "middle" size of the first image
        Drawable picture = ((ImageView) detail.findViewById(R.id.repairImgIv)).getDrawable();
        // The detail shows a loaded picture, not the default avatar resource.
        assertNotEquals(R.mipmap.icon_avatar_default, shadowOf(picture).getCreatedFromResId());
        detail.dismiss();
        tap(home.findViewById(R.id.createLayout));
        Dialog report = ShadowDialog.getLatestDialog();
        tap(report.findViewById(R.id.saveBtn)); // no item name: nothing sent
        // With no item name the dialog stays open.
        assertTrue(report.isShowing());
        ((EditText) report.findViewById(R.id.reportStuffNameEt)).setText("黑板");
        ((EditText) report.findViewById(R.id.reportContentEt)).setText("黑板右下角开裂。");
        tap(report.findViewById(R.id.saveBtn));
        // The new report is listed first, ahead of the two existing ones.
        assertEquals(List.of("黑板", "课桌", "教室投影仪"), texts(R.id.repairAddressTv));
    }
}
