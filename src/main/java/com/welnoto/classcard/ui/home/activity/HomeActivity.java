/*
 * Runs a home screen that shows a clock, a grid of seven menu entries and a banner pager that
 * advances itself. onCreate binds views first, then builds the menu and the banner pages and
 * starts a Timer. The Timer's background task posts a message each period to a Handler on the main
 * thread, and that Handler moves the pager. A minute-tick broadcast refreshes the clock. Banner
 * pages report a pause through callBack, which makes the timer thread wait seven seconds and
 * resume from the page in view. onDestroy unregisters the receiver and stops the timer and the
 * handler.
 */
package com.welnoto.classcard.ui.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.model.MenuModelLegacy;
import com.welnoto.classcard.testannotation.TabManager;
import com.welnoto.classcard.ui.home.adapter.MenuAdapter;
import com.welnoto.classcard.ui.table.CourseTableActivity;
import com.welnoto.classcard.util.TimeUtil;
import com.welnoto.classcard.util.ToastyUtil;
import com.welnoto.classcard.widgets.banner.BannerEntity;
import com.welnoto.classcard.widgets.banner.OnBannerClickListener;
import com.welnoto.classcard.widgets.newbanner.AdapterViewPager;
import com.welnoto.classcard.widgets.newbanner.ContentFragment;
import com.welnoto.classcard.widgets.newbanner.PauseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener, MenuAdapter.OnItemClickListener,
        OnBannerClickListener, PauseListener {

    private TextView mTvClassName;
    private TextView mTvOrder;
    private TextView mTvTime;
    private TextView mTvCourseName;
    private TextView mTvNowTime;
    private TextView mTvDateWeek;
    private Button mBtnLookCourseTab;
    private RecyclerView mRecyclerView;
    private RelativeLayout mLayoutMenu;
    private List<MenuModelLegacy> mModelList;
    private MenuAdapter mAdapter;
    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    /**
     * Next page the handler will show; written both by the timer thread while pausing and by the
     * main-thread handler.
     */
    private int mCurrentIndex = 0;

    private PagerAdapter mPageAdapter;
    private LinearLayout mLayoutTitleBig;
    private RelativeLayout mLayoutTitleSmall;
    private TextView mTvClassNameSmall;
    private TextView mTvCourseNameSmall;

    /**
     * Set on the main thread by callBack, then read and cleared by the timer thread.
     */
    private boolean isPause = false;
    private final int PAUSE_MSG_CODE = 0x00000010;
    private final int START_MSG_CODE = 0x00000011;
    private MyHandler mHandler;
    private Timer mTimer;
    /**
     * Parallel to names: entry i pairs names[i] with resIds[i], and initData reads exactly seven
     * of each.
     */
    private int[] resIds = {R.mipmap.icon_setting, R.mipmap.icon_login, R.mipmap.icon_course,
            R.mipmap.icon_info, R.mipmap.icon_search, R.mipmap.icon_learn, R.mipmap.icon_entertainment};
    private String[] names = {"设置", "登录", "课程内容", "课程信息", "信息查询", "学习", "娱乐"};

    /**
     * Time-tick broadcasts arrive once a minute, so the HH:mm clock and the date line are
     * refreshed without a polling timer.
     */
    private BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                updateTime();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // initView must run first, because initData and updateTime write to the views it looks up
        // and would hit null fields otherwise.
        initView();
        initData();
        // The clock is filled at once, because the first tick can be up to a minute away.
        updateTime();
        registerReceiver(mTimeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        landOrPort();
        showScreenSize();
    }

    private void landOrPort() {
        // This reads the orientation the activity requested, not the current one, so any request
        // other than landscape, unspecified included, logs as port.
        int ori = HomeActivity.this.getRequestedOrientation();
        if (ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            Log.d("testc", "land");
        } else {
            Log.d("testc", "port");
        }
    }

    private void showScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        Log.d("testc", "width:" + screenWidth + ",height:" + screenHeight);
    }

    private void initData() {
        mModelList = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            mModelList.add(new MenuModelLegacy(names[i], resIds[i]));
        }
        mAdapter = new MenuAdapter(mModelList);
        mAdapter.setOnItemClickListener(this);
        // Five columns with seven items give one full row of five and a second row of two.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);


        List<BannerEntity> dataList = new ArrayList<>();
        dataList.add(new BannerEntity(0, "http://static.campus.example/images/banner/img-044.png", "示例智慧教育平台中的云班教学系统"));
        dataList.add(new BannerEntity(0, "http://static.campus.example/images/banner/img-038.png", "示例教育资源体系"));
        dataList.add(new BannerEntity(1, "https://www.campus.example", "对，没错，这就是我们的示例官网！"));
        // Type 2 has no case in initBannerData, so this entry makes no page and the pager holds
        // three pages from these four entries.
        dataList.add(new BannerEntity(2, "https://www.campus.example", "对，没错，这就是我们的示例官网！"));

        initBannerData(dataList);
        initBanner();
        //轮播
        mHandler = new MyHandler();
        mTimer = new Timer();
        // The first run comes after 100 ms and then every 3000 ms after the previous run ends,
        // because schedule with a period uses fixed delay; a paused run therefore pushes all later
        // runs back.
        mTimer.schedule(new MyTaskTimer(), 100, 3000);
    }

    private void initBanner() {
        if (mFragments == null || mFragments.size() == 0) {
            return;
        }
        mPageAdapter = new AdapterViewPager(getSupportFragmentManager(), mFragments);
        // With the limit equal to the page count, every image and web page is built once and kept
        // when swiped away.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setCurrentItem(0);
        mViewPager.setAdapter(mPageAdapter);
    }


    private void initBannerData(List<BannerEntity> entityList) {
        if (entityList == null || entityList.size() == 0) {
            return;
        }
        mFragments = new ArrayList<>();
        for (int i = 0; i < entityList.size(); i++) {
            BannerEntity entity = entityList.get(i);
            // Unknown types are skipped without a page, so page indexes stop matching entry
            // indexes once any entry is skipped.
            switch (entity.type) {
                case 0:
                    ContentFragment fragment1 = new ContentFragment(this);
                    ImageView imageView = new ImageView(this);
                    // The placeholder shows until Glide finishes loading the remote image into the
                    // view.
                    GlideApp.with(this).load(entity.url).placeholder(R.mipmap.icon_launcher_ischool).into(imageView);
                    fragment1.setContent(imageView);
                    mFragments.add(fragment1);
                    break;
                case 1:
                    ContentFragment fragment2 = new ContentFragment(this);
                    WebView webView = new WebView(this);
                    webViewSetting(webView, entity.url);
                    fragment2.setContent(webView);
                    mFragments.add(fragment2);
                    break;
            }
        }
    }

    private void webViewSetting(WebView webView, String url) {
        //web全屏显示
        WebSettings webSettings = webView.getSettings();
        //支持javascript
        webSettings.setJavaScriptEnabled(true);

        // A wide viewport together with overview mode scales the page to fit the banner's width.
        webSettings.setUseWideViewPort(true);
        //设置webview推荐使用的窗口
        webSettings.setLoadWithOverviewMode(true);
        //设置webview支持缩放
        webSettings.setSupportZoom(true);

        //支持JS等资源加载
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        //加载需要显示的网页
        webView.loadUrl(url);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initView() {
        mTvClassName = findViewById(R.id.tv_className);
        mTvOrder = findViewById(R.id.tv_order);
        mTvTime = findViewById(R.id.tv_time);
        mTvCourseName = findViewById(R.id.tv_courseName);
        mTvNowTime = findViewById(R.id.tv_nowTime);
        mTvDateWeek = findViewById(R.id.tv_week);
        mBtnLookCourseTab = findViewById(R.id.btn_look_courseTab);
        mRecyclerView = findViewById(R.id.recycler_menu);
        mLayoutMenu = findViewById(R.id.rl_menu);
        mLayoutTitleBig = findViewById(R.id.ll_title_big);
        mLayoutTitleSmall = findViewById(R.id.rl_title_small);
        mTvClassNameSmall = findViewById(R.id.tv_small_className);
        mTvCourseNameSmall = findViewById(R.id.tv_small_courseName);
        mBtnLookCourseTab.setOnClickListener(this);
        mViewPager = findViewById(R.id.viewPager);
        new TabManager();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_look_courseTab:
                ToastyUtil.showInfo("你点击了查看课程表");
                // The toast is shown first, then the course table screen is started on top of this
                // one.
                startActivity(new Intent(this, CourseTableActivity.class));
                break;
        }
    }

    public void showOrHideMenu() {
        // The menu toggles between visible and GONE, so while hidden it takes no layout space.
        if (mLayoutMenu.getVisibility() == View.VISIBLE) {
            mLayoutMenu.setVisibility(View.GONE);
        } else {
            mLayoutMenu.setVisibility(View.VISIBLE);
        }
    }


    public void isShowSmallTitle(boolean isShow) {
        // After each call exactly one of the two title layouts is visible.
        if (isShow) {
            mLayoutTitleSmall.setVisibility(View.VISIBLE);
            mLayoutTitleBig.setVisibility(View.GONE);
        } else {
            mLayoutTitleBig.setVisibility(View.VISIBLE);
            mLayoutTitleSmall.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        // pos indexes mModelList directly, so the adapter's order must match the list built in
        // initData.
        ToastyUtil.showInfo("你点击了" + mModelList.get(pos).name);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stops the minute updates, ends the Timer's future runs and drops any slide message
        // still queued.
        unregisterReceiver(mTimeReceiver);
        mTimer.cancel();
        mHandler.removeCallbacksAndMessages(null);
    }

    private void updateTime() {
        mTvNowTime.setText(TimeUtil.getNowTime("HH:mm"));
        mTvDateWeek.setText(TimeUtil.getDateAndWeek());
    }

    /**
     * Created in onCreate on the main thread, so it is bound to the main looper and may change the
     * pager.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.d("testc", "handler.." + mCurrentIndex);
            switch (msg.what) {
                case START_MSG_CODE:
                    // The index is shown and then incremented; at the end it resets without
                    // moving. With three pages, successive ticks show 0, 1, 2, then stay on 2
                    // while resetting, then show 0, so a full cycle takes four ticks.
                    if (mCurrentIndex < mFragments.size()) {
                        mViewPager.setCurrentItem(mCurrentIndex++, true);
                    } else {
                        mCurrentIndex = 0;
                    }
                    break;
            }
        }
    }

    /**
     * Tracks which title bar is shown; every onClick(int) flips it.
     */
    boolean isSmall = false;

    @Override
    public void onClick(int flag) {
        if (isSmall == false) {
            isSmall = true;
        } else {
            isSmall = false;
        }
        isShowSmallTitle(isSmall);
    }

    @Override
    public void callBack() {
        // This only raises the flag; the timer thread notices it on its next run and does the
        // waiting.
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    class MyTaskTimer extends TimerTask {

        @Override
        public void run() {
            if (mHandler != null) {
                // While paused, the timer thread records the page in view so sliding resumes from
                // there, then sleeps seven seconds on its own thread, leaving the main thread
                // free.
                while (isPause) {
                    try {
                        Log.d("testc", "Currentitem:" + mViewPager.getCurrentItem());
                        mCurrentIndex = mViewPager.getCurrentItem();
                        Thread.sleep(7000);
                        isPause = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The message is sent from the timer thread, and the page change happens in
                // MyHandler on the main thread.
                mHandler.sendEmptyMessage(START_MSG_CODE);

            }

        }
    }
}
