/*
 * Loads the user's message sessions, groups them into threads keyed by the other party's uid, then
 * fetches those users and hands contacts and threads to the view. The maps and the selected
 * contact are shared by all three requests. getContactMessage and sendMessage rely on a finished
 * getLeaveMessage, and the activity meets this by selecting contacts only from the list that load
 * produced. Load errors show a warning toast and are logged, while a send error goes to the view.
 */
package com.welnoto.classcard.ui.message;

import com.welnoto.classcard.api.AppService;
import com.welnoto.classcard.api.LslResponse;
import com.welnoto.classcard.model.ChatMsg;
import com.welnoto.classcard.model.User;
import com.welnoto.classcard.util.PreferenceManager;
import com.welnoto.classcard.util.SyslogUtil;
import com.welnoto.classcard.util.ToastyUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaveMessagePresenter implements LeaveMessageContract.Presenter {

    private LeaveMessageContract.View mView;

    // 保存消息记录
    private Map<String, List<ChatMsg>> mMessageMap;

    // 保存联系人信息
    private Map<String, User> mUserMap;

    // 选中联系人
    private User mContactUser;

    public LeaveMessagePresenter(LeaveMessageContract.View view) {
        mView = view;
    }

    @Override
    public void getLeaveMessage() {
        AppService.getInstance().getSessions().subscribe(new Observer<List<ChatMsg>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Each subscription is handed to the view, so its lifecycle can dispose of it.
                mView.addDisposable(d);
            }

            @Override
            public void onNext(List<ChatMsg> msgs) {
                // An empty session list shows nothing and skips the user lookup.
                if (msgs.size() != 0) {
                    processMsg(msgs);
                }
            }

            @Override
            public void onError(Throwable e) {
                String msg = "获取留言信息失败：" + e.getMessage();
                ToastyUtil.showWarning(msg);
                SyslogUtil.logE(msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void getContactMessage(User user) {
        mContactUser = user;
        // mContactUser is set before the check, so later sends go to this user even when no cached
        // thread exists and the view stays unchanged.
        if (mMessageMap.containsKey(user.uid)) {
            mView.showContactMessage(user, mMessageMap.get(user.uid));
        }
    }

    private void processMsg(final List<ChatMsg> msgs) {
        // Each load builds new maps, which replace any earlier threads and contacts.
        mMessageMap = new HashMap<>();
        mUserMap = new HashMap<>();
        StringBuilder uidList = new StringBuilder();
        PreferenceManager preferenceManager = PreferenceManager.getInstance();
        final String myUid = preferenceManager.getUid();

        for (ChatMsg msg : msgs) {
            msg.fillContent();
            // The key is always the other party. With myUid "a", a message from "a" to "b" and one
            // from "b" to "a" both go under "b", so both directions form one thread.
            final String key = msg.from.equals(myUid) ? msg.to : msg.from;
            if (!mMessageMap.containsKey(key)) {
                mMessageMap.put(key, new ArrayList<ChatMsg>());
                // Each uid is added once, when its thread is first created, giving for example
                // "b,c,".
                uidList.append(key + ",");
            }
            mMessageMap.get(key).add(msg);
        }
        // The trailing comma is dropped ("b,c"). This relies on at least one message, which the
        // size check in onNext guarantees.
        uidList.deleteCharAt(uidList.length() - 1);
        AppService.getInstance().getUsersInfo(uidList.toString()).subscribe(new Observer<List<User>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mView.addDisposable(d);
            }

            @Override
            public void onNext(List<User> users) {
                // 对消息按照时间排序
                for (List<ChatMsg> messages : mMessageMap.values()) {
                    // Sorts each thread by ts in ascending order, so the newest message ends up
                    // last.
                    Collections.sort(messages, new Comparator<ChatMsg>() {
                        @Override
                        public int compare(ChatMsg o1, ChatMsg o2) {
                            return (int)(o1.ts - o2.ts);
                        }
                    });
                }
                // 填充联系人对象
                for (User user : users) {
                    // If the response repeats a uid, the first User object is kept.
                    if (!mUserMap.containsKey(user.uid)) {
                        mUserMap.put(user.uid, user);
                    }
                    if (mMessageMap.containsKey(user.uid)) {
                        List<ChatMsg> messages = mMessageMap.get(user.uid);
                        User contactUser = mUserMap.get(user.uid);
                        // lastTs takes the newest message's ts, which ContactAdapter formats as
                        // the row's time.
                        contactUser.lastTs = messages.get(messages.size() - 1).ts;
                    }
                }
                // Contacts come out in HashMap order, not by time. Uids with no returned User get
                // no row, though their thread stays in the map.
                mView.showLeaveMessage(new ArrayList<User>(mUserMap.values()), mMessageMap);
            }

            @Override
            public void onError(Throwable e) {
                String msg = "获取用户信息失败：" + e.getMessage();
                ToastyUtil.showWarning(msg);
                SyslogUtil.logE(msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void sendMessage(final String msg) {
        AppService.getInstance().sendMessage(mContactUser.uid, msg)
                .subscribe(new Observer<LslResponse<Void>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addDisposable(d);
                    }

                    @Override
                    public void onNext(LslResponse<Void> response) {
                        // A local copy of the sent message is built so the thread can show it
                        // without reloading from the server.
                        ChatMsg chatMsg = new ChatMsg();
                        chatMsg.from = PreferenceManager.getInstance().getUid();
                        chatMsg.to = mContactUser.uid;
                        chatMsg.ts = System.currentTimeMillis() / 1000;
                        chatMsg.msg = msg;
                        chatMsg.contentType = 0;
                        // Appending to the cached thread makes the message appear again when this
                        // contact is selected later.
                        if (mMessageMap.containsKey(mContactUser.uid)) {
                            List<ChatMsg> messages = mMessageMap.get(mContactUser.uid);
                            messages.add(chatMsg);
                        }
                        mView.messageSendSuccess(chatMsg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.messageSendFailed(e.getMessage());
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
