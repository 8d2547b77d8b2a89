/*
 * Presenter for the login screen that sends each of three login forms to AppService and reports
 * the outcome to the view. Each call subscribes a fresh observer and hands its disposable to the
 * view through addDisposable, so the view owns cancellation. Each emitted UserInfoModel triggers
 * loginSuccess, and an error triggers showError plus a system log entry. subscribe and unSubscribe
 * do nothing, so the presenter keeps no state besides the view.
 */
package com.welnoto.classcard.ui.login;

import com.welnoto.classcard.api.AppService;
import com.welnoto.classcard.model.UserInfoModel;
import com.welnoto.classcard.util.SyslogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class LoginPresenter implements LoginContract.Presenter {

    private LoginContract.View mView;

    public LoginPresenter(final LoginContract.View view) {
        this.mView = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void login(String userName, String password) {
        // Password login. The returned user model is not read here; only its arrival matters.
        AppService
                .getInstance()
                .login(userName, password)
                .subscribe(new Observer<UserInfoModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addDisposable(d);
                    }

                    @Override
                    public void onNext(UserInfoModel userInfoModel) {
                        mView.loginSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showError(e.getMessage());
                        SyslogUtil.logE("登录失败："+(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void login(String code) {
        // Code login shares the OTP call with face login, passing no file and the non-admin flag.
        AppService
                .getInstance()
                .loginOTP(code,null,false)
                .subscribe(new Observer<UserInfoModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addDisposable(d);
                    }

                    @Override
                    public void onNext(UserInfoModel userInfoModel) {
                        mView.loginSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showError(e.getMessage());
                        SyslogUtil.logE("登录失败："+(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void login(File file, boolean isAdmin) {
        // Face login sends an empty code together with the feature file and the admin flag.
        AppService
                .getInstance()
                .loginOTP("",file,isAdmin)
                .subscribe(new Observer<UserInfoModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addDisposable(d);
                    }

                    @Override
                    public void onNext(UserInfoModel userInfoModel) {
                        mView.loginSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors with an empty message or containing "5" are not shown to the user
                        if(e.getMessage()!=null&&!e.getMessage().isEmpty()&&!e.getMessage().contains("5"))
                        mView.showError(e.getMessage());
                        SyslogUtil.logE("登录失败："+(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
