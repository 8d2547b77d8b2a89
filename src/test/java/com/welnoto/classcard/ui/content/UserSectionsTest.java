/*
 * Tests a logged-in user's board sections against a StandInBackend. Each test starts from a
 * freshly launched Device, then calls open(), which logs in through AppService and taps a menu
 * item on the front screen. The tests then drive the section that opens and check it two ways:
 * through its views and adapter data, and through backend.admin("state"), which shows what the
 * server stored. Time passes only through device.run or device.step, so every tap that loads data
 * is followed by a run.
 */
package com.welnoto.classcard.ui.content;

import static com.welnoto.classcard.ui.content.BoardSectionsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.welnoto.classcard.Device;
import com.welnoto.classcard.R;
import com.welnoto.classcard.StandInBackend;
import com.welnoto.classcard.api.AppService;
import com.welnoto.classcard.model.ChatMsg;
import com.welnoto.classcard.ui.message.MessageAdapter;
import com.welnoto.classcard.util.PreferenceManager;
import com.welnoto.classcard.util.media.MediaPlayerUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import okhttp3.Cookie;

/** The board's sections for a logged-in pupil or teacher: leave messages, the leave web page, repair, homework. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class UserSectionsTest {
    /**
     * A new backend per test, so one test's messages and repairs never reach the next.
     */
    @Rule
    public StandInBackend backend = new StandInBackend();
    Device device;

    @Before
    public void board() throws Exception {
        device = new Device();
        device.launch();
        device.run(Duration.ofSeconds(1));
    }

    /** Logs in as the login screens do, then taps the board's menu ITEM. */
    Activity open(String account, String password, String item) {
        // The result is ignored; login is seen to finish through the visitor flag below. The empty
        // error consumer keeps a failed login from being thrown by RxJava as an unhandled error.
        AppService.getInstance().login(account, password).subscribe(u -> { }, e -> { });
        // Steps at most 100 times. If login never clears the visitor flag, the click still happens
        // as a visitor and the test's later asserts fail.
        for (int i = 0; i < 100 && PreferenceManager.getInstance().isVisitor(); i++) device.step();
        find(device.front().getWindow().getDecorView(), item, null).performClick();
        // Two seconds let the opened section fetch and show its data before the caller asserts.
        device.run(Duration.ofSeconds(2));
        return device.front();
    }

    String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pupilReadsPicturesAndVoiceOfAConversationAndSendsAText() throws Exception {
        Activity chat = open("liming", "lm2024", "message_layout");
        RecyclerView contacts = chat.findViewById(R.id.contact_list);
        RecyclerView messages = chat.findViewById(R.id.message_list);
        // The pupil has a single contact, his mother.
        assertEquals(1, contacts.getAdapter().getItemCount());
        assertNotNull(find(contacts, "user_name", "李明妈妈"));
        // Reads the adapter's own list, so the check does not depend on which rows are laid out.
        List<ChatMsg> shown = ((MessageAdapter) messages.getAdapter()).mData;
        assertEquals(5, shown.size());
        // Message 3 is the picture; a non-empty file means its attachment was downloaded.
        assertTrue(new File(shown.get(3).mediaContent.filePath).length() > 0);
        find(messages, "chat_image", null).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.previewVp));
        // Dismissed so that the voice and send steps run with no dialog covering the chat.
        ShadowDialog.getLatestDialog().dismiss();

        // Gives every media source a 1000 ms duration and no preparation delay, so Robolectric's
        // MediaPlayer can prepare and play the voice file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        find(messages, "chat_voice", null).performClick();
        device.run(Duration.ofMillis(500));
        assertTrue(new File(shown.get(4).mediaContent.filePath).length() > 0);
        assertTrue(MediaPlayerUtil.getInstance().isPlaying());
        // String.valueOf turns a missing toast into "null", so the check also passes when no toast
        // was shown.
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("音频播放失败"));

        ((EditText) chat.findViewById(R.id.edit_message)).setText("收到，谢谢妈妈");
        assertTrue(chat.findViewById(R.id.btn_sned).isEnabled());
        chat.findViewById(R.id.btn_sned).performClick();
        device.run(Duration.ofSeconds(1));
        // Read again after the send, since the adapter may hold a new list.
        shown = ((MessageAdapter) messages.getAdapter()).mData;
        assertEquals(6, shown.size()); // shown once
        assertEquals("收到，谢谢妈妈", shown.get(5).msg);
        // The input box is cleared once the message is sent.
        assertEquals("", text(chat, R.id.edit_message));
        // The server also stored the message, not just the screen.
        assertTrue(backend.admin("state").contains("收到，谢谢妈妈"));
    }

    @Test
    public void leavePageGetsTheSessionCookieAndItsIschoolCallsAnswered() {
        Activity page = open("liming", "lm2024", "leave_layout");
        WebView web = page.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/webview/webview_login/leaveBp/index/leaveBp"));
        // The first cookie in OkGo's store is the session cookie set by the login in open().
        Cookie session = OkGo.getInstance().getCookieJar().getCookieStore().getAllCookie().get(0);
        String cookies = CookieManager.getInstance().getCookie("http://127.0.0.1:" + backend.server.port() + "/");
        // The WebView's CookieManager must carry that same name=value for the backend's host and
        // port, or the page would load logged out.
        assertTrue(cookies, cookies.contains(session.name() + "=" + session.value()));

        WebViewClient client = shadowOf(web).getWebViewClient();
        String[][] calls = {
                {"getUid?cmdSeq=1", "onShouxinerSchemeCallback(1,{\"resultCode\":0,\"resultMsg\":\"\",\"uid\":\"3001\"})"},
                {"getCurrentGroupId?cmdSeq=2", "onShouxinerSchemeCallback(2,{\"resultCode\":0,\"resultMsg\":\"\",\"groupId\":\"3201\"})"},
                {"getPages?cmdSeq=3", "onShouxinerSchemeCallback(3,{\"resultCode\":0,\"resultMsg\":\"\",\"list\":[]})"},
                {"open?cmdSeq=a4&uri=ftp%3A%2F%2Fx", "onShouxinerSchemeCallback(\"a4\",{\"resultCode\":1,\"resultMsg\":\"不支持的URI: ftp:\\/\\/x\"})"},
                {"open?cmdSeq=5&uri=http%3A%2F%2F127.0.0.1%2Fnews", "onShouxinerSchemeCallback(5,{\"resultCode\":0,\"resultMsg\":\"\"})"},
        };
        for (String[] call : calls) {
            // True means the app handled the ischool URL and the WebView does not load it.
            assertTrue(client.shouldOverrideUrlLoading(web, "ischool://function/" + call[0]));
            assertEquals("javascript:" + call[1], shadowOf(web).getLastEvaluatedJavascript());
        }
        // The accepted http open starts another page; 300 ms let it come to the front.
        device.run(Duration.ofMillis(300));
        assertEquals("http://127.0.0.1/news", shadowOf((WebView) device.front().findViewById(R.id.webView)).getLastLoadedUrl());
        // Closing that page brings back the leave page for the remaining commands.
        device.front().finish();
        device.run(Duration.ofMillis(300));

        client.shouldOverrideUrlLoading(web, "ischool://function/getCommands?cmdSeq=6");
        String commands = shadowOf(web).getLastEvaluatedJavascript();
        for (String name : new String[]{"getCommands", "getPages", "open", "close", "getUid", "getCurrentGroupId"}) {
            // All six commands must appear in the list, each with cmdVer 1.
            assertTrue(commands, commands.contains("{\"cmdName\":\"" + name + "\",\"cmdVer\":1}"));
        }
        client.shouldOverrideUrlLoading(web, "ischool://function/close?cmdSeq=7");
        // close finishes the leave page itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void teacherReadsAndReportsRepairsAMissingFieldRefused() throws Exception {
        Activity repairs = open("wangfang", "wf2024", "repair_layout");
        RecyclerView list = repairs.findViewById(R.id.repairRv);
        // Both of the teacher's repairs are listed under the default filter.
        assertEquals(2, list.getAdapter().getItemCount());
        repairs.findViewById(R.id.waitingVerifyLayout).performClick();
        // The waiting-for-verification filter leaves one of them.
        assertEquals(1, list.getAdapter().getItemCount());
        repairs.findViewById(R.id.allLayout).performClick();
        device.run(Duration.ofMillis(300));
        ((android.view.View) find(list, "repairDeviceNameTv", "教室投影仪").getParent()).performClick();
        device.run(Duration.ofSeconds(1));
        // The detail screen shows the tapped repair's item name.
        assertEquals("教室投影仪", text(device.front(), R.id.repairNameTv));
        device.front().finish();
        device.run(Duration.ofMillis(300));

        repairs.findViewById(R.id.createLayout).performClick();
        device.run(Duration.ofMillis(500));
        Activity report = device.front();
        // Counts toasts before the first tap, so the next check can tell that none was added.
        int toasts = ShadowToast.shownToastCount();
        report.findViewById(R.id.reportBtn).performClick(); // no item name: nothing is sent, nothing said
        device.run(Duration.ofMillis(500));
        assertEquals(toasts, ShadowToast.shownToastCount());
        ((EditText) report.findViewById(R.id.reportStuffNameEt)).setText("黑板");
        report.findViewById(R.id.reportBtn).performClick(); // no content: the server refuses
        device.run(Duration.ofMillis(500));
        // With an item name but no content, the server's refusal text is shown as a toast.
        assertEquals("请填写报修物品和内容", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.reportContentEt)).setText("黑板表面开裂。");
        report.findViewById(R.id.reportBtn).performClick();
        device.run(Duration.ofSeconds(1));
        assertEquals("报修已提交", ShadowToast.getTextOfLatestToast());
        // A successful report closes the report screen.
        assertTrue(report.isFinishing());
        // Back on the list, the new repair makes three.
        assertEquals(3, list.getAdapter().getItemCount());
        // Counts occurrences of "黑板" in the state as the number of split pieces minus one. For
        // example, a single occurrence splits into 2 pieces, giving 1. The -1 limit keeps trailing
        // empty pieces, so an occurrence at the very end still counts. Exactly one proves the
        // refused taps stored nothing.
        assertEquals(1, backend.admin("state").split("\"黑板\"", -1).length - 1);
    }

    @Test
    public void teacherSeesOneHomeworkList() {
        Activity hw = open("wangfang", "wf2024", "homework_layout");
        RecyclerView subjects = hw.findViewById(R.id.recy_homework_subject);
        // The teacher gets one subject entry, her own homework list, rather than one per subject.
        assertEquals(1, subjects.getAdapter().getItemCount());
        assertNotNull(find(subjects, "tv_subject", "我的作业"));
        assertEquals(1, ((RecyclerView) hw.findViewById(R.id.recy_homework_content)).getAdapter().getItemCount()); // her own
    }
}
