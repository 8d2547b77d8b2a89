/*
 * Main board screen that hosts HomeFragment, shows a server-driven bottom menu and reacts to push
 * commands by starting emergency, exam, attendance and in/out screens. init wires everything up:
 * it resets the local login, starts course-table loading, starts the ISUS push service and
 * registers listeners on ModelProcessor, AttendProcessor and TransferProcessor. Push broadcasts
 * received by mISUSReceiver only ask those processors to refetch, and the processors report back
 * through the listener fields. MainPresenter sends results back through showClassAttendList,
 * showMenuList and logoutSuccess. onDestroy undoes each registration and subscription that init
 * made.
 */
package com.welnoto.classcard.ui.home.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.base.ActivityBase;
import com.welnoto.classcard.constant.Constant;
import com.welnoto.classcard.model.AttendClassModel;
import com.welnoto.classcard.model.CourseTab;
import com.welnoto.classcard.model.EmergencyModel;
import com.welnoto.classcard.model.ExamModel;
import com.welnoto.classcard.model.IModelMetadata;
import com.welnoto.classcard.model.MenuModel;
import com.welnoto.classcard.ui.classfrag.ClassActivity;
import com.welnoto.classcard.ui.emergency.EmergencyActivity;
import com.welnoto.classcard.ui.exam.ExamActivity;
import com.welnoto.classcard.ui.home.fragment.HomeFragment;
import com.welnoto.classcard.ui.homework.HomeWorkActivity;
import com.welnoto.classcard.ui.meeting.MeetingActivity;
import com.welnoto.classcard.ui.message.LeaveMessageActivity;
import com.welnoto.classcard.ui.recipe.WeeklyRecipeActivity;
import com.welnoto.classcard.ui.repair.main.RepairMainActivity;
import com.welnoto.classcard.ui.school.SchoolActivity;
import com.welnoto.classcard.ui.table.CourseTableActivity;
import com.welnoto.classcard.ui.user.home.HomeUserActivity;
import com.welnoto.classcard.util.AttendProcessor;
import com.welnoto.classcard.util.CourseTabProcessor;
import com.welnoto.classcard.util.ISUSDeclare;
import com.welnoto.classcard.util.Model;
import com.welnoto.classcard.util.ModelProcessor;
import com.welnoto.classcard.util.PreferenceManager;
import com.welnoto.classcard.util.ScreenUtil;
import com.welnoto.classcard.util.SyslogUtil;
import com.welnoto.classcard.util.TimeUtil;
import com.welnoto.classcard.util.ToastyUtil;
import com.welnoto.classcard.util.TransferProcessor;
import com.welnoto.classcard.webview.WebViewActivity;
import com.welnoto.classcard.widgets.view.TitleView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import net.caldara.isus.AttendModel;
import net.caldara.isus.ISUS;
import net.caldara.isus.command.CommandParser;

/**
 * 主页面
 */
public class MainActivity extends ActivityBase implements MainContract.View {
    /**
     * Fragment tag used by initFragment to find an existing HomeFragment after the activity is
     * recreated.
     */
    private static final String FTAG = "HomeFragment";
    private static final String TAG = "MainActivity";

    @BindView(R.id.content)
    FrameLayout mContent;
    private HomeFragment mHomeFragment;

    @BindView(R.id.titleView)
    TitleView mTitleView;

    // 下面的字段都是底部菜单
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLl;

    /**
     * Each menu entry is a layout, title and icon trio bound once from activity_main; showMenuList
     * detaches and re-adds these same views instead of inflating new ones.
     */
    @BindView(R.id.school_layout)
    LinearLayout schoolLl;
    @BindView(R.id.school_tv)
    TextView schoolTv;
    @BindView(R.id.school_image)
    ImageView schoolIv;

    @BindView(R.id.class_layout)
    LinearLayout classLl;
    @BindView(R.id.class_tv)
    TextView classTv;
    @BindView(R.id.class_image)
    ImageView classIv;

    @BindView(R.id.schedule_layout)
    LinearLayout scheduleLl;
    @BindView(R.id.schedule_tv)
    TextView scheduleTv;
    @BindView(R.id.schedule_image)
    ImageView scheduleIv;

