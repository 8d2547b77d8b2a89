/*
 * Shows the logged-in user's message contacts and the thread with the selected one, and sends new
 * text messages to that contact. init attaches ContactAdapter and MessageAdapter to two
 * RecyclerViews and asks the presenter to load sessions. The presenter answers through
 * showLeaveMessage, which fills the contact list and opens the first contact's thread, and through
 * showContactMessage, which swaps in a thread and reveals the send bar. A send disables the button
 * until messageSendSuccess or messageSendFailed arrives. The screen closes itself for visitors
 * each time it resumes.
 */
package com.welnoto.classcard.ui.message;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welnoto.classcard.R;
import com.welnoto.classcard.base.ActivityBase;
import com.welnoto.classcard.base.WrapContentLinearLayoutManager;
import com.welnoto.classcard.model.ChatMsg;
import com.welnoto.classcard.model.User;
import com.welnoto.classcard.util.KeyboardUtil;
import com.welnoto.classcard.util.PreferenceManager;
import com.welnoto.classcard.util.ToastyUtil;
import com.welnoto.classcard.widgets.view.ListEmptyView;
import com.welnoto.classcard.widgets.view.TitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LeaveMessageActivity extends ActivityBase implements LeaveMessageContract.View, ContactAdapter.ContactItemListener {

    @BindView(R.id.titleView)
    TitleView mTitle;

    @BindView(R.id.edit_message)
    EditText mEtMessage;

    @BindView(R.id.btn_sned)
    Button mBtnSend;

    @BindView(R.id.send_layout)
    LinearLayout mLvSend;

    @BindView(R.id.contact_list)
    RecyclerView mRvContacts;

    @BindView(R.id.message_list)
    RecyclerView mRvMessages;

    @BindView(R.id.empty_view)
    ListEmptyView mViewEmpty;

    private ContactAdapter mContactAdapter;

    private MessageAdapter mMessageAdapter;

    private LeaveMessageContract.Presenter mPresenter;

    private InputMethodManager mInputManager;

    @Override
    protected void init(Bundle savedInstanceState) {
        mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The presenter gets this activity as its view here, and setPresenter is left empty, so
        // this field is the only link between the two.
        mPresenter = new LeaveMessagePresenter(this);
        mContactAdapter = new ContactAdapter(this, this);
        mMessageAdapter = new MessageAdapter(this, this);

        mRvContacts.setLayoutManager(new WrapContentLinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        mRvContacts.setAdapter(mContactAdapter);
        mRvMessages.setLayoutManager(new WrapContentLinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        mRvMessages.setAdapter(mMessageAdapter);

        // Loading starts only after both adapters are attached, because the result callbacks write
        // straight into them.
        mPresenter.getLeaveMessage();

        mEtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only when the trimmed text is non-empty. For example, "   "
                // keeps it disabled and " hi " enables it.
                String input = mEtMessage.getText().toString().trim();
                if (input.length() > 0) {
                    mBtnSend.setEnabled(true);
                } else {
                    mBtnSend.setEnabled(false);
                }
            }
        });

        // The empty view is prepared once with the EMPTY status and tips text; showContactMessage
        // decides when it is visible.
        mViewEmpty.setEmptyView(ListEmptyView.Status.EMPTY);
        mViewEmpty.setEmptyText(getResources().getString(R.string.empty_tips));
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferenceManager pm = PreferenceManager.getInstance();
        // This runs on every return to the foreground, not only when the screen is created.
        if (pm.isVisitor()) {
            // 如果是访客则关闭界面
            finish();
        }
    }

    @Override
    protected TitleView getTitleView() {
        return mTitle;
    }

    @Override
    public void showLeaveMessage(List<User> users, Map<String, List<ChatMsg>> messageMap) {
        // A null or empty list leaves both lists untouched. The message map is not read here,
        // because the presenter keeps it and serves threads through getContactMessage.
        if (users != null && users.size() > 0) {
            mContactAdapter.addData(users);
            // Loads the first contact's thread, which matches the row ContactAdapter highlights by
            // default.
            mPresenter.getContactMessage(users.get(0));
        }
    }

    @Override
    public void showContactMessage(User user, List<ChatMsg> messages) {
        mMessageAdapter.setContactUser(user);
        mMessageAdapter.setData(messages);
        // The send bar appears only once a contact's thread has been shown, so a message always
        // has a chosen recipient.
        mLvSend.setVisibility(View.VISIBLE);
        if (messages.size() > 0) {
            mRvMessages.setVisibility(View.VISIBLE);
            mViewEmpty.setVisibility(View.GONE);
        } else {
            mRvMessages.setVisibility(View.GONE);
            mViewEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void messageSendSuccess(ChatMsg msg) {
        // Clearing the text also fires afterTextChanged, which disables the send button until new
        // text is typed.
        mEtMessage.setText("");
        // The single new message is wrapped in a list because addData takes a list.
        List<ChatMsg> addData = new ArrayList<>();
        addData.add(msg);
        mMessageAdapter.addData(addData);
        mRvMessages.setVisibility(View.VISIBLE);
        mViewEmpty.setVisibility(View.GONE);
        KeyboardUtil.hideSoftInput(this);
    }

    @Override
    public void messageSendFailed(String msg) {
        // The button is turned back on so the user can retry. The typed text is still in the box,
        // because only a successful send clears it.
        mBtnSend.setEnabled(true);
        ToastyUtil.showError("消息发送失败：" + msg);
    }

    @Override
    public void onItemClick(User user) {
        // Switching contacts reads the presenter's cached threads and makes no new request.
        mPresenter.getContactMessage(user);
    }

    @OnClick(R.id.btn_sned)
    public void sendMessage() {
        // Disabling first keeps a second tap from sending the same text again while the request is
        // pending. The text is sent untrimmed.
        mBtnSend.setEnabled(false);
        mPresenter.sendMessage(mEtMessage.getText().toString());
    }

    @OnClick(R.id.btn_back)
    public void back() {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                // An Activity receives touches that no view consumed, so a press on empty space
                // hides the keyboard of the focused view. HIDE_NOT_ALWAYS leaves a keyboard open
                // if the user forced it open.
                mInputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The event is still handed to the default handling, and its result is returned.
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_leave_message;
    }

    @Override
    protected boolean isHideVirtualKey() {
        return true;
    }

    @Override
    public void setPresenter(LeaveMessageContract.Presenter presenter) {

    }
}
