/*
 * Defines the login screen's view and presenter contract: the presenter takes a username and
 * password, a code, or a face feature file, and reports back through loginSuccess or showError.
 */
package com.welnoto.classcard.ui.login;

import com.welnoto.classcard.base.BasePresenter;
import com.welnoto.classcard.base.BaseView;

import java.io.File;

public interface LoginContract {
    interface View extends BaseView<LoginContract.Presenter> {

        void loginSuccess();

        void showError(String message);

    }

    interface Presenter extends BasePresenter {
        void login(String userName, String password);

        void login(String code);

        void login(File subFaceFeats, boolean isAdmin);
    }
}
