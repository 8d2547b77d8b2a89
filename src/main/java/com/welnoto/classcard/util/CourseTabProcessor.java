/*
 * Stores a weekly timetable in shared preferences as JSON and broadcasts ACTION_COURSE to say
 * whether a lesson is running, which lesson comes next today, or that today is done. process()
 * reads the stored timetable, picks the state from the current time, sends the broadcast and
 * starts an RxJava timer that runs again at the next lesson boundary. At midnight the timer calls
 * getCourseTabInfo instead of process. Every timer adds its disposable to mCompositeDisposable,
 * and each process call clears it first, so only the latest timer stays live. Clock and time-zone
 * changes re-run process, and the "action_logout" broadcast triggers a fetch when mNeedUpdate is
 * set. init or getInstance create the singleton and register both receivers; destroy cancels
 * timers and unregisters them.
 */
package com.welnoto.classcard.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.google.gson.Gson;
import com.welnoto.classcard.api.AppService;
import com.welnoto.classcard.app.App;
import com.welnoto.classcard.model.CourseTab;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CourseTabProcessor {
    private static final String CONFIG_PATH = "course_tab_config";
    private static final String COURSE_TAB = "COURSE_TAB";

    public static final String ACTION_COURSE = "ACTION_COURSE";
    public static final String EXTRA_STATE = "EXTRA_STATE";
    public static final String EXTRA_COURSE = "EXTRA_COURSE";

    /**
     * INTERVAL means waiting for the next lesson today, and ONGOING means a lesson is running now.
     * FINISH means today is done, and the extra then holds the first lesson of the next day that
     * has lessons.
     */
    public static final int COURSE_STATE_INTERVAL = 0;
    public static final int COURSE_STATE_ONGOING = 1;
    public static final int COURSE_STATE_FINISH = 2;

    private static volatile CourseTabProcessor mInstance;

    /**
     * Set up in a field initializer, so App.getContext() must already be usable when the first
     * instance is built.
     */
    private RxSharedPreferences mRxPreference = RxSharedPreferences.create(App.getContext()
            .getSharedPreferences(CONFIG_PATH, Context.MODE_PRIVATE));

    private CompositeDisposable mCompositeDisposable;

    private BroadcastReceiver mTimeChangeReceiver;
    private BroadcastReceiver mLogoutReceiver;

    /**
     * Set to true when getCourseTabInfo skips the fetch for a non-visitor; the logout receiver
     * then fetches while it is true.
     */
    private boolean mNeedUpdate = false;

    /**
     * Always builds a new instance and registers new receivers, whereas getInstance builds one
     * only when none exists.
     */
    public static void init() {
        mInstance = new CourseTabProcessor();
    }

    /**
     * Cancels pending timers and removes both receivers, then clears the singleton so that the
     * next getInstance builds a fresh one.
     */
    public static void destroy() {
        if (mInstance != null) {
            mInstance.mCompositeDisposable.dispose();
            App.getContext().unregisterReceiver(mInstance.mTimeChangeReceiver);
            App.getContext().unregisterReceiver(mInstance.mLogoutReceiver);
            mInstance = null;
        }
    }

    /**
     * The field is volatile, so the second null check inside the lock sees an instance built by
     * another thread, and only one is created.
     */
    public static CourseTabProcessor getInstance() {
        if (mInstance == null) {
            synchronized (CourseTabProcessor.class) {
                if (mInstance == null) {
                    mInstance = new CourseTabProcessor();
                }
            }
        }

        return mInstance;
    }

    private CourseTabProcessor() {
        mCompositeDisposable = new CompositeDisposable();
        mTimeChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                process();
            }
        };
        // Timers were computed from the old clock, so a time or time-zone change recomputes the
        // state and restarts the timer.
        IntentFilter filter = new IntentFilter("android.intent.action.TIME_SET");
        filter.addAction("android.intent.action.TIMEZONE_CHANGED");
        App.getContext().registerReceiver(mTimeChangeReceiver, filter);

        mLogoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mNeedUpdate) {
                    getCourseTabInfo();
                }
            }
        };
        App.getContext().registerReceiver(mLogoutReceiver, new IntentFilter("action_logout"));
    }

    /**
     * Saving then calling process means listeners get a broadcast for the new timetable at once.
     */
    private void setCourseTab(CourseTab tab) {
        mRxPreference.getString(COURSE_TAB).set(new Gson().toJson(tab));
        process();
    }

    /**
     * process treats a null result as no timetable and then sends nothing.
     */
    private CourseTab getCourseTab() {
        String json = mRxPreference.getString(COURSE_TAB).get();
        return new Gson().fromJson(json, CourseTab.class);
    }

    /**
     * Only visitors load the timetable, from AppService's local source. A result is saved, which
     * runs process; an error runs process on the stored data. Other users only get mNeedUpdate set
     * and wait for the logout broadcast. The subscription's disposable is not added to
     * mCompositeDisposable, so process clearing it does not cancel a fetch in progress.
     */
    public void getCourseTabInfo() {
        if (PreferenceManager.getInstance().isVisitor()) {
            mNeedUpdate = false;
            AppService.getInstance().getCourseTabLocal()
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<CourseTab>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(CourseTab courseTab) {
                            saveCourseTab(courseTab);
                        }

                        @Override
                        public void onError(Throwable e) {
                            process();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            mNeedUpdate = true;
        }
    }

    /**
     * A null tab leaves the stored timetable in place and only recomputes the state from it.
     */
    public void saveCourseTab(CourseTab tab) {
        if (tab != null) {
            setCourseTab(tab);
        } else {
            process();
        }
    }

    private void process() {
        // Clearing first cancels the previous timer, so repeated calls never leave two timers
        // firing.
        mCompositeDisposable.clear();
        CourseTab tab = getCourseTab();
        int currentDay = TimeUtil.getWeekDay() - 1;
        // tab.list holds one list of lessons per day, indexed by weekday minus one. If there is no
        // timetable or no entry for today, nothing is broadcast and no timer is started.
        if (tab != null && tab.list.size() > currentDay) {
            List<CourseTab.Course> todayCourses = tab.list.get(currentDay);
            long currTs = System.currentTimeMillis();
            CourseTab.Course nextCourse = null;
            CourseTab.Course currentCourse = null;
            // Lessons with an empty subject are skipped. nextCourse is the first lesson in list
            // order that starts after now. currentCourse is the last one whose start-to-end span,
            // both ends included, contains now.
            for (CourseTab.Course course : todayCourses) {
                if (TextUtils.isEmpty(course.subject)) {
                    continue;
                }

                if (currTs < TimeUtil.getTodayTime(course.start) && nextCourse == null) {
                    nextCourse = course;
                }

                if (TimeUtil.getTodayTime(course.start) <= currTs && currTs <= TimeUtil.getTodayTime(course.end)) {
                    currentCourse = course;
                }
            }

            if (nextCourse == null && currentCourse == null) {
                //发送之后第一个有课日的第一节课
                int nextDay = (currentDay + 1) % 7;
                while (nextDay != currentDay) {
                    CourseTab.Course firstCourse = null;
                    if (tab.list.size() > nextDay) {
                        for (CourseTab.Course course : tab.list.get(nextDay)) {
                            if (!TextUtils.isEmpty(course.subject)) {
                                firstCourse = course;
                                break;
                            }
                        }
                    }
                    if (firstCourse != null) {
                        Intent intent = new Intent(ACTION_COURSE);
                        intent.putExtra(EXTRA_STATE, COURSE_STATE_FINISH);
                        intent.putExtra(EXTRA_COURSE, firstCourse);
                        App.getContext().sendBroadcast(intent);
                        break;
                    }
                    nextDay = (nextDay + 1) % 7;
                }

                //获取今天剩余秒数，通知明天零点定时
                Date today = new Date();
                TimeUtil.getRemainSecondsOneDay(today);

                // After the seconds left in today, mNetObserver calls getCourseTabInfo to reload
                // and recompute for the new day.
                Observable.timer(TimeUtil.getRemainSecondsOneDay(new Date()), TimeUnit.SECONDS)
                        .observeOn(Schedulers.io())
                        .subscribe(mNetObserver);
            } else if (currentCourse == null) {
                Intent intent = new Intent(ACTION_COURSE);
                intent.putExtra(EXTRA_STATE, COURSE_STATE_INTERVAL);
                intent.putExtra(EXTRA_COURSE, nextCourse);
                App.getContext().sendBroadcast(intent);
                Observable.timer(TimeUtil.getTodayTime(nextCourse.start) - currTs, TimeUnit.MILLISECONDS)
                        .observeOn(Schedulers.io())
                        .subscribe(mLocalObserver);
            } else {
                Intent intent = new Intent(ACTION_COURSE);
                intent.putExtra(EXTRA_STATE, COURSE_STATE_ONGOING);
                intent.putExtra(EXTRA_COURSE, currentCourse);
                App.getContext().sendBroadcast(intent);
                Observable.timer(TimeUtil.getTodayTime(currentCourse.end) - currTs, TimeUnit.MILLISECONDS)
                        .observeOn(Schedulers.io())
                        .subscribe(mLocalObserver);
            }
        }
    }

    /**
     * Timer observer for the same-day boundaries. It registers its disposable so the next process
     * call can cancel it, and it recomputes on both success and error.
     */
    private Observer<Long> mLocalObserver = new Observer<Long>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onNext(Long aLong) {
            process();
        }

        @Override
        public void onError(Throwable e) {
            SyslogUtil.logE("课表延迟通知失败：" + e.getMessage());
            process();
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Timer observer for midnight. It reloads through getCourseTabInfo, which for a non-visitor
     * only sets mNeedUpdate; if the timer fails, it falls back to process.
     */
    private Observer<Long> mNetObserver = new Observer<Long>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onNext(Long aLong) {
            getCourseTabInfo();
        }

        @Override
        public void onError(Throwable e) {
            SyslogUtil.logE("课表隔天延迟通知失败：" + e.getMessage());
            process();
        }

        @Override
        public void onComplete() {

        }
    };
}
