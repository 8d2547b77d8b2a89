/*
 * Shows one pupil's header, with the name, class and avatar taken from intent extras, and then
 * runs a timed slideshow of that pupil's message threads, one contact at a time. init asks the
 * presenter to load the messages. The presenter calls back showLeaveMessage with the contacts,
 * which fills the contact list and starts an interval timer. The timer clicks each contact row in
 * turn, and each click asks the presenter for that contact's messages, which come back through
 * showContactMessage. One tick after the last contact, the activity finishes itself, and the timer
 * is registered through addDisposable.
 */
package com.welnoto.classcard.ui.huge.msg

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.welnoto.classcard.GlideApp
import com.welnoto.classcard.R
import com.welnoto.classcard.base.ActivityBase
import com.welnoto.classcard.base.WrapContentLinearLayoutManager
import com.welnoto.classcard.model.ChatMsg
import com.welnoto.classcard.model.User
import com.welnoto.classcard.ui.user.message.ContactUserAdapter
import com.welnoto.classcard.ui.user.message.MessageUserAdapter
import com.welnoto.classcard.util.ToastyUtil
import com.welnoto.classcard.widgets.view.ListEmptyView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_huge_msg.*
import net.caldara.isus.log.Syslog
import java.util.concurrent.TimeUnit

/**
 * 留言展示页面：依次切换显示每个联系人的留言，全部展示完后自动关闭
 */
class HugeMessageActivity : ActivityBase(), HugeMessageContact.View {

    companion object {
        private val TAG = HugeMessageActivity::class.java.simpleName

        /**
         * Intent extra keys: the uid extra is read as a Long defaulting to 0, and the other three
         * are read as strings defaulting to empty.
         */
        const val EXTRA_UID = "extra_uid"
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_CLASS = "extra_class"
        const val EXTRA_AVATAR = "extra_avatar"

        /**
         * Total seconds for the whole slideshow. Each contact gets VIEW_TIME / count whole
         * seconds but at least 1 s, e.g. 3 contacts get 5 s each.
         */
        const val VIEW_TIME = 15
    }

    /**
     * Created on first use in init, and each of its callbacks reaches this activity through the
     * View interface.
     */
    val presenter: HugeMessagePresenter by lazy { HugeMessagePresenter(this) }
    private val contactAdapter by lazy {
        // A click on a contact row, whether by the user or by the slideshow timer, asks the
        // presenter for that contact's cached messages.
        ContactUserAdapter(this) { user ->
            presenter.getContactMessage(user)
        }
    }
    private val messageAdapter by lazy { MessageUserAdapter(this, this) }

    /**
     * These lazy extras are first read in init, after the intent is available.
     */
    private val uid by lazy { intent.getLongExtra(EXTRA_UID, 0) }
    private val name by lazy { intent.getStringExtra(EXTRA_TITLE) ?: "" }
    private val room by lazy { intent.getStringExtra(EXTRA_CLASS) ?: "" }
    private val avatar by lazy { intent.getStringExtra(EXTRA_AVATAR) ?: "" }

    override fun getLayoutID(): Int {
        return R.layout.activity_huge_msg
    }

    override fun getRequestListener(): Nothing? {
        return null
    }

    override fun getTitleView(): Nothing? {
        return null
    }

    override fun init(savedInstanceState: Bundle?) {
        // 学生基本信息
        userNameTv.text = name
        userClassTv.text = room
        GlideApp.with(this@HugeMessageActivity)
            .load(avatar)
            .placeholder(R.mipmap.def_user_icon)
            .circleCrop()
            .into(userIconIv)

        // 学生留言列表
        contactRv.layoutManager = WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        contactRv.adapter = contactAdapter

        // 消息列表
        val linearLayoutManager = WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Stacking from the end keeps the bottom of the conversation in view, which is where the
        // newest message sits after the presenter's ascending sort by ts.
        linearLayoutManager.stackFromEnd = true
        messageRv.layoutManager = linearLayoutManager
        messageRv.adapter = messageAdapter

        // Starts the load chain: showLeaveMessage is called back only after both the sessions and
        // the users' info have arrived, and never if there were no sessions.
        presenter.getLeaveMessage(uid)

        // The empty view is set up here but only made visible by showContactMessage when a contact
        // has no messages.
        emptyView.setEmptyView(ListEmptyView.Status.EMPTY)
        emptyView.setEmptyText(resources.getString(R.string.empty_tips))
    }

    /**
     * Left empty because the presenter comes from the lazy property rather than being handed in.
     */
    override fun setPresenter(presenter: HugeMessageContact.Presenter?) {

    }

    /**
     * An empty user list starts no timer, so the activity then stays open.
     */
    override fun showLeaveMessage(users: List<User>, data: Map<String, List<ChatMsg>>) {
        if (users.isNotEmpty()) {
            contactAdapter.addData(users)
            val count = users.size.toLong()
            // Ticks start at once and repeat every step seconds. With 3 contacts the step is 5 s,
            // so rows 0, 1 and 2 are clicked at 0, 5 and 10 s, and closing tick 3 fires at 15 s.
            addDisposable(Observable.interval(0, maxOf(1L, VIEW_TIME / count), TimeUnit.SECONDS)
                .take(1 + count)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it == null || it != count) {
                        // Scrolls the contact's row into view, then clicks it once laid out.
                        contactRv.scrollToPosition(it.toInt())
                        // findViewHolderForAdapterPosition gives null if the row is still not
                        // bound, in which case this tick clicks nothing and the previous contact
                        // stays on screen.
                        contactRv.post { contactRv.findViewHolderForAdapterPosition(it.toInt())?.itemView?.performClick() }
                    } else {
                        // Tick number count is the last one take lets through, so the screen
                        // closes one step after the final contact was shown.
                        finish()
                    }
                }))
        }
    }

    override fun showContactMessage(user: User, data: List<ChatMsg>) {
        messageAdapter.contactUser = user
        messageAdapter.setData(data)

        // Switches between the message list and the empty view so only one of them is visible.
        if (data.isNotEmpty()) {
            messageRv.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        } else {
            messageRv.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        }
    }

    /**
     * Empty, so the read count reported by the presenter has no visible effect here.
     */
    override fun messageUnreadMarked(count: Int) {

    }

    /**
     * An error is written to Syslog and logcat and also shown as a toast.
     */
    override fun showError(error: String) {
        Syslog.logE(error)
        Log.e(TAG, error)
        ToastyUtil.showError(error)
    }
}
