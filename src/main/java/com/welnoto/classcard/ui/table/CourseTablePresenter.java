/*
 * Loads the course table from AppService's local source and switches delivery to the main thread.
 * CourseDao.genCourseData turns it into per-day lists for the view. The subscription is handed to
 * the view through addDisposable, so it can be cancelled with the view. In visitor mode each
 * received table is also saved through CourseTabProcessor; errors show a warning toast and go to
 * the system log. subscribe and unSubscribe do nothing.
 */
package com.welnoto.classcard.ui.table;

import com.welnoto.classcard.api.AppService;
import com.welnoto.classcard.model.CourseTab;
import com.welnoto.classcard.util.CourseTabProcessor;
import com.welnoto.classcard.util.PreferenceManager;
import com.welnoto.classcard.util.SyslogUtil;
import com.welnoto.classcard.util.ToastyUtil;
import com.welnoto.classcard.widgets.table.CourseDao;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class CourseTablePresenter implements CourseTableContract.Presenter {

    private CourseTableContract.View mView;

    public CourseTablePresenter(CourseTableContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void getCourseInfo() {
        // observeOn moves delivery to the main thread, which onNext needs because showCourseInfo
        // creates and adds views.
        AppService.getInstance().getCourseTabLocal().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CourseTab>() {
            @Override
            public void onSubscribe(Disposable d) {
                mView.addDisposable(d);
            }

            @Override
            public void onNext(CourseTab tab) {
                // The table is drawn before the visitor-mode save, so the save does not delay the
                // screen.
                mView.showCourseInfo(CourseDao.genCourseData(tab));

                //游客模式 存储本地
                if(PreferenceManager.getInstance().isVisitor()){
                    CourseTabProcessor.getInstance().saveCourseTab(tab);
                }
            }

            @Override
            public void onError(Throwable e) {
                // getMessage can be null, in which case the text ends in "null".
                String msg = "获取课程表信息失败：" + e.getMessage();
                ToastyUtil.showWarning(msg);
                SyslogUtil.logE(msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
}
