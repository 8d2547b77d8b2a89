/*
 * Presenter for the class screen that answers getTeacherStyleInfo at once with a fixed list built
 * in memory and does nothing on subscribe or unSubscribe.
 */
package com.welnoto.classcard.ui.classfrag;

import com.welnoto.classcard.model.TeacherStyleModel;

import java.util.ArrayList;
import java.util.List;

public class ClassPresenter implements ClassContract.Presenter{

    private ClassContract.View mView;

    public ClassPresenter(ClassContract.View view) {
        mView = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void getTeacherStyleInfo() {
        List<TeacherStyleModel> list = new ArrayList<>();
        TeacherStyleModel model = new TeacherStyleModel("", "李晓明", "语文特技老师");
        // The list holds 16 references to one shared model, so a change to one entry shows in all
        // of them.
        for (int i = 0; i < 16; i++) {
            list.add(model);
        }
        mView.showTeacherStyleInfo(list);
    }
}
