/*
 * Binds chat messages to a RecyclerView. Each row gets a sender or receiver bubble, chosen by
 * comparing the message's sender id with the logged-in uid, and a huge or normal layout, chosen by
 * the display model preference. convert fills the avatar and time, then showMessage sets which
 * text, image or voice views are visible and fills them. Image and audio content with no local
 * copy is downloaded through AppService into a file, and the file path is written back onto the
 * message's media content. All voice rows share one MediaPlayerUtil instance and the adapter-wide
 * isPlaying and playingUrl fields, so only one clip is tracked as playing at a time.
 */
package com.welnoto.classcard.ui.user.message

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welnoto.classcard.GlideApp
import com.welnoto.classcard.R
import com.welnoto.classcard.api.AppService
import com.welnoto.classcard.base.BasePresenter
import com.welnoto.classcard.base.BaseView
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder
import com.welnoto.classcard.model.ChatMsg
import com.welnoto.classcard.model.User
import com.welnoto.classcard.util.AttachHelper
import com.welnoto.classcard.util.PreferenceManager
import com.welnoto.classcard.util.ScreenUtil
import com.welnoto.classcard.util.StorageUtil
import com.welnoto.classcard.util.TimeUtil
import com.welnoto.classcard.util.ToastyUtil
import com.welnoto.classcard.util.UnitUtil
import com.welnoto.classcard.util.media.MediaPlayerUtil
import com.welnoto.classcard.widgets.dialog.PreviewDialog
import com.welnoto.classcard.widgets.view.ZoomImageView

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.File

import net.caldara.isus.DisplayModel

class MessageUserAdapter(context: Context, val view: BaseView<out BasePresenter>) : CommonRecyclerAdapter<ChatMsg>(context, null, R.layout.layout_item_msg_sender) {

    /**
     * Lazy, so the Activity cast runs on the first voice bind rather than at construction; a
     * context that is not an Activity makes that cast throw ClassCastException.
     */
    private val screenWidth: Int by lazy { ScreenUtil.getScreenWidth(context as Activity) }
    /**
     * Supplies the avatar for messages not sent by the local user and the uid used to name
     * downloaded files; while null, the icon is empty (placeholder shown) and the uid is an empty
     * string.
     */
    var contactUser: User? = null

    /**
     * Shared by every voice row's click listener and player callbacks, not kept per message.
     */
    var isPlaying = false
    /**
     * Holds the local file path of the clip most recently started, compared on the next tap to
     * tell a stop from a switch.
     */
    var playingUrl = ""

