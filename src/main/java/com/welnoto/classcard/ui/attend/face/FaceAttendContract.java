/*
 * Declares the view and presenter pair for face attendance: the presenter takes a captured image
 * file or a class-list request, and the view receives matched people, the class attendance list or
 * an error message.
 */
package com.welnoto.classcard.ui.attend.face;

import com.welnoto.classcard.base.BasePresenter;
import com.welnoto.classcard.base.BaseView;
import com.welnoto.classcard.model.AttendClassModel;
import com.welnoto.classcard.model.UserDetectionInfo;

import java.io.File;
import java.util.List;

public interface FaceAttendContract {

    interface View extends BaseView<Presenter> {
        /**
         * 返回识别的人员信息
         */
        void showMatchInfos(List<UserDetectionInfo> infos);

        void showError(String msg);

        void showClassAttendList(AttendClassModel attendClassList);
    }

    interface Presenter extends BasePresenter {
        void attendWithFaceId(File file);

        void getClassAttendList();
    }
}
