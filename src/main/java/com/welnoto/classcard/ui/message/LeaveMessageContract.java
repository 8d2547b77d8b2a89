/*
 * Defines the two sides of the message screen: the presenter's load, select-contact and send
 * requests, and the view callbacks that show contacts, threads and send results.
 */
package com.welnoto.classcard.ui.message;

import com.welnoto.classcard.base.BasePresenter;
import com.welnoto.classcard.base.BaseView;
import com.welnoto.classcard.model.ChatMsg;
import com.welnoto.classcard.model.User;

import java.util.List;
import java.util.Map;

public class LeaveMessageContract {

    interface Presenter extends BasePresenter {
        void getLeaveMessage();

        void getContactMessage(User user);

        void sendMessage(String msg);
    }

    interface View extends BaseView<Presenter> {
        /**
         * messageMap is keyed by the other party's uid, and each list holds that contact's thread.
         */
        void showLeaveMessage(List<User> users, Map<String, List<ChatMsg>> messageMap);

        void showContactMessage(User user, List<ChatMsg> messages);

        void messageSendSuccess(ChatMsg msg);

        void messageSendFailed(String msg);
    }
}