    /**
     * A message whose from equals the stored uid is the local user's own and uses the sender
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        val chatMessage = mData[position]
        if (chatMessage.from == PreferenceManager.getInstance().uid)
            return TYPE_SENDER
        else
            return TYPE_RECEIVER
    }

    /**
     * Both branches assign view, so the non-null assertion on the return cannot fail.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View? = null
        // Reads the display model from the net.caldara.isus PreferenceManager, a separate class
        // from the app's own PreferenceManager used for uid and icon.
        val layoutReceiver = if (net.caldara.isus.preference.PreferenceManager.instance.displayModel == DisplayModel.HUGE_SCREEN)
            R.layout.layout_item_msg_receiver_huge
        else R.layout.layout_item_msg_receiver
        val layoutSender = if (net.caldara.isus.preference.PreferenceManager.instance.displayModel == DisplayModel.HUGE_SCREEN)
            R.layout.layout_item_msg_sender_huge
        else R.layout.layout_item_msg_sender
        // Any view type other than TYPE_RECEIVER falls back to the sender layout.
        if (viewType != TYPE_RECEIVER) {
            view = (mContext.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(layoutSender, parent,
                    false)
        } else {
            view = (mContext.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(layoutReceiver, parent,
                    false)
        }
        return CommonRecyclerHolder(view!!)
    }

    override fun convert(holder: CommonRecyclerHolder?, chatMsg: ChatMsg?) {
        // A null holder or message leaves the row unbound.
        if (holder != null && chatMsg != null) {
            val imageView = holder.getView<ImageView>(R.id.chat_icon)
            // Own messages take the stored user icon; others take the contact's icon, or an empty
            // string that leaves the placeholder showing.
            val userIcon = if (chatMsg.from == PreferenceManager.getInstance().uid)
                PreferenceManager.getInstance().userIcon
            else
                contactUser?.icon ?: ""
            GlideApp.with(mContext)
                    .load(userIcon)
                    .placeholder(R.mipmap.def_user_icon)
                    .circleCrop()
                    .into(imageView)
            // ts is in seconds and is scaled to milliseconds, e.g. 60 becomes 60000.
            holder.setTextViewText(R.id.chat_time, TimeUtil.getMessageDate(chatMsg.ts * 1000))
            showMessage(holder, chatMsg)
        }
    }

    private fun showMessage(holder: CommonRecyclerHolder, message: ChatMsg) {
        // contentType: 0 = text, 1 = image, 2 = voice
        when (message.contentType) {
            ChatMsg.CONTENT_TYPE_TEXT -> {
                holder.getView<View>(R.id.chat_message).visibility = View.VISIBLE
                holder.getView<View>(R.id.chat_image).visibility = View.GONE
                holder.getView<View>(R.id.chat_voice).visibility = View.GONE
                holder.getView<View>(R.id.chat_voice_time).visibility = View.GONE
            }
            ChatMsg.CONTENT_TYPE_IMAGE -> {
                holder.getView<View>(R.id.chat_message).visibility = View.GONE
                holder.getView<View>(R.id.chat_image).visibility = View.VISIBLE
                holder.getView<View>(R.id.chat_voice).visibility = View.GONE
                holder.getView<View>(R.id.chat_voice_time).visibility = View.GONE
            }
            ChatMsg.CONTENT_TYPE_AUDIO -> {
                holder.getView<View>(R.id.chat_message).visibility = View.GONE
                holder.getView<View>(R.id.chat_image).visibility = View.GONE
                holder.getView<View>(R.id.chat_voice).visibility = View.VISIBLE
                holder.getView<View>(R.id.chat_voice_time).visibility = View.VISIBLE
            }
        }

        // There is no else branch in either when, so a content type outside the three leaves the
        // visibilities and content from the row's previous bind.
        when (message.contentType) {
            ChatMsg.CONTENT_TYPE_TEXT -> {
                holder.setTextViewText(R.id.chat_message, message.msg)
            }
            ChatMsg.CONTENT_TYPE_IMAGE -> {
                val content = message.mediaContent
                // Tags the ImageView with this exact content object so the download callbacks can
                // tell whether the recycled view still shows this message.
                holder.getView<ImageView>(R.id.chat_image).setTag(R.id.chat_image, content)
                if (content.hasLocalCache()) {
                    val iView = holder.getView<ImageView>(R.id.chat_image)
                    loadLocalImage(iView, content)
                } else {
                    val uid: String = contactUser?.uid ?: ""
                    // Files are created under the contact's uid, or under an empty uid while
                    // contactUser is null.
                    val file = StorageUtil.createChatImageFile(uid)
                    val url = AttachHelper.getBigUrl(content.url)
                    AppService.getInstance()
                            .downloadFile(url, file)
                            .subscribe(object : Observer<File> {
                                override fun onSubscribe(d: Disposable) {
                                    // The subscription is handed to the BaseView given to the
                                    // constructor.
                                    view.addDisposable(d)
                                }

                                override fun onNext(file: File) {
                                    // Stores the path on the shared content object, so later binds
                                    // and the preview click read the downloaded file.
                                    content.filePath = file.path
                                    val iView = holder.getView<ImageView>(R.id.chat_image)
                                    // Reference comparison: if the holder was rebound to another
                                    // message meanwhile, the tag differs and this result is not
                                    // drawn into it.
                                    if (iView.getTag(R.id.chat_image) === content) {
                                        loadLocalImage(iView, content)
                                    }
                                }

                                override fun onError(e: Throwable) {
                                    val iView = holder.getView<ImageView>(R.id.chat_image)
                                    // The fallback icon is also only set while the view still
                                    // belongs to this content.
                                    if (iView.getTag(R.id.chat_image) === content) {
                                        iView.setImageResource(R.mipmap.icon_null)
                                    }
                                }

                                override fun onComplete() {

                                }
                            })
                }
                // The path is read at click time, so once a download finishes the preview shows
                // the local file.
                holder.getView<ImageView>(R.id.chat_image).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View) {
                        val imageView = ZoomImageView(mContext)
                        GlideApp.with(mContext)
                                .load(message.mediaContent.filePath)
                                .fitCenter()
                                .into(imageView)
                        PreviewDialog(mContext, imageView).show()
                    }
                })
            }
            ChatMsg.CONTENT_TYPE_AUDIO -> {
                val content = message.mediaContent
                // Shows the duration followed by a double-quote mark, e.g. 12 becomes 12".
                holder.setTextViewText(R.id.chat_voice_time, "${content.duration}\"")
                val tView = holder.getView<TextView>(R.id.chat_voice)
                val layoutParams = tView.layoutParams
                // Bubble width grows with the duration, capped at 70% of the screen
                var textWidth = (screenWidth * 0.7).toInt()
                if (content.duration <= 3) {
                    textWidth /= 4
                } else if (content.duration > 3) {
                    // For example, with a 1080 px screen the cap is 756 px. A clip of 3 s or less
                    // gets 756 / 4 = 189 px. A 10 s clip gets 270 px plus 7 × dip2px(3f), clamped
                    // to 756.
                    textWidth = screenWidth / 4 + (content.duration - 3) * UnitUtil.dip2px(3f)
                    val maxSize = (screenWidth * 0.7).toInt()
                    textWidth = if (textWidth > maxSize) maxSize else textWidth
                }
                // Width is reassigned on every bind because a recycled holder keeps the width of
                // the clip it showed before.
                layoutParams.width = textWidth
                tView.layoutParams = layoutParams
                holder.getView<TextView>(R.id.chat_voice).setOnClickListener(object : View.OnClickListener {
                    // Every voice row's listener gets the instance from
                    // MediaPlayerUtil.getInstance, and the player calls it makes drive the shared
                    // isPlaying flag.
                    val player = MediaPlayerUtil.getInstance()
                    override fun onClick(v: View) {
                        // A tap while anything is playing stops it first; if the playing file is
                        // this clip's, the tap only stops it, otherwise it goes on to start this
                        // clip.
                        if (isPlaying) {
                            isPlaying = false
                            player.stop()
                            if (playingUrl == content.filePath) {
                                return
                            }
                        }
                        if (content.hasLocalCache()) {
                            play()
                        } else {
                            val uid = contactUser?.uid ?: ""
                            val file = StorageUtil.createChatAudioFile(uid)
                            // A null file shows a storage warning toast and nothing is downloaded
                            // or played.
                            if (file == null) {
                                ToastyUtil.showWarning("音频播放失败：存储器错误")
                                return
                            }
                            // The audio URL is built from content.url by AttachHelper.getAmrUrl.
                            val url = AttachHelper.getAmrUrl(content.url)
                            AppService.getInstance()
                                    .downloadFile(url, file)
                                    .subscribe(object : Observer<File> {
                                        override fun onSubscribe(d: Disposable) {
                                            view.addDisposable(d)
                                        }

                                        override fun onNext(file: File) {
                                            content.filePath = file.path
                                            // Playback starts as soon as the download delivers the
                                            // file, with no second tap needed.
                                            play()
                                        }

                                        override fun onError(e: Throwable) {
                                            // A failed download shows a network warning toast and
                                            // leaves isPlaying unchanged.
                                            ToastyUtil.showWarning("音频播放失败：网络错误")
                                        }

                                        override fun onComplete() {
                                        }
                                    })
                        }
                    }

                    private fun play() {
                        // Set before starting the player so the next tap on any voice row stops
                        // this clip.
                        isPlaying = true
                        playingUrl = content.filePath
                        player.play(
                                content.filePath,
                                object : MediaPlayerUtil.IPlayerListener {
                                    override fun change(location: Long) {
                                        // Updates the elapsed-time label only while the holder
                                        // still shows this message; an adapterPosition of -1 or
                                        // past the list end gives null from getOrNull and skips
                                        // the update.
                                        if (mData.getOrNull(holder.adapterPosition) === message) {
                                            holder.setTextViewText(R.id.chat_voice_time, "${location}\"")
                                        }
                                    }

                                    // A playback error only shows a toast.
                                    override fun error() {
                                        ToastyUtil.showWarning("音频播放失败：内部错误")
                                    }

                                    override fun onFinished(mp: MediaPlayer) {
                                        // Clears the shared flag when the clip ends so the next
                                        // tap starts playback instead of stopping it.
                                        isPlaying = false
                                        if (mData.getOrNull(holder.adapterPosition) === message) {
                                            // Restores the full duration label, replacing the last
                                            // elapsed value written by change.
                                            holder.setTextViewText(R.id.chat_voice_time, "${content.duration}\"")
                                        }
                                    }
                                }, content.duration.toLong())
                    }
                })
            }
        }

    }

    private fun loadLocalImage(imageView: ImageView, imageContent: ChatMsg.MediaContent) {
        val localPath = imageContent.filePath
        val url = if (localPath.startsWith("/")) "file://" + localPath else localPath
        GlideApp.with(mContext)
                .load(url)
                .centerCrop()
                .placeholder(R.mipmap.icon_null)
                .into(imageView)
    }

    companion object {
        /**
         * Returned by getItemViewType and checked in onCreateViewHolder to pick the layout.
         */
        private val TYPE_RECEIVER = 0
        private val TYPE_SENDER = 1
    }
}
