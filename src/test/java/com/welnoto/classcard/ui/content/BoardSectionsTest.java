/*
 * Robolectric tests that open each section screen from the board menu as a visitor and check what
 * it shows when loaded, paged, failing or offline. They drive a Device directly: setUp launches it
 * and runs it for a second, open() taps a menu item by its resource entry name and runs two more
 * seconds, and each touch is followed by running the device so loads can finish. find() walks the
 * view tree by entry name and text, spinning() looks for a visible ProgressBar in a refresh
 * layout, drag() sends gestures, and deadServer() points HostHelper at a closed local port so
 * later loads fail. Tests that install a TestScheduler have it undone in resetRx.
 */
package com.welnoto.classcard.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welnoto.classcard.Device;
import com.welnoto.classcard.R;
import com.welnoto.classcard.StandInBackend;
import com.welnoto.classcard.model.AlbumCaheInfo;
import com.welnoto.classcard.ui.classfrag.album.ClassAlbumAdapter;
import com.welnoto.classcard.util.ACache;
import com.welnoto.classcard.util.HostHelper;
import com.welnoto.classcard.util.TimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The board's sections a visitor opens from the menu: school, class, course table, homework, recipe, meeting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BoardSectionsTest {
    @Rule
    public StandInBackend backend = new StandInBackend();
    Device device;

    @Before
    public void board() throws Exception {
        device = new Device();
        device.launch();
        device.run(Duration.ofSeconds(1));
    }

    @After
    public void resetRx() {
        // Clears any scheduler handler a test installed, so the next test gets the normal
        // computation scheduler.
        RxJavaPlugins.reset();
    }

    /** Taps the board's menu item and lets the section load. */
    Activity open(String item) {
        tap(device.front(), item);
        device.run(Duration.ofSeconds(2));
        return device.front();
    }

    void tap(Activity a, String id) {
        // A name that isn't found among the shown views gives null here and a NullPointerException
        // on the click.
        find(a.getWindow().getDecorView(), id, null).performClick();
        device.run(Duration.ofMillis(600));
    }

    /** The first shown view with the id NAME (any when null) and, when given, the text TEXT. */
    static View find(View v, String name, String text) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return null;
        // getId() > 0 skips views without an id, for which getResourceEntryName would throw.
        if ((name == null || v.getId() > 0 && name.equals(v.getResources().getResourceEntryName(v.getId())))
                && (text == null || v instanceof TextView && text.equals(((TextView) v).getText().toString()))) return v;
        // Depth-first over children in order, so the first match in that order wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), name, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean spinning(ViewGroup refreshLayout) {
        for (int i = 0; i < refreshLayout.getChildCount(); i++) {
            View c = refreshLayout.getChildAt(i);
            // Only direct children count; a ProgressBar nested deeper is not seen.
            if (c instanceof ProgressBar && c.getVisibility() == View.VISIBLE) return true;
        }
        return false;
    }

    /** A finger drag of DY pixels on a refresh layout: down pulls to refresh, up loads more. */
    void drag(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        // Starts at the layout's centre; for dy -300 the move is 150 px up and the release 300 px
        // up.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        device.run(Duration.ofSeconds(1));
    }

    void deadServer() {
        // Requests that take their host from HostHelper after this go to port 9 on loopback rather
        // than the backend, so they fail.
        HostHelper.setDomain("127.0.0.1:9");
    }

    @Test
    public void schoolShowsItsIntroductionAndTeachers() {
        Activity school = open("school_layout");
        String screen = device.screen();
        // The screen text quotes each string, so the quotes ensure the title matches a whole text.
        assertTrue(screen, screen.contains("\"星河实验小学简介\"") && !screen.contains("暂无数据"));
        tap(school, "layout_teacher_honor");
        assertNotNull(find(school.getWindow().getDecorView(), "name", "刘洋"));
        // Clicking a teacher's picture shows that teacher's grade text.
        find(school.getWindow().getDecorView(), "frame_img", null).performClick();
        assertEquals("【班主任-语文教研组长】", ((TextView) find(school.getWindow().getDecorView(), "grade", null)).getText().toString());
    }

    @Test
    public void schoolTeachersPageAndEveryFailedLoadEndsItsSpinner() throws Exception {
        // Adding 18 teachers to the default three gives 21: a first page of 20 and one more after
        // load-more.
        for (int i = 0; i < 18; i++) {
            backend.admin("set", "path", "users[]", "value", "{\"uid\":" + (2100 + i) + ",\"account\":\"t" + i
                    + "\",\"password\":\"x\",\"name\":\"教师" + i + "\",\"role\":\"teacher\",\"classes\":[]}");
        }
        Activity school = open("school_layout");
        tap(school, "layout_teacher_honor");
        ViewGroup layout = (ViewGroup) find(school.getWindow().getDecorView(), "swipeLayout", null);
        RecyclerView grid = (RecyclerView) find(layout, "recycler_teacher", null);
        assertEquals(20, grid.getAdapter().getItemCount());
        grid.scrollToPosition(19);
        device.run(Duration.ofMillis(300));
        drag(layout, -300);
        assertEquals(21, grid.getAdapter().getItemCount());

        // From here the refresh fails; its spinner must still stop and the empty view must appear.
        deadServer();
        grid.scrollToPosition(0);
        device.run(Duration.ofMillis(300));
        drag(layout, 300);
        assertFalse(spinning(layout));
        assertNotNull(find(school.getWindow().getDecorView(), "textView_empty", null));

        grid.scrollToPosition(20);
        device.run(Duration.ofMillis(300));
        // A load-more against the failing server, after which a touch on a teacher must still open
        // the detail.
        drag(layout, -300); // fails; a touch on a teacher then reaches the grid again
        View teacher = grid.getLayoutManager().findViewByPosition(20).findViewById(R.id.frame_img);
        int[] at = new int[2], of = new int[2];
        layout.getLocationInWindow(of);
        teacher.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Coordinates are relative to the layout, which receives the events, and land 10 px inside
        // the teacher's picture.
        float x = at[0] - of[0] + 10, y = at[1] - of[1] + 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        device.run(Duration.ofMillis(300));
        assertNotNull(find(school.getWindow().getDecorView(), "detail", null));
    }

    @Test
    public void classAlbumPreviewsFullSizeAndCachesEveryDownloadedPhoto() throws Exception {
        // Adding 27 photos to the default four gives 31: a first page of 30 and one more after
        // load-more.
        for (int i = 0; i < 27; i++) {
            backend.admin("set", "path", "album[]", "value", "{\"id\":" + (100 + i) + ",\"classId\":\"3201\",\"file\":\"album/a1.jpg\"}");
        }
        Activity cls = open("class_layout");
        device.run(Duration.ofSeconds(2));
        ViewGroup layout = (ViewGroup) find(cls.getWindow().getDecorView(), "refreshLayout_album", null);
        RecyclerView grid = (RecyclerView) find(layout, "recycler", null);
        assertEquals(30, grid.getAdapter().getItemCount());
        ACache cache = ACache.get(cls);
        // The cache stores the count under SIZE_KEY and each photo under CACHE_KEY followed by its
        // index, 0 to 29.
        assertEquals("30", cache.getAsString("com.welnoto.classcard.AlbumInfo_SIZE_KEY"));
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            AlbumCaheInfo photo = (AlbumCaheInfo) cache.getAsObject("com.welnoto.classcard.AlbumInfo_CACHE_KEY" + i);
            // Each cached entry points to a non-empty downloaded file; the ids list checks that
            // the 30 entries are distinct.
            assertTrue(new File(photo.cachePath).length() > 0);
            if (!ids.contains(photo.id)) ids.add(photo.id);
        }
        assertEquals(30, ids.size());

        grid.getChildAt(0).findViewById(R.id.avatar).performClick();
        ViewPager pages = ShadowDialog.getLatestDialog().findViewById(R.id.previewVp);
        // The preview dialog pages over all 30 loaded photos.
        assertEquals(30, pages.getAdapter().getCount());
        ShadowDialog.getLatestDialog().dismiss();

        grid.scrollToPosition(29);
        device.run(Duration.ofMillis(300));
        drag(layout, -300);
        assertEquals(31, grid.getAdapter().getItemCount());

        tap(cls, "layout_teacher_style");
        assertNotNull(find(cls.getWindow().getDecorView(), "name", "张伟"));
    }

    @Test
    public void classAlbumOfflineShowsThePhotosCachedOnAnEarlierVisit() {
        Activity cls = open("class_layout");
        device.run(Duration.ofSeconds(2)); // the class's four photos are downloaded and cached
        cls.finish();
        device.run(Duration.ofMillis(300));

        deadServer();
        // With no active network either, the screen has to fall back on the cache.
        shadowOf((ConnectivityManager) cls.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Retries scheduled on the computation scheduler now wait on this TestScheduler; three 10
        // s steps run them all.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        cls = open("class_layout");
        for (int retry = 0; retry < 3; retry++) {
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            device.run(Duration.ofMillis(500));
        }
        RecyclerView grid = (RecyclerView) find(cls.getWindow().getDecorView(), "recycler", null);
        List<AlbumCaheInfo> shown = ((ClassAlbumAdapter) grid.getAdapter()).getData();
        assertEquals(4, shown.size());
        for (AlbumCaheInfo photo : shown) assertTrue(new File(photo.cachePath).length() > 0);
    }

    @Test
    public void courseTableDrawsTheWeekWithTodayMarked() {
        Activity table = open("schedule_layout");
        LinearLayout head = table.findViewById(R.id.weekNames);
        assertEquals(8, head.getChildCount()); // the date, then Monday to Sunday
        for (int day = 1; day <= 7; day++) {
            int colour = ((TextView) head.getChildAt(day)).getCurrentTextColor();
            // Only today's header is red; TimeUtil.getWeekDay's 1 to 7 lines up with header
            // children 1 to 7.
            assertEquals(day == TimeUtil.getWeekDay(), colour == Color.parseColor("#FF0000"));
            // Each day's panel holds six lessons.
            assertEquals(6, ((ViewGroup) find(table.getWindow().getDecorView(), "weekPanel_" + day, null)).getChildCount());
        }
        assertTrue(device.screen().contains("\"语文 王芳 三年级二班\""));
    }

    @Test
    public void courseTableFailureWarnsOnTheScreen() {
        deadServer();
        open("schedule_layout");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("获取课程表信息失败"));
    }

    @Test
    public void homeworkListsTheChosenSubjectWithTheFirstItemsDetail() {
        Activity hw = open("homework_layout");
        RecyclerView subjects = hw.findViewById(R.id.recy_homework_subject);
        RecyclerView items = hw.findViewById(R.id.recy_homework_content);
        // Five subjects with "全部" first and selected; the first item's detail is shown with one
        // picture.
        assertEquals(5, subjects.getAdapter().getItemCount());
        assertEquals("全部", ((TextView) subjects.getChildAt(0).findViewById(R.id.tv_subject)).getText().toString());
        assertTrue(subjects.getChildAt(0).findViewById(R.id.layout_subject).isSelected());
        assertEquals(4, items.getAdapter().getItemCount());
        assertEquals("背诵课文《秋天的雨》第二、三自然段，并完成练习册第12页。", ((TextView) hw.findViewById(R.id.content)).getText().toString());
        assertEquals(1, ((ViewGroup) hw.findViewById(R.id.ll_img)).getChildCount());

        ((SmartRefreshLayout) hw.findViewById(R.id.refreshLayout)).autoRefresh(); // "全部" comes once again
        device.run(Duration.ofSeconds(1));
        // Still five after the refresh, so the all-subjects entry isn't added a second time.
        assertEquals(5, subjects.getAdapter().getItemCount());

        ((View) find(subjects, "tv_subject", "数学").getParent()).performClick();
        device.run(Duration.ofSeconds(1));
        assertEquals(1, items.getAdapter().getItemCount());
        assertEquals("完成口算练习第8页，并整理错题。", ((TextView) hw.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void homeworkOfASubjectWithoutAnyShowsEmptyAndStopsTheSpinner() throws Exception {
        // Adds a subject that no homework refers to.
        backend.admin("set", "path", "subjects[]", "value", "{\"id\":\"5\",\"name\":\"音乐\"}");
        Activity hw = open("homework_layout");
        ((View) find(hw.findViewById(R.id.recy_homework_subject), "tv_subject", "音乐").getParent()).performClick();
        device.run(Duration.ofSeconds(1));
        assertFalse(spinning(hw.findViewById(R.id.refreshLayout_content)));
        assertEquals(View.GONE, hw.findViewById(R.id.layout_detail).getVisibility());
        assertNotNull(find(hw.findViewById(R.id.emptyView02), "textView_empty", null));
    }

    @Test
    public void weeklyRecipeShowsMealsByDayWithTodayMarked() {
        Activity recipe = open("recipe_layout");
        String screen = device.screen();
        assertTrue(screen, screen.contains("\"早餐\"") && screen.contains("\"米饭、番茄炒蛋、红烧鸡块、紫菜汤\"") && screen.contains("\"--\""));
        int today = 0;
        List<View> cells = new ArrayList<>();
        collect(recipe.findViewById(R.id.menu_panel), cells);
        for (View c : cells) {
            // Today's cells use color_4943f5; the test expects three of them.
            if (((TextView) c).getCurrentTextColor() == recipe.getResources().getColor(R.color.color_4943f5)) today++;
        }
        assertEquals(3, today);
    }

    @Test
    @Config(qualifiers = "+xhdpi")
    public void weeklyRecipeTextKeepsItsSizeOnADenseScreen() {
        Activity recipe = open("recipe_layout");
        List<View> cells = new ArrayList<>();
        collect(recipe.findViewById(R.id.menu_panel), cells);
        for (View c : cells) {
            // getTextSize is in pixels; on xhdpi each cell must stay at or below the xs16
            // dimension resolved for the same density.
            assertTrue(((TextView) c).getTextSize() <= recipe.getResources().getDimension(R.dimen.xs16));
        }
    }

    static void collect(View v, List<View> out) {
        if (v instanceof TextView) out.add(v);
        // Depth-first, and unlike find() it includes hidden views.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void meetingBoardShowsTheRunningMeetingAndPollsItsCheckIns() throws Exception {
        // Installed before opening so the check-in poll runs on this clock; each 5 s step triggers
        // one poll.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        Activity meeting = open("meeting_layout");
        assertEquals("家长委员会例会", ((TextView) meeting.findViewById(R.id.nameTv)).getText().toString());
        assertNotNull(((ImageView) meeting.findViewById(R.id.qrIv)).getDrawable());
        assertEquals("未签到：2人", ((TextView) meeting.findViewById(R.id.unCheckInTv)).getText().toString());
        assertEquals("已签到：2人", ((TextView) meeting.findViewById(R.id.checkInTv)).getText().toString());

        // Gives the second member a check-in a minute ago, which moves one person from unchecked
        // to checked.
        backend.admin("set", "path", "meetings.0.members.1", "value", "{\"uid\":2002,\"registe\":\"-1m\"}");
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        device.run(Duration.ofSeconds(1));
        assertEquals("未签到：1人", ((TextView) meeting.findViewById(R.id.unCheckInTv)).getText().toString());
        assertNotNull(find(meeting.findViewById(R.id.checkInRv), null, "张伟"));
    }
}