    @BindView(R.id.repair_layout)
    LinearLayout repairLl;
    @BindView(R.id.repair_tv)
    TextView repairTv;
    @BindView(R.id.repair_image)
    ImageView repairIv;

    @BindView(R.id.homework_layout)
    LinearLayout homeworkLl;
    @BindView(R.id.homework_tv)
    TextView homeworkTv;
    @BindView(R.id.homework_image)
    ImageView homeworkIv;

    @BindView(R.id.recipe_layout)
    LinearLayout recipeLl;
    @BindView(R.id.recipe_tv)
    TextView recipeTv;
    @BindView(R.id.recipe_image)
    ImageView recipeIv;

    @BindView(R.id.message_layout)
    LinearLayout messageLl;
    @BindView(R.id.message_image)
    ImageView messageIv;
    @BindView(R.id.message_tv)
    TextView messageTv;

    @BindView(R.id.leave_layout)
    LinearLayout leaveLl;
    @BindView(R.id.leave_tv)
    TextView leaveTv;
    @BindView(R.id.leave_image)
    ImageView leaveIv;

    @BindView(R.id.meeting_layout)
    LinearLayout meetingLl;
    @BindView(R.id.meeting_tv)
    TextView meetingTv;
    @BindView(R.id.meeting_image)
    ImageView meetingIv;

    @BindView(R.id.attend_layout)
    LinearLayout attendLl;
    @BindView(R.id.attend_tv)
    TextView attendTv;
    @BindView(R.id.attend_image)
    ImageView attendIv;

    @BindView(R.id.inout_layout)
    LinearLayout inoutLl;
    @BindView(R.id.inout_tv)
    TextView inoutTv;
    @BindView(R.id.inout_image)
    ImageView inoutIv;


    /**
     * Created directly in init; setPresenter is left empty, so this is the only assignment.
     */
    private MainContract.Presenter mPresenter;

    // 当前课程
    private CourseTab.Course mCourse;
    // 当前状态
    private int mState;


    /**
     * Starts empty, so the first non-empty list from the presenter always differs in size and
     * triggers a full rebuild in showMenuList.
     */
    private List<MenuModel> mMenuList = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        // Done first so mHomeFragment is set before any course broadcast or onResume calls
        // updateCourseView.
        initFragment();

        // Calls the app PreferenceManager's logout directly, not mPresenter.logout, so
        // logoutSuccess and its modelDetection are not triggered at start-up.
        PreferenceManager.getInstance().logout();

        // 初始化课程表
        CourseTabProcessor.init();
        // 注册课程广播
        registerReceiver(mCourseReceiver, new IntentFilter("ACTION_COURSE"));
        // 获取课表
        CourseTabProcessor.getInstance().getCourseTabInfo();

        // Registers mISUSReceiver, so push commands can arrive from here on; stopISUS in onDestroy
        // undoes it.
        startISUS();

        mPresenter = new MainPresenter(this);
        // The listener is set before the delayed getModel call below, so the first model result
        // has somewhere to go.
        ModelProcessor.INSTANCE.setLaunchModelListener(needLauncherModel);

        // Attendance callbacks and the first attendance-time fetch happen only in BILLBOARD attend
        // mode; in any other mode needLauncherAttend is never registered.
        if (net.caldara.isus.preference.PreferenceManager.Companion.getInstance().getAttendModel() == AttendModel.BILLBOARD) {
            AttendProcessor.INSTANCE.setLaunchAttendListener(needLauncherAttend);
            AttendProcessor.INSTANCE.getAttendTime();
        }
        // The in/out listener is registered whatever the attend mode.
        TransferProcessor.INSTANCE.setLaunchTransferListener(needLauncherInOut);

