/*
 * Runs the home screen's three requests through AppService and hands each result to the view given
 * in the constructor. Every subscription's Disposable goes to the view through addDisposable, so
 * the view holds what is needed to cancel them. Each failure is logged and its message passed to
 * showError.
 */
package com.welnoto.classcard.ui.home.activity;

import com.welnoto.classcard.api.AppService;
import com.welnoto.classcard.api.LslResponse;
import com.welnoto.classcard.model.AttendClassModel;
import com.welnoto.classcard.model.MenuList;
import com.welnoto.classcard.util.SyslogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Description: 首页
 */
public class MainPresenter implements MainContract.Presenter {
    /**
     * Set once in the constructor and used by every callback below.
     */
    private MainContract.View mView;

    public MainPresenter(MainContract.View view) {
        this.mView = view;
    }

    /**
     * Left empty: subscriptions are registered with the view in each onSubscribe instead of being
     * kept here.
     */
    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
    }

    @Override
    public void logout() {
        AppService.getInstance().logout().subscribe(new Observer<LslResponse<Void>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Handing the Disposable over lets the view cancel this request, for example when
                // it is torn down.
                mView.addDisposable(d);
            }

            @Override
            public void onNext(LslResponse<Void> response) {
                // Reports success for every emitted response without reading its contents.
                mView.logoutSuccess();
            }

            @Override
            public void onError(Throwable e) {
                // getMessage may be null, in which case the log line ends with "null" and
                // showError receives null.
                String msg = e.getMessage();
                SyslogUtil.logE("退出登录失败：" + msg);
                mView.showError(msg);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void getClassAttendList() {
        AppService.getInstance().getClassAttendList().subscribe(new Observer<AttendClassModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                mView.addDisposable(d);
            }

            @Override
            public void onNext(AttendClassModel classAttends) {
                // Null results are skipped; errors from this request are logged and shown.
                if (classAttends != null) {
                    mView.showClassAttendList(classAttends);
                }
            }

            @Override
            public void onError(Throwable e) {
                String msg = e.getMessage();
                SyslogUtil.logE("获取上课考勤失败：" + msg);
                mView.showError(msg);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void getMenuList() {
        AppService.getInstance().getMenuList("noLogin").subscribe(new Observer<MenuList>() {
            @Override
            public void onSubscribe(Disposable d) {
                mView.addDisposable(d);
            }

            @Override
            public void onNext(MenuList menuList) {
                // Both the wrapper and its list must be present; an empty list is still passed on
                // to showMenuList.
                if (menuList != null && menuList.list != null) {
                    mView.showMenuList(menuList.list);
                }
            }

            @Override
            public void onError(Throwable e) {
                String msg = e.getMessage();
                SyslogUtil.logE("获取功能模块失败：" + msg);
                mView.showError(msg);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
