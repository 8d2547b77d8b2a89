/*
 * Shows an exam passed in as a serialized ExamModel, in two phases, and closes at the subject's
 * stop time. Each onResume rereads the intent, puts ModelProcessor into exam mode and shows the
 * pre-exam panel. It then replaces all timers with two one-shot timers: one switches to the
 * in-progress panel at the subject's start time, and one finishes at its stop time. The
 * in-progress panel adds a countdown that ticks every second. On finish, ModelProcessor goes back
 * to normal mode unless emergency mode is current.
 */
package com.welnoto.classcard.ui.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.welnoto.classcard.base.ActivityBase;
import com.welnoto.classcard.model.ExamModel;
import com.welnoto.classcard.util.Model;
import com.welnoto.classcard.util.ModelProcessor;
import com.welnoto.classcard.util.TimeUtil;
import com.welnoto.classcard.widgets.view.TitleView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ExamActivity extends ActivityBase {
    /**
     * Intent extra key for the ExamModel, which is read back with getSerializableExtra.
     */
    public static final String EXTRA_METADATA = "extra_metadata";
    @BindView(com.welnoto.classcard.R.id.titleView)
    TitleView mTitleView;
    @BindView(com.welnoto.classcard.R.id.layout_exam_before)
    FrameLayout mExam;
    @BindView(com.welnoto.classcard.R.id.tv_exam_name)
    TextView mExamName;
    @BindView(com.welnoto.classcard.R.id.subject)
    TextView mSubject;
    @BindView(com.welnoto.classcard.R.id.count)
    TextView mCount;
    @BindView(com.welnoto.classcard.R.id.teacher)
    TextView mTeacher;
    @BindView(com.welnoto.classcard.R.id.tv_exam_time)
    TextView mExamTime;

    @BindView(com.welnoto.classcard.R.id.layout_exam_ing)
    FrameLayout mExamIng;
    @BindView(com.welnoto.classcard.R.id.tv_exam_name_ing)
    TextView mExamNameIng;
    @BindView(com.welnoto.classcard.R.id.subject_ing)
    TextView mSubjectIng;
    @BindView(com.welnoto.classcard.R.id.tv_exam_time_ing)
    TextView mExamTimeIng;
    @BindView(com.welnoto.classcard.R.id.count_ing)
    TextView mCountIng;
    @BindView(com.welnoto.classcard.R.id.teacher_ing)
    TextView mTeacherIng;
    @BindView(com.welnoto.classcard.R.id.time_count_down_ing)
    TextView mCountDownIng;

    /**
     * Holds the start and end timers and the countdown. It is cleared on every intent update, so a
     * new exam replaces the old timers rather than stacking with them, and at destroy.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Exam on screen. It is set by updateUIWithIntent and read by both panel methods and the
     * countdown tick, so it must be non-null before they run.
     */
    private ExamModel mExamModel;

    @Override
    protected int getLayoutID() {
        return com.welnoto.classcard.R.layout.activity_exam;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mTitleView.showOrHideLogin(false);
        mTitleView.showOrHideSignout(false);
        mTitleView.setTitle(getResources().getString(com.welnoto.classcard.R.string.title_exam));
    }

    @Override
    protected TitleView getTitleView() {
        return mTitleView;
    }

    @Override
    protected boolean isHideVirtualKey() {
        return true;
    }

    @Override
    protected boolean isSetTitle() {
        return true;
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected RequesetAgainListener getRequestListener() {
        return null;
    }

    /**
     * Left empty so Back does nothing. The screen closes only through finish.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        updateUIWithIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Store the new intent so the onResume that follows shows this exam.
        setIntent(intent);
    }

    /**
     * Clearing disposes the start timer, end timer and countdown, so none of them touches views or
     * calls finish after destroy.
     */
    @Override
    protected void onDestroy() {
        mCompositeDisposable.clear();
        super.onDestroy();
    }

    /**
     * Runs on every resume and after each new intent. A missing extra closes the screen through
     * finish.
     */
    private void updateUIWithIntent() {
        mExamModel = (ExamModel) getIntent().getSerializableExtra(EXTRA_METADATA);
        if (mExamModel == null) {
            finish();
            return;
        }

        ModelProcessor.INSTANCE.entryExam(mExamModel);

        // Always resets to the pre-exam panel first. If the start time has already passed, the
        // start timer gets 0 and flips to the in-progress panel right away.
        switchPreExam();

        // Clearing here drops the previous exam's timers and any running countdown. It must come
        // before the new timers are added, or they would be cleared too.
        mCompositeDisposable.clear();

        // Delay until the start time. For example, a start of 09:00:00 at 08:50:00 gives 600000
        // ms. A past start clamps to 0.
        long examTimer = TimeUtil.str2long(mExamModel.subject.start) - System.currentTimeMillis();
        examTimer = examTimer < 0 ? 0 : examTimer;
        Disposable examTimerDisposable = Observable.timer(examTimer, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        switchExamination();
                    }
                });
        mCompositeDisposable.add(examTimerDisposable);

        // Delay until stop, clamped at 0 the same way. It runs independently of the start timer,
        // so a stop already past closes the screen at once.
        long endTimer = TimeUtil.str2long(mExamModel.subject.stop) - System.currentTimeMillis();
        endTimer = endTimer >= 0 ? endTimer : 0;
        Disposable endTimerDisposable = Observable.timer(endTimer, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        finish();
                    }
                });
        mCompositeDisposable.add(endTimerDisposable);
    }

    /**
     * If emergency mode is current, it is left in place so an exam ending behind an emergency
     * notice does not override it. Otherwise the mode goes back to normal. getModel is then called
     * before closing.
     */
    @Override
    public void finish() {
        if (ModelProcessor.INSTANCE.getCurrentModel() != Model.EMERGENCY) {
            ModelProcessor.INSTANCE.entryNormal();
        }
        ModelProcessor.INSTANCE.getModel();
        super.finish();
    }

    /**
     * Shows the pre-exam panel and hides the in-progress one. The time line reads: date and week,
     * a space, then the start and stop times joined by "-".
     */
    public void switchPreExam() {
        mExam.setVisibility(View.VISIBLE);
        mExamIng.setVisibility(View.GONE);

        mExamName.setText(mExamModel.exam.title);
        mSubject.setText(mExamModel.subject.subject);
        mCount.setText(mExamModel.subject.amount);
        mTeacher.setText(mExamModel.subject.teacher);
        String start = TimeUtil.dateToTime(mExamModel.subject.start);
        String stop = TimeUtil.dateToTime(mExamModel.subject.stop);

        String dateAndWeek = TimeUtil.dateToWeekAndDate(mExamModel.subject.start);
        mExamTime.setText(dateAndWeek + " " + start + "-" + stop);
    }

    /**
     * Called by the start timer on the main thread. It fills the in-progress panel the same way as
     * the pre-exam one and starts the countdown.
     */
    public void switchExamination() {
        mExam.setVisibility(View.GONE);
        mExamIng.setVisibility(View.VISIBLE);
        mExamNameIng.setText(mExamModel.exam.title);
        mSubjectIng.setText(mExamModel.subject.subject);
        mCountIng.setText(mExamModel.subject.amount);
        mTeacherIng.setText(mExamModel.subject.teacher);
        String start = TimeUtil.dateToTime(mExamModel.subject.start);
        String stop = TimeUtil.dateToTime(mExamModel.subject.stop);
        String dateAndWeek = TimeUtil.dateToWeekAndDate(mExamModel.subject.start);
        mExamTimeIng.setText(dateAndWeek + " " + start + "-" + stop);

        // The first tick comes one second after the switch, so the countdown text stays unchanged
        // until then. The countdown lives in the composite, so the next update or destroy stops
        // it.
        Disposable disposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        long stopTime = TimeUtil.str2long(mExamModel.subject.stop);
                        long nowTime = System.currentTimeMillis();
                        // For example, a stop of 11:00:00 at 10:58:30 gives 90000 ms to
                        // toDuration. After the stop time, ticks leave the last value shown until
                        // the end timer finishes.
                        if (stopTime >= nowTime) {
                            long rest = stopTime - nowTime;
                            mCountDownIng.setText(TimeUtil.toDuration(rest));
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }
}