        // One-shot 5-second timer, so the first model and transfer-time queries run after start-up
        // has settled; it runs on RxJava's computation scheduler, and disposing it in onDestroy
        // cancels the call if the screen closes first.
        mDisposable = Observable.timer(5, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        ModelProcessor.INSTANCE.getModel();
                        TransferProcessor.INSTANCE.getTransferTime();
                    }
                });

        // The answer comes back through showClassAttendList.
        mPresenter.getClassAttendList();

        // Asks for camera and external-storage write access together at every start of this
        // screen.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // RxPermissions emits a single Boolean that is true only when every
                        // requested permission is granted; one denial logs a fixed message, shows
                        // an error toast and finishes this screen.
                        if (!aBoolean) {
                            SyslogUtil.logN("\u6c92\u6709\u5f97\u5230\u6253\u5f00\u76f8\u673a\u53ca\u5199\u5165\u7684\u6743\u9650\uff0c\u63d0\u793a\u7528\u6237\uff01");
                            ToastyUtil.showError("必须允许打开相机及写入权限，否则该功能将无法使用！");
                            finish();
                        }
                    }
                });

        // Starts the once-a-minute menu refresh; the first load comes from onResume, since the
        // interval first fires after one minute.
        updateMenu();
    }

    @Override
    protected TitleView getTitleView() {
        // Hands ActivityBase the bound title bar.
        return mTitleView;
    }

    @Override
    protected RequesetAgainListener getRequestListener() {
        // When ActivityBase asks for a retry, only the title is refreshed.
        return new RequesetAgainListener() {
            @Override
            public void callback() {
                updateTitle();
            }
        };
    }

    /**
     * Holds the periodic menu poll, so a new updateMenu call and onDestroy can cancel it.
     */
    private Disposable mMenuDisposable = null;
    /**
     * Disposes any earlier poll first, so repeated calls never leave two intervals calling
     * getMenuList.
     */
    private void updateMenu() {
        if (mMenuDisposable != null) {
            mMenuDisposable.dispose();
            mMenuDisposable = null;
        }

        // interval ticks on RxJava's computation scheduler; observeOn moves each tick to the main
        // thread, so the presenter and the menu views it updates are only touched from the UI
        // thread.
        mMenuDisposable = Observable.interval(1, 1, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    mPresenter.getMenuList();
                });
    }

    /**
     * 获取屏幕信息
     */
    private void getScreenInfo() {
        // Logs screen width, height and densityDpi under the tag "testc".
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;
        int densityDpi = metrics.densityDpi;

        Log.d("testc", "width:" + ScreenUtil.getScreenWidth(this) + ",height:"
                + ScreenUtil.getScreenHeight(this) + ",densityDpi:" + densityDpi);

        ScreenUtil.px2sp(this, 20.0F);
    }

    private void initFragment() {
        // After a configuration change the fragment manager has already restored the fragment, so
        // it is reused; adding a new one would stack a second HomeFragment in R.id.content.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FTAG);
        if (fragment == null) {
            mHomeFragment = new HomeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content, mHomeFragment, FTAG).commit();
        } else {
            mHomeFragment = (HomeFragment) fragment;
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplies the last course from the broadcast, since broadcasts received while paused
        // still update mCourse.
        updateCourseView();
        // Fetches the menu at once on every resume rather than waiting up to a minute for the
        // poll.
        mPresenter.getMenuList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // stopISUS unregisters mISUSReceiver before destroying the push service, so no command
        // arrives during teardown.
        stopISUS();

        // The course receiver is removed before CourseTabProcessor is destroyed, so no late course
        // broadcast reaches a torn-down screen.
        unregisterReceiver(mCourseReceiver);
        CourseTabProcessor.destroy();

        ModelProcessor.INSTANCE.destroy();
        AttendProcessor.INSTANCE.destroy();
        TransferProcessor.INSTANCE.destroy();

        // Cancels the 5-second start-up timer if it has not fired yet.
        if (mDisposable != null) {
            mDisposable.dispose();
        }

        if (mMenuDisposable != null) {
            mMenuDisposable.dispose();
            mMenuDisposable = null;
        }
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    /**
     * The extra defaults to false, so any other new intent, such as the one logoutSuccess sends to
     * this activity, opens nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 访客登陆进来了
        if (intent.getBooleanExtra("extra_login_success", false)) {
            startActivity(new Intent(this, HomeUserActivity.class));
        }
    }

    /**
     * Left empty; the presenter is assigned in init instead.
     */
    @Override
    public void setPresenter(MainContract.Presenter presenter) {

    }

    @Override
    public void logoutSuccess() {
        // The user's screens above the board close, as on the other logout path.
        startActivity(new Intent(this, MainActivity.class));
        // Runs the check that needLauncherModel put off until logout finished, using the mMetadata
        // it stored.
        modelDetection();
    }

    @Override
    public void showError(String msg) {
        // Presenter errors show as warning toasts, not error toasts.
        ToastyUtil.showWarning(msg);
    }

    @Override
    public void showClassAttendList(AttendClassModel classAttendModel) {
        // An empty head-teacher name leaves the stored one unchanged.
        if (!TextUtils.isEmpty(classAttendModel.classHeadName)) {
            PreferenceManager.getInstance().setDeviceMasterName(classAttendModel.classHeadName);
        }
        // Both bounds are strict: with signProduceStart 28800 and signProduceEnd 30600, a TimeUtil
        // reading of 29000 sets inAttend true, while exactly 28800 or 30600 sets it false.
        if (net.caldara.isus.preference.PreferenceManager.Companion.getInstance().getAttendModel() == AttendModel.BILLBOARD) {
            //当前秒数是否在考勤时间段内
            if (TimeUtil.getSecondsSinceZero() > classAttendModel.signProduceStart && TimeUtil.getSecondsSinceZero() < classAttendModel.signProduceEnd) {
                PreferenceManager.getInstance().setInAttend(true);
            } else {
                PreferenceManager.getInstance().setInAttend(false);
            }
        }
    }








    /**
     * Keeps the latest course and state from the ACTION_COURSE broadcast; a missing EXTRA_STATE
     * gives 0 and a missing course gives null, which updateCourseView then skips.
     */
    private BroadcastReceiver mCourseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_COURSE".equals(intent.getAction())) {
                mCourse = (CourseTab.Course) intent.getSerializableExtra("EXTRA_COURSE");
                mState = intent.getIntExtra("EXTRA_STATE", 0);

                updateCourseView();
            }
        }
    };


    /**
     * Does nothing until both the fragment and a course exist, so early calls from onResume are
     * harmless.
     */
    private void updateCourseView() {
        if (mHomeFragment != null && mCourse != null) {
            mHomeFragment.updateCourseView(mState, mCourse);
        }
    }

    /**
     * Reports a change when sizes differ or any position differs in id, key, icon or title; order
     * counts, so the same two items swapped give true, and an identical list gives false.
     */
    private boolean needUpdate(List<MenuModel> models) {
        if (mMenuList.size() != models.size()) return true;

        for (int i = 0; i < mMenuList.size(); i++) {
            MenuModel oldModel = mMenuList.get(i);
            MenuModel newModel = models.get(i);

            if (!oldModel.id.equals(newModel.id) ||
                    !oldModel.key.equals(newModel.key) ||
                    !oldModel.icon.equals(newModel.icon) ||
                    !oldModel.title.equals(newModel.title)) return true;
        }

        return false;
    }

    @Override
    public void showMenuList(List<MenuModel> list) {
        // Unchanged lists return early, so the minute poll does not rebuild views or reload icons
        // each time.
        if (!needUpdate(list)) {
            return;
        }

        // Stored before the views are built, so an attendance item hidden by attend mode still
        // counts in later comparisons.
        mMenuList = list;

        // Removing every child and re-adding only the listed layouts both drops entries that left
        // the list and puts the rest in list order.
        bottomLl.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            MenuModel menuModel = list.get(i);

            // Keys not matched below add nothing.
            switch (menuModel.key) {
                case "school":
                    bottomLl.addView(schoolLl);
                    schoolLl.setVisibility(View.VISIBLE);
                    schoolTv.setText(menuModel.title);
                    // Each icon is loaded by Glide from the URL or path in menuModel.icon, cropped
                    // to fill the ImageView.
                    GlideApp.with(this).load(menuModel.icon).centerCrop().into(schoolIv);
                    break;
                case "class":
                    bottomLl.addView(classLl);
                    classLl.setVisibility(View.VISIBLE);
                    classTv.setText(menuModel.title);
                    GlideApp.with(this).load(menuModel.icon).centerCrop().into(classIv);
                    break;
                case "timetable":
                    bottomLl.addView(scheduleLl);
                    scheduleLl.setVisibility(View.VISIBLE);
                    scheduleTv.setText(menuModel.title);
                    GlideApp.with(this).load(menuModel.icon).centerCrop().into(scheduleIv);
                    break;
                case "repair":
                    bottomLl.addView(repairLl);
                    repairLl.setVisibility(View.VISIBLE);
                    repairTv.setText(menuModel.title);
                    GlideApp.with(this).load(menuModel.icon).centerCrop().into(repairIv);
                    break;
                case "homework":
                    bottomLl.addView(homeworkLl);
                    homeworkLl.setVisibility(View.VISIBLE);
                    homeworkTv.setText(menuModel.title);
                    GlideApp.with(this).load(menuModel.icon).centerCrop().into(homeworkIv);
                    break;
                case "recipes":
                    bottomLl.addView(recipeLl);
                    recipeLl.setVisibility(View.VISIBLE);
                    recipeTv.setText(menuModel.title);
                    GlideApp.with(this).load(menuModel.icon).centerCrop().into(recipeIv);
                    break;
                case "message":
                    bottomLl.addView(messageLl);
                    messageLl.setVisibility(View.VISIBLE);
                    messageTv.setText(menuModel.title);
                    GlideApp.with(this).load(menuModel.icon).centerCrop().into(messageIv);
                    break;
                case "leave":
                    bottomLl.addView(leaveLl);
                    leaveLl.setVisibility(View.VISIBLE);
                    leaveTv.setText(menuModel.title);
                    GlideApp.with(this).load(menuModel.icon).centerCrop().into(leaveIv);
                    break;
                case "meeting":
                    bottomLl.addView(meetingLl);
                    meetingLl.setVisibility(View.VISIBLE);
                    meetingTv.setText(menuModel.title);
                    GlideApp.with(this).load(menuModel.icon).centerCrop().into(meetingIv);
                    break;
                case "attendance":
                    // 考勤模式为0时不显示考勤入口
                    if (net.caldara.isus.preference.PreferenceManager.Companion.getInstance().getAttendModel() != AttendModel.NONE) {
                        // With AttendModel.NONE the attendance entry stays detached even though
                        // the server listed it.
                        bottomLl.addView(attendLl);
                        attendLl.setVisibility(View.VISIBLE);
                        attendTv.setText(menuModel.title);
                        GlideApp.with(this).load(menuModel.icon).centerCrop().into(attendIv);
                    }
                    break;
                case "run":
                    bottomLl.addView(inoutLl);
                    inoutLl.setVisibility(View.VISIBLE);
                    inoutTv.setText(menuModel.title);
                    GlideApp.with(this).load(menuModel.icon).centerCrop().into(inoutIv);
                    break;
            }
        }
    }


    @Override
    protected boolean isHideVirtualKey() {
        // Tells ActivityBase to hide the navigation keys on this screen.
        return true;
    }


    // 下面这些都是统一推送框架里面的内容

    private void startISUS() {
        // 开启统一推送
        ISUS.Companion.getInstance().startService();
        SyslogUtil.logI("进入到应用主页面，启动统一推送框架ISUS！");

        // Only broadcasters holding CommandParser.PERMISSION can reach mISUSReceiver; the null
        // handler means onReceive runs on the main thread.
        registerReceiver(mISUSReceiver, new IntentFilter("net.caldara.isus.command"), CommandParser.PERMISSION, null);
    }

    private void stopISUS() {
        SyslogUtil.logI("退出应用，停止统一推送框架ISUS！");

        // Must match the registration in startISUS; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(mISUSReceiver);
        ISUS.Companion.getInstance().destroy();
    }

    /**
     * Handles only "billboard_notify" commands; it never changes the screen directly and only asks
     * the matching processor to refetch, so what is shown still comes through the listener
     * callbacks.
     */
    private BroadcastReceiver mISUSReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "onReceive: 收到了广播");
            if (TextUtils.equals(intent.getAction(), "net.caldara.isus.command")) {
                Bundle args = intent.getBundleExtra("args");
                if (args != null && TextUtils.equals(args.getString("type"), "billboard_notify")) {
                    String content = args.getString("content");
                    SyslogUtil.logI("班牌收到了推送广播，content:" + content);
                    ISUSDeclare.Category category;
                    try {
                        // Gson returns null for null or empty content, so the null check below
                        // covers that case.
                        category = new Gson().fromJson(content, ISUSDeclare.Category.class);
                    } catch (JsonParseException e) {
                        Log.e(TAG, "onReceive: content parse failed", e);
                        // Malformed JSON is logged and the broadcast dropped, so a bad push cannot
                        // crash the receiver.
                        return;
                    }
                    if (category == null) {
                        return;
                    }
                    // 课表
                    if (category.type == ISUSDeclare.CATEGORY_COURSE) {
                        // Any category type not matched in this chain is ignored.
                        CourseTabProcessor.getInstance().getCourseTabInfo();
                    } else if (category.type == ISUSDeclare.CATEGORY_EMERGENCY) {
                        // 一键告警及一键考试
                        ModelProcessor.INSTANCE.getModel();
                    } else if (category.type == ISUSDeclare.CATEGORY_EXAM) {
                        // 一键告警及一键考试
                        ModelProcessor.INSTANCE.getModel();
                    } else if (category.type == ISUSDeclare.CATEGORY_ATTEND) {
                        // 考勤
                        AttendProcessor.INSTANCE.getAttendTime();
                    } else if (category.type == ISUSDeclare.CATEGORY_IN_OUT) {
                        // 进出校
                        TransferProcessor.INSTANCE.getTransferTime();
                    }
                }
            }
        }
    };

    // 紧急警报
    private Function1<IModelMetadata, Unit> needLauncherModel = new Function1<IModelMetadata, Unit>() {
        @Override
        public Unit invoke(final IModelMetadata metadata) {
            // ModelProcessor may call this off the main thread, so state and startActivity are
            // moved onto the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stored before the branch, because the logout path reads it later in
                    // logoutSuccess.
                    mMetadata = metadata;
                    // 首先退出家长模式
                    if (PreferenceManager.getInstance().isVisitor()) {
                        // When isVisitor is true, no logout is done; otherwise detection waits for
                        // mPresenter.logout to report back through logoutSuccess.
                        modelDetection();
                    } else {
                        mPresenter.logout();
                    }
                }
            });
            return null;
        }
    };

    /**
     * Picks the screen for mMetadata from the model ModelProcessor reports as current: during an
     * emergency only a different emergency id opens, and exams are ignored; during an exam any
     * emergency opens but the same exam subject id does not; otherwise any emergency or exam
     * opens.
     */
    private void modelDetection() {
        if (ModelProcessor.INSTANCE.getCurrentModel() == Model.EMERGENCY) {
            // 告警中，又来告警了
            if (mMetadata instanceof EmergencyModel) {
                EmergencyModel metadata = (EmergencyModel) mMetadata;
                EmergencyModel emergency = ModelProcessor.INSTANCE.getCurrentEmergency();
                // Same id as the running emergency means a repeat push, so no second
                // EmergencyActivity is stacked.
                if (emergency != null && emergency.id.equals(metadata.id)) {
                    return;
                }
                Intent intent = new Intent(this, EmergencyActivity.class);
                intent.putExtra("extra_metadata", metadata);
                startActivity(intent);
            }
        } else if (ModelProcessor.INSTANCE.getCurrentModel() == Model.EXAM) {
            // 考试中
            // 来告警了
            if (mMetadata instanceof EmergencyModel) {
                EmergencyModel metadata = (EmergencyModel) mMetadata;
                Intent intent = new Intent(this, EmergencyActivity.class);
                intent.putExtra("extra_metadata", metadata);
                startActivity(intent);
            } else if (mMetadata instanceof ExamModel) {
                // 来考试了
                ExamModel metadata = (ExamModel) mMetadata;
                ExamModel exam = ModelProcessor.INSTANCE.getCurrentExam();
                // Same subject id as the running exam means the exam is already showing.
                if (exam != null && exam.subject.id.equals(metadata.subject.id)) {
                    return;
                }
                Intent intent = new Intent(this, ExamActivity.class);
                intent.putExtra("extra_metadata", metadata);
                startActivity(intent);
            }
        } else {
            // 不在告警中
            // 来告警了
            if (mMetadata instanceof EmergencyModel) {
                EmergencyModel metadata = (EmergencyModel) mMetadata;
                Intent intent = new Intent(this, EmergencyActivity.class);
                intent.putExtra("extra_metadata", metadata);
                startActivity(intent);
            } else if (mMetadata instanceof ExamModel) {
                // 来考试了
                ExamModel metadata = (ExamModel) mMetadata;
                Intent intent = new Intent(this, ExamActivity.class);
                intent.putExtra("extra_metadata", metadata);
                startActivity(intent);
            }
        }
    }

    /**
     * Latest metadata from needLauncherModel, set and read only on the UI thread; it is not
     * cleared after use.
     */
    private IModelMetadata mMetadata = null;
    /**
     * Registered only in BILLBOARD attend mode; opens attendance the same way as the menu entry.
     */
    private Function0<Unit> needLauncherAttend = new Function0<Unit>() {
        @Override
        public Unit invoke() {
            launchAttend();
            return null;
        }
    };

    /**
     * Passes the same argument 1 as the in/out menu entry.
     */
    private Function0<Unit> needLauncherInOut = new Function0<Unit>() {
        @Override
        public Unit invoke() {
            launchInOut(1);
            return null;
        }
    };

    /**
     * Holds the one-shot start-up timer from init.
     */
    private Disposable mDisposable = null;

    @Override
    protected boolean translucentStatusBar() {
        // Tells ActivityBase to draw this screen under a translucent status bar.
        return true;
    }

    @OnClick({R.id.school_layout, R.id.class_layout, R.id.schedule_layout, R.id.repair_layout,
            R.id.homework_layout, R.id.recipe_layout, R.id.message_layout, R.id.leave_layout,
            R.id.meeting_layout, R.id.attend_layout, R.id.inout_layout})
    public void onClick(View view) {
        // Repair needs a teacher login, message and leave need a student login, and the rest open
        // without a login check.
        switch (view.getId()) {
            case R.id.school_layout:
                startActivity(new Intent(this, SchoolActivity.class));
                break;
            case R.id.schedule_layout:
                startActivity(new Intent(this, CourseTableActivity.class));
                break;
            case R.id.repair_layout:
                if (PreferenceManager.getInstance().isTeacher()) {
                    startActivity(new Intent(this, RepairMainActivity.class));
                } else {
                    ToastyUtil.showWarning(getString(R.string.launch_need_teacher));
                }
                break;
            case R.id.class_layout:
                startActivity(new Intent(this, ClassActivity.class));
                break;
            case R.id.homework_layout:
                startActivity(new Intent(this, HomeWorkActivity.class));
                break;
            case R.id.recipe_layout:
                startActivity(new Intent(this, WeeklyRecipeActivity.class));
                break;
            case R.id.message_layout:
                if (PreferenceManager.getInstance().isStudent()) {
                    startActivity(new Intent(this, LeaveMessageActivity.class));
                } else {
                    ToastyUtil.showWarning(getString(R.string.launch_need_student));
                }
                break;
            case R.id.leave_layout:
                if (PreferenceManager.getInstance().isStudent()) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    // Leave requests open as a web page: WebViewActivity reads the address from
                    // "web_url".
                    intent.putExtra("web_url", Constant.LEAVE_URL);
                    startActivity(intent);
                } else {
                    ToastyUtil.showWarning(getString(R.string.launch_need_student));
                }
                break;
            case R.id.meeting_layout:
                startActivity(new Intent(this, MeetingActivity.class));
                break;
            case R.id.attend_layout:
                // Same entry point as the needLauncherAttend callback.
                launchAttend();
                break;
            case R.id.inout_layout:
                //进出校
                launchInOut(1);
                break;
            default:
                break;
        }
    }


}
