/*
 * Loads the session messages, groups them by the other party's uid, then fetches those users' info
 * so the view gets a user list plus each user's message thread. Opening a contact shows that
 * thread and sends a read receipt for its unread messages. Sending a message appends it to the
 * open thread once the request succeeds. `processMsg` rebuilds `messageMap` and `userMap`, and
 * `sendMessage` relies on `getContactMessage` having set `contactUser` first. Every subscription
 * hands its Disposable to `view.addDisposable`.
 */
package com.welnoto.classcard.ui.user.message

import com.welnoto.classcard.api.AppService
import com.welnoto.classcard.api.LslResponse
import com.welnoto.classcard.model.ChatMsg
import com.welnoto.classcard.model.User
import com.welnoto.classcard.util.PreferenceManager
import com.welnoto.classcard.util.SyslogUtil
import com.welnoto.classcard.util.ToastyUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class LeaveMessageUserPresenter(val view: LeaveMessageUserContact.View) : LeaveMessageUserContact.Presenter {
    /**
     * Keyed by uid and filled only after `getUsersInfo` answers; each entry carries the `lastTs`
     * and `unreadCount` computed from its thread.
     */
    private var userMap: MutableMap<String, User> = mutableMapOf()
    /**
     * Keyed by the other party's uid, so each list holds one conversation in both directions.
     */
    private var messageMap: MutableMap<String, MutableList<ChatMsg>> = mutableMapOf()
    /**
     * The contact last opened; `sendMessage` does nothing while this is null.
     */
    private var contactUser: User? = null

    override fun getLeaveMessage() {
        AppService.getInstance().getSessions()
            .subscribe(object : Observer<List<ChatMsg>> {
                override fun onSubscribe(d: Disposable) {
                    view.addDisposable(d)
                }

                override fun onNext(t: List<ChatMsg>) {
                    // An empty result skips `processMsg`, so the maps and the view keep their
                    // previous contents.
                    if (t.isNotEmpty()) {
                        processMsg(t)
                    }
                }

                override fun onError(e: Throwable) {
                    val msg = "获取留言信息失败：${e.message}"
                    ToastyUtil.showWarning(msg)
                    SyslogUtil.logE(msg)
                }

                override fun onComplete() {
                }

            })
    }

    override fun getContactMessage(user: User) {
        contactUser = user
        // A uid with no thread shows nothing and sends no receipt, though `contactUser` is still
        // set.
        messageMap[user.uid]?.run {
            view.showContactMessage(user, this)

            // The ids are collected before the request, so the same list drives the local marking
            // and the reported count, e.g. three unread ids give `messageUnreadMarked(3)`.
            val unreadIds = filter { it.stats == ChatMsg.STATS_UNREAD }
                .map { it.id }

            if (unreadIds.isNotEmpty()) {
                // 发送已读回执
                AppService.getInstance().messageReadMark(unreadIds)
                    .subscribe(object : Observer<LslResponse<Void>> {
                        override fun onSubscribe(disposable: Disposable) {
                            view.addDisposable(disposable)
                        }

                        override fun onNext(t: LslResponse<Void>) {
                            // The local copies are marked too, so opening the contact again sends
                            // no second receipt.
                            this@run.filter { it.id in unreadIds }.forEach { it.stats = ChatMsg.STATS_READ }
                            view.messageUnreadMarked(unreadIds.size)
                        }

                        override fun onError(e: Throwable) {
                            SyslogUtil.logE("发送已读回执失败：${e.message}")
                        }

                        override fun onComplete() {
                        }

                    })
            }
        }
    }

    override fun sendMessage(message: String) {
        contactUser?.run {
            AppService.getInstance().sendMessage(uid, message)
                .subscribe(object : Observer<LslResponse<Void>> {
                    override fun onSubscribe(d: Disposable) {
                        view.addDisposable(d)
                    }

                    override fun onNext(t: LslResponse<Void>) {
                        val chatMsg = ChatMsg().apply {
                            from = PreferenceManager.getInstance().uid
                            to = uid
                            // Seconds since the epoch, since milliseconds are divided by 1000.
                            ts = System.currentTimeMillis() / 1000
                            msg = message
                            contentType = 0
                            // The sender's own message is never unread for the sender.
                            stats = ChatMsg.STATS_READ
                        }
                        // The message is added only if this contact already has a thread in
                        // `messageMap`.
                        messageMap[uid]?.add(chatMsg)

                        view.messageSendSuccess(chatMsg)
                    }

                    override fun onError(e: Throwable) {
                        // A null error message is passed on as an empty string.
                        view.messageSendFailed(e.message ?: "")
                    }

                    override fun onComplete() {
                    }

                })
        }
    }

    override fun subscribe() {
    }

    override fun unSubscribe() {
    }

    private fun processMsg(message: List<ChatMsg>) {
        // Clearing first makes each load replace the groups rather than merge with the old ones.
        messageMap.clear()
        userMap.clear()

        val sb = StringBuilder()
        val currentUid = PreferenceManager.getInstance().uid
        message.forEach {
            it.fillContent()

            // With current uid A, both A→B and B→A resolve to B, so both directions share one
            // list.
            val uid = if (it.from == currentUid) {
                it.to
            } else {
                it.from
            }

            if (!messageMap.containsKey(uid)) {
                messageMap[uid] = mutableListOf()
                // Each new uid is added once with a trailing comma, e.g. "B,C,"; the
                // `deleteCharAt` below removes the last comma, giving "B,C".
                sb.append("$uid,")
            }
            messageMap[uid]?.add(it)
        }

        AppService.getInstance().getUsersInfo(sb.deleteCharAt(sb.length - 1).toString())
            .subscribe(object : Observer<List<User>> {
                override fun onSubscribe(d: Disposable) {
                    view.addDisposable(d)
                }

                override fun onNext(t: List<User>) {
                    messageMap.forEach {
                        // Ascending sort by `ts` makes `lastOrNull()` the newest message.
                        it.value.sortBy { msg -> msg.ts }
                    }
                    t.forEach { user ->
                        if (!userMap.containsKey(user.uid)) {
                            userMap[user.uid] = user
                        }
                        messageMap[user.uid]?.run {
                            // `lastTs` is 0 for an empty thread; returned users with no thread
                            // keep their fields unchanged.
                            userMap[user.uid]?.lastTs = lastOrNull()?.ts ?: 0L
                            userMap[user.uid]?.unreadCount = count { it.stats == ChatMsg.STATS_UNREAD }
                        }
                    }
                    // Only users returned by `getUsersInfo` are listed, while `messageMap` still
                    // holds every grouped uid.
                    view.showLeaveMessage(userMap.values.toList(), messageMap)
                }

                override fun onError(e: Throwable) {
                    val msg = "获取用户信息失败：${e.message}"
                    ToastyUtil.showWarning(msg)
                    SyslogUtil.logE(msg)
                }

                override fun onComplete() {
                }

            })
    }
}
