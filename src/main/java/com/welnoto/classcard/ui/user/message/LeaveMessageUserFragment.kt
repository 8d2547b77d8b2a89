package com.welnoto.classcard.ui.user.message

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welnoto.classcard.R
import com.welnoto.classcard.base.FragmentBase
import com.welnoto.classcard.base.WrapContentLinearLayoutManager
import com.welnoto.classcard.model.ChatMsg
import com.welnoto.classcard.model.User
import com.welnoto.classcard.util.KeyboardUtil
import com.welnoto.classcard.util.ToastyUtil
import com.welnoto.classcard.widgets.view.ListEmptyView
import kotlinx.android.synthetic.main.fragment_leave_message_user.view.*
import org.jetbrains.anko.sdk27.coroutines.textChangedListener

class LeaveMessageUserFragment : FragmentBase(), LeaveMessageUserContact.View {
    override fun setPresenter(presenter: LeaveMessageUserContact.Presenter) {

    }

    private val presenter by lazy {
        LeaveMessageUserPresenter(this)
    }

    private val contactAdapter by lazy {
        // Tapping a contact loads that contact's messages.
        ContactUserAdapter(activity as Context) {
            presenter.getContactMessage(it)
        }
    }

    private val messageAdapter by lazy {
        MessageUserAdapter(activity as Context,this)
    }

    var unreadCountChangeListener: (count:Int)->Unit = {}

    override fun init() {

        view!!.contactRv.layoutManager = WrapContentLinearLayoutManager(activity as Context, RecyclerView.VERTICAL, false)
        view!!.contactRv.adapter = contactAdapter

        view!!.messageRv.layoutManager = WrapContentLinearLayoutManager(activity as Context, RecyclerView.VERTICAL, false).also {
            // Stacking from the end pins the list to the bottom, so the latest messages show
            // first.
            it.stackFromEnd = true
        }
        view!!.messageRv.adapter = messageAdapter
        presenter.getLeaveMessage()

        view!!.messageEt.textChangedListener {
            afterTextChanged {
                view!!.send_message.isEnabled = view!!.messageEt.text.toString().isNotEmpty()
            }
        }

        view!!.send_message.setOnClickListener {
            // Disabled until the presenter reports back, so repeated taps can't send the same text
            // twice. messageSendFailed turns it back on.
            view!!.send_message.isEnabled = false
            presenter.sendMessage(view!!.messageEt.text.toString())
        }

        view!!.emptyView.setEmptyView(ListEmptyView.Status.EMPTY)
        view!!.emptyView.setEmptyText(resources.getString(R.string.empty_tips))
    }

    override fun showLeaveMessage(users: List<User>, data: Map<String, List<ChatMsg>>) {
        if(users.isNotEmpty()){
            contactAdapter.addData(users)
            // The first contact's messages load on their own. With an empty list, both lists stay
            // as they are.
            presenter.getContactMessage(users[0])
        }
    }

    override fun showContactMessage(user: User, data: List<ChatMsg>) {
        messageAdapter.contactUser = user
        messageAdapter.setData(data)

        // The send row appears only once a contact's messages have loaded, so every send has a
        // contact set.
        view!!.sendLl.visibility = View.VISIBLE

        if(data.isNotEmpty()){
            view!!.messageRv.visibility = View.VISIBLE
            view!!.emptyView.visibility = View.GONE
        }else{
            view!!.messageRv.visibility = View.GONE
            view!!.emptyView.visibility = View.VISIBLE
        }
    }

    override fun messageSendSuccess(data: ChatMsg) {
        // Clearing the field fires afterTextChanged with empty text, so the send button stays
        // disabled after a successful send.
        view!!.messageEt.setText("")
        val list = ArrayList<ChatMsg>()
        list.add(data)
        messageAdapter.addData(list)
        view!!.messageRv.visibility = View.VISIBLE
        view!!.emptyView.visibility = View.GONE
        KeyboardUtil.hideSoftInput(activity as Activity)
    }

    override fun messageSendFailed(error: String) {
        view!!.send_message.isEnabled = true
        ToastyUtil.showError("${"消息发送失败："}$error")
    }

    override fun messageUnreadMarked(count: Int) {
        unreadCountChangeListener.invoke(count)
    }

    override fun getContentViewId(): Int = R.layout.fragment_leave_message_user
}
