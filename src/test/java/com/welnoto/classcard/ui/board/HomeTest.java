/*
 * Robolectric tests for the board's home screen: the notices list with pull-to-refresh and
 * load-more, the detail screen a notice opens, the album carousel and its preview dialog, weather
 * polling, and the current-lesson card. setUp only builds the Board, so each test can put data on
 * the backend with board.set() before calling board.start(). The helpers read whatever screen is
 * in front: view() and text() look up by id, notices() counts the list's adapter, drag() sends a
 * down-move-up gesture, and tapNotice() clicks a row and waits for the detail screen. Behaviour
 * driven by time is reached by advancing board.clock and then waiting with board.until() or
 * board.pass().
 */
package com.welnoto.classcard.ui.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welnoto.classcard.R;
import com.welnoto.classcard.StandInBackend;
import com.welnoto.classcard.util.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** Job: the board's home: notices, class album, weather and the current lesson. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HomeTest {
    @Rule
    public StandInBackend backend = new StandInBackend();
    private Board board;

    @Before
    public void setUp() throws Exception {
        board = new Board(backend);
    }

    @After
    public void tearDown() {
        board.close();
    }

    /**
     * Generic so callers can assign without a cast; a wrong T fails with ClassCastException at the
     * assignment.
     */
    private <T extends View> T view(int id) {
        return board.front().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int notices() {
        // A list without an adapter yet throws NullPointerException, so this is only called after
        // start().
        return ((RecyclerView) view(R.id.recy)).getAdapter().getItemCount();
    }

    /**
     * Three events at x 20: press at fromY, move to toY after 50 ms, release after 100 ms; fromY
     * above toY pulls down to refresh, the reverse pushes up to load more.
     */
    private void drag(int id, float fromY, float toY) {
        View v = view(id);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, toY, 0));
    }

    private void tapNotice(int row) {
        RecyclerView list = view(R.id.recy);
        // findViewHolderForAdapterPosition returns null for rows that aren't laid out, so callers
        // scroll the row into view first.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.layout_info_item).performClick();
        board.until("DetailedInfoActivity", Duration.ofSeconds(1));
        // The extra 500 ms lets the detail screen's content load before the assertions read it.
        board.pass(Duration.ofMillis(500));
    }

    /** One lesson a day, begun 10 minutes ago. */
    private void setTimetable(String subject) throws Exception {
        String day = "[\"" + subject + "\"]";
        // (day + ",").repeat(6) + day gives seven one-lesson days with no trailing comma;
        // firstStart "-10m" with 40-minute lessons means the first lesson is already running at
        // start.
        board.set("timetable", "{\"firstStart\":\"-10m\",\"lessonMinutes\":40,\"breakMinutes\":10,\"classes\":{\"3201\":["
                + (day + ",").repeat(6) + day + "]}}");
    }

    @Test
    public void noticesRefreshLoadMoreAndOpenWithTheirHtmlAndPictures() throws Exception {
        board.start();
        // The default backend data holds four notices.
        assertEquals(4, notices());
        StringBuilder list = new StringBuilder("[");
        // Builds 25 notices with ids 1 to 25, each dated i hours ago; only the first has
        // attachments, two album pictures.
        for (int i = 1; i <= 25; i++) {
            list.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"title\":\"通知").append(i)
                    .append("\",\"date\":\"-").append(i).append("h\",\"image\":\"\",\"content\":\"<p>第").append(i)
                    .append("条</p>\",\"attachments\":").append(i == 1 ? "[\"album/a1.jpg\",\"album/a2.jpg\"]" : "[]").append("}");
        }
        board.set("notices", list.append("]").toString());

        drag(R.id.refreshLayout, 100, 500);
        // A refresh loads one page, 20 of the 25.
        board.until(() -> notices() == 20, Duration.ofSeconds(2), "refreshed");
        board.clock.advanceTimeBy(1, TimeUnit.MINUTES); // notices and album reloaded; 4 photos leave the notices' paging alone
        board.pass(Duration.ofMillis(500));
        ((RecyclerView) view(R.id.recy)).scrollToPosition(19);
        board.pass(Duration.ofMillis(200));
        // Going from y 500 to 100 is an upward push at the end of the list, which loads the
        // remaining 5 for 25 in all.
        drag(R.id.refreshLayout, 500, 100);
        board.until(() -> notices() == 25, Duration.ofSeconds(2), "the next page");

        ((RecyclerView) view(R.id.recy)).scrollToPosition(0);
        board.pass(Duration.ofMillis(200));
        // Scrolling back first keeps row 0 laid out for tapNotice().
        tapNotice(0);
        assertEquals("通知1", text(R.id.content_title));
        // The WebView receives the notice's HTML content unchanged through loadDataWithBaseURL.
        assertEquals("<p>第1条</p>", shadowOf((android.webkit.WebView) view(R.id.webview)).getLastLoadDataWithBaseURL().data);
        // ll_attach holds one child per attachment, two for the first notice.
        assertEquals(2, ((ViewGroup) view(R.id.ll_attach)).getChildCount());
        // iv_left leaves the detail screen and returns to MainActivity.
        view(R.id.iv_left).performClick();
        board.until("MainActivity", Duration.ofSeconds(1));

        tapNotice(1);
        assertEquals("通知2", text(R.id.content_title));
        assertEquals("a notice with no pictures", 0, ((ViewGroup) view(R.id.ll_attach)).getChildCount());
    }

    @Test
    public void albumCarouselWithItsFullSizePreview() {
        board.start();
        ViewPager photos = view(R.id.photo);
        // Waits until the carousel's adapter has at least one page before pressing next.
        board.until(() -> photos.getAdapter() != null && photos.getAdapter().getCount() > 0, Duration.ofSeconds(2), "album");
        view(R.id.photo_next).performClick();
        board.pass(Duration.ofMillis(200));
        // getRealItem gives the index within the album, not the cycling pager's own position; one
        // press from photo 0 gives 1.
        int shown = ((com.welnoto.classcard.widgets.viewpager.HorizontalInfiniteCycleViewPager) photos).getRealItem();
        assertEquals(1, shown);
        // Clicks the first child page that has a click listener, which opens the preview dialog.
        for (int i = 0; i < photos.getChildCount(); i++) {
            if (photos.getChildAt(i).hasOnClickListeners()) {
                photos.getChildAt(i).performClick();
                break;
            }
        }
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview != null && preview.isShowing());
        assertEquals("every photo of the class", 4, ((ViewPager) preview.findViewById(R.id.previewVp)).getAdapter().getCount());
    }

    @Test
    public void albumCarouselGoesOnAtTheLastPage() throws Exception {
        // Appends photos 5 to 8 to the class album, for eight photos with the default four.
        for (int id = 5; id <= 8; id++) board.set("album[]", "{\"id\":" + id + ",\"classId\":\"3201\",\"file\":\"album/a1.jpg\"}");
        board.start();
        ViewPager photos = view(R.id.photo);
        board.until(() -> photos.getAdapter() != null && photos.getAdapter().getCount() > 0, Duration.ofSeconds(2), "album");
        for (int i = 0; i < 4; i++) { // at photo 3 of 8 the press asks for more, and there are none
            view(R.id.photo_next).performClick();
            board.pass(Duration.ofMillis(300));
        }
        // Waits until the presenter logs an empty next page before making the last press.
        board.until(() -> ShadowLog.getLogsForTag("HomePresenter").stream().anyMatch(l -> l.msg.equals("list size:0")), Duration.ofSeconds(2), "the next page");
        view(R.id.photo_next).performClick();
        board.pass(Duration.ofMillis(300));
        // Reads the real album position after the final press, so an empty next page must not stop
        // the carousel.
        assertEquals(4, ((com.welnoto.classcard.widgets.viewpager.HorizontalInfiniteCycleViewPager) photos).getRealItem());
    }

    @Test
    public void weatherComesAfterItsRandomDelay() throws Exception {
        board.start();
        // Advances 300 s so that the first weather fetch, which waits a random delay, falls inside
        // that span.
        board.clock.advanceTimeBy(300, TimeUnit.SECONDS);
        board.until(() -> text(R.id.city).equals("海淀"), Duration.ofSeconds(2), "weather");
        assertEquals("24", text(R.id.tv_tmp));
        assertEquals("晴", text(R.id.tmp_status));
        // The forecast list shows five day rows.
        assertEquals(5, ((RecyclerView) view(R.id.recy_tmp)).getAdapter().getItemCount());
        // today turns rainy and then clear again: today's row drops the rain icons
        board.set("weatherDays", "[{\"tempMax\":\"20\",\"tempMin\":\"12\",\"textDay\":\"小雨\"}]");
        // 1800 s, half an hour, brings the next scheduled fetch, which reads the rainy answer set
        // above.
        board.clock.advanceTimeBy(1800, TimeUnit.SECONDS);
        board.until(() -> text(R.id.tmp_status).equals("小雨"), Duration.ofSeconds(2), "the rainy forecast");
        board.set("weatherDays", "[{\"tempMax\":\"24\",\"tempMin\":\"13\",\"textDay\":\"晴\"}]");
        board.clock.advanceTimeBy(1800, TimeUnit.SECONDS);
        board.until(() -> text(R.id.tmp_status).equals("晴"), Duration.ofSeconds(2), "the clear forecast");
        RecyclerView days = view(R.id.recy_tmp);
        // Today's row has no status drawable after the clear forecast, so the rain icon from the
        // previous answer was not kept.
        assertEquals(null, ((ImageView) days.getChildAt(0).findViewById(R.id.img_status)).getDrawable());
    }

    @Test
    public void weatherPollingGoesOnAfterAFailedFetch() throws Exception {
        board.set("weatherDays", "[{\"tempMax\":{}}]"); // an answer the app can't read, also on each retry
        board.start();
        // Each check advances the clock by a minute, so polling is run forward until a failure is
        // logged; 10 s bounds the real wait.
        board.until(() -> {
            board.clock.advanceTimeBy(60, TimeUnit.SECONDS);
            return ShadowLog.getLogsForTag("HomePresenter").stream().anyMatch(l -> l.msg.startsWith("获取天气信息失败"));
        }, Duration.ofSeconds(10), "a failed fetch");
        // Now a readable answer; the loop advances again until the city appears, which shows the
        // polling timer survived the failure.
        board.set("weatherDays", "[{\"tempMax\":\"24\",\"tempMin\":\"13\",\"textDay\":\"晴\"}]");
        board.until(() -> {
            board.clock.advanceTimeBy(60, TimeUnit.SECONDS);
            return text(R.id.city).equals("海淀");
        }, Duration.ofSeconds(10), "the next half-hourly fetch");
    }

    @Test
    public void theLessonCardFollowsTheTimetableAndWaitsForALogout() throws Exception {
        setTimetable("英语");
        board.start();
        board.until(() -> text(R.id.subject).equals("英语"), Duration.ofSeconds(2), "lesson");
        assertEquals("正在上课", text(R.id.class_status));
        assertEquals("刘洋", text(R.id.teacher_name));

        // a timetable push while a pupil is logged in is taken only after the logout
        PreferenceManager.getInstance().setUserType("student");
        setTimetable("音乐");
        // Builds the broadcast the push channel delivers: type billboard_notify with category 1,
        // the category PushTest uses for a timetable refresh.
        Bundle args = new Bundle();
        args.putString("type", "billboard_notify");
        args.putString("content", "{\"category\":1}");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("net.caldara.isus.command").putExtra("args", args));
        board.pass(Duration.ofMillis(500));
        // The old subject is still shown because the push isn't applied while a pupil is logged
        // in.
        assertEquals("英语", text(R.id.subject));
        // Logging out lets the held timetable load, which the wait below sees as the new subject.
        PreferenceManager.getInstance().logout();
        board.until(() -> text(R.id.subject).equals("音乐"), Duration.ofSeconds(2), "lesson after logout");
    }

    @Test
    public void emptyAndFailingAnswers() throws Exception {
        // Empty answers for notices, album and weather alike.
        board.set("notices", "[]");
        board.set("album", "[]");
        board.set("weatherDays", "[]");
        board.start();
        assertEquals(0, notices());
        // device.screen() gives the screen as text, used as the assertion message when a check
        // fails.
        String screen = board.device.screen();
        assertTrue(screen, screen.contains("暂无数据") && screen.contains("暂无相册"));
        board.clock.advanceTimeBy(300, TimeUnit.SECONDS);
        // With an empty weather list, the first fetch ends in the error toast instead of a
        // forecast.
        board.until(() -> "获取天气信息失败：数据不可用".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(2), "weather error");

        board.set("notices", "[{\"id\":9,\"title\":\"停水通知\",\"date\":\"-1h\",\"image\":\"\",\"content\":\"<p>明日停水</p>\"}]");
        drag(R.id.refreshLayout, 100, 500);
        board.until(() -> notices() == 1, Duration.ofSeconds(2), "a notice");
        // The notice is listed, but with the server stopped its detail can't load, so the detail
        // screen shows its empty and error views.
        backend.server.stop();
        tapNotice(0);
        assertEquals(View.VISIBLE, view(R.id.empty_view).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.textView_error).getVisibility());
    }
}
