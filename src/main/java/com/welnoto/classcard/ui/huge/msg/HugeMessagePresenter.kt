/*
 * Loads all message sessions for a pupil's uid, groups them by the other party's uid, fetches
 * those users' info in one batch, and hands users and groups to the view. Later per-contact
 * requests read from that cached grouping and send read receipts for the unread messages.
 * getLeaveMessage sets uid and, through processMsg, fills messageMap, so it must run before
 * getContactMessage can find anything. Every subscription is handed to the view through
 * addDisposable.
 */
package com.welnoto.classcard.ui.huge.msg

import com.welnoto.classcard.api.AppService
import com.welnoto.classcard.api.LslResponse
import com.welnoto.classcard.model.ChatMsg
import com.welnoto.classcard.model.User
import com.welnoto.classcard.util.SyslogUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class HugeMessagePresenter(val view: HugeMessageContact.View) : HugeMessageContact.Presenter {
    /**
     * Also used by getContactMessage as the reader id in read receipts.
     */
    private var uid: Long = 0
    /**
     * Keyed by the other party's uid, and rebuilt each time processMsg runs.
     */
    private var messageMap = mutableMapOf<String, MutableList<ChatMsg>>()
    private var userMap = mutableMapOf<String, User>()

    override fun subscribe() {

    }

    override fun unSubscribe() {

    }

    /**
     * Only a non-empty sessions result is processed, so an empty one leaves the view untouched.
     */
    override fun getLeaveMessage(uid: Long) {
        this.uid = uid
        AppService.getInstance().getSessions(uid)
            .subscribe(object : Observer<List<ChatMsg>> {
                override fun onSubscribe(d: Disposable) {
                    view.addDisposable(d)
                }

                override fun onNext(chatMsgs: List<ChatMsg>) {
                    if (chatMsgs.isNotEmpty()) {
                        processMsg(chatMsgs)
                    }
                }

                override fun onError(e: Throwable) {
                    view.showError("获取留言信息失败：${e.message}")
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Does nothing for a user with no entry in messageMap. The unread messages are collected
     * before the request, so exactly those objects are flipped to read when the server answers. On
     * failure they stay unread, and a later click sends them again.
     */
    override fun getContactMessage(user: User) {
        val list = messageMap[user.uid]
        if (list != null) {
            view.showContactMessage(user, list)
            val unread = list.filter { it.stats == ChatMsg.STATS_UNREAD }
            val unreadIds = unread.map { it.id }
            if (unreadIds.isEmpty()) {
                return
            }

            AppService.getInstance().messageReadMark(unreadIds, uid)
                .subscribe(object : Observer<LslResponse<Void>> {
                    override fun onSubscribe(disposable: Disposable) {
                        view.addDisposable(disposable)
                    }

                    override fun onNext(t: LslResponse<Void>) {
                        unread.forEach { it.stats = ChatMsg.STATS_READ }
                        view.messageUnreadMarked(unreadIds.size)
                    }

                    override fun onError(e: Throwable) {
                        SyslogUtil.logE("发送已读回执失败：" + e.message)
                    }

                    override fun onComplete() {

                    }
                })
        }
    }

    /**
     * Groups messages by peer and builds one comma-separated id list for the batch user lookup.
     * For example, messages with peers 7, 9 and 7 give the groups {7: 2 messages, 9: 1 message}
     * and the query "7,9".
     */
    private fun processMsg(messages: List<ChatMsg>) {
        //已联系的通讯人
        val contactUser = StringBuilder()
        //用户id
        val uid = this.uid.toString()
        // Clearing first means a repeat call replaces the previous grouping rather than merging
        // into it.
        messageMap.clear()
        userMap.clear()

        for (msg in messages) {
            msg.fillContent()
            // The peer is whichever side is not the card's pupil.
            val to = if (msg.from == uid) msg.to else msg.from
            if (!messageMap.containsKey(to)) {
                messageMap[to] = mutableListOf()
                contactUser.append("${to},")
            }
            messageMap[to]?.add(msg)
        }
        // Drops the trailing comma; at least one group exists because this only runs for a
        // non-empty list.
        contactUser.deleteCharAt(contactUser.length - 1)

        //获取已联系用户信息
        AppService.getInstance().getUsersInfo(contactUser.toString())
            .subscribe(object : Observer<List<User>> {
                override fun onSubscribe(d: Disposable) {
                    view.addDisposable(d)
                }

                override fun onNext(users: List<User>) {
                    //留言聊天内容排序
                    messageMap.values.forEach {
                        if (it.size > 1) {
                            it.sortBy { msg -> msg.ts }
                        }
                    }
                    users.forEach { user ->
                        if (!userMap.containsKey(user.uid)) {
                            userMap[user.uid] = user
                        }
                        messageMap[user.uid]?.let {
                            // A user whose uid has no message group keeps lastTs and unreadCount
                            // as returned by the service.
                            userMap[user.uid]?.lastTs = it.lastOrNull()?.ts ?: 0
                            userMap[user.uid]?.unreadCount = it.filter { msg -> msg.stats == ChatMsg.STATS_UNREAD }.size
                        }
                    }

                    // Users come out in the order first seen in the response, since mutableMapOf
                    // keeps insertion order. A peer missing from the response still has messages
                    // in messageMap but gets no contact row.
                    view.showLeaveMessage(userMap.values.toList(), messageMap)
                }

                override fun onError(e: Throwable) {
                    view.showError("获取用户信息失败：${e.message}")
                }

                override fun onComplete() {

                }
            })
    }
}
