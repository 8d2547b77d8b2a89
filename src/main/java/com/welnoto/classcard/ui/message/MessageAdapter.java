/*
 * Binds chat messages to RecyclerView rows and picks a sender or receiver layout by comparing each
 * message's sender id with the logged-in user's id. convert sets the avatar and time, then
 * showMessage shows one of the text, voice or image views and fills it. Voice and image files that
 * are not cached are downloaded through AppService, and each subscription is handed to the
 * contract view. Playback state lives in two static fields shared by every instance. Async
 * callbacks check isBoundTo before touching a row, because the holder may by then show another
 * message. setContactUser must run before binding, since contact avatars read mContactUser and
 * media downloads pass its uid to StorageUtil.
 */
package com.welnoto.classcard.ui.message;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.api.AppService;
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter;
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder;
import com.welnoto.classcard.model.ChatMsg;
import com.welnoto.classcard.model.User;
import com.welnoto.classcard.util.AttachHelper;
import com.welnoto.classcard.util.PreferenceManager;
import com.welnoto.classcard.util.ScreenUtil;
import com.welnoto.classcard.util.StorageUtil;
import com.welnoto.classcard.util.TimeUtil;
import com.welnoto.classcard.util.ToastyUtil;
import com.welnoto.classcard.util.UnitUtil;
import com.welnoto.classcard.util.media.MediaPlayerUtil;
import com.welnoto.classcard.widgets.dialog.PreviewDialog;
import com.welnoto.classcard.widgets.view.ZoomImageView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * 聊天消息适配器
 */

public class MessageAdapter extends CommonRecyclerAdapter<ChatMsg> {

    /**
     * View type values returned by getItemViewType; 1 marks messages sent by the current user and
     * selects the sender layout.
     */
    private static final int TYPE_RECEIVER = 0, TYPE_SENDER = 1;

    private Context mContext;

    /**
     * Other party of the conversation: its icon is used for received-message avatars and its uid
     * when creating download files. It is null until setContactUser is called.
     */
    private User mContactUser;

    /**
     * Path of the clip most recently started by play. It is static, so shared by every adapter
     * instance, and a tap compares against it to tell a stop-tap from a switch to another clip.
     */
    public static String playingUrl = "";

    /**
     * Screen width in pixels, used to size voice bubbles. It stays 0 when the context is not an
     * Activity, and then every voice bubble width works out to 0.
     */
    private int mScreenWidth = 0;

    /**
     * True from play until the player reports finish or the next tap stops it. It is static, so a
     * single playing clip is tracked across all rows.
     */
    private static boolean isPlaying = false;

    private LeaveMessageContract.View mView;

    //构造方法
    public MessageAdapter(Context context, LeaveMessageContract.View mView) {
        // Passes no initial data and the sender layout to the base class; onCreateViewHolder below
        // chooses the layout per view type itself.
        super(context, null, R.layout.layout_item_msg_sender);
        mContext = context;
        this.mView = mView;
        if (context instanceof Activity) {
            mScreenWidth = ScreenUtil.getScreenWidth((Activity) context);
        }
    }

    public void setContactUser(User contactUser) {
        mContactUser = contactUser;
    }

    @Override
    public int getItemViewType(int position) {
        //根据不同的数据，返回当前的列表子项是发送还是接收类型
        if (mData.get(position).from.equals(PreferenceManager.getInstance().getUid())) {
            return TYPE_SENDER;//自己
        } else {
            return TYPE_RECEIVER;//他人
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        if (viewType == TYPE_RECEIVER) {
            // attachToRoot is false because RecyclerView attaches item views itself; parent is
            // still passed so the layout params are resolved against it.
            view = layoutInflater.inflate(R.layout.layout_item_msg_receiver, parent, false);
        } else {//type == TYPE_SENDER
            view = layoutInflater.inflate(R.layout.layout_item_msg_sender, parent, false);
        }
        return new CommonRecyclerHolder(view);
    }

    @Override
    public void convert(final CommonRecyclerHolder holder, final ChatMsg message) {
        //处理头像
        ImageView imageView = holder.getView(R.id.chat_icon);

        // Own messages show the stored user icon and all others the contact's icon, so
        // mContactUser must be set before a received message is bound.
        String userIcon = message
                .from.equals(PreferenceManager.getInstance().getUid()) ?
                PreferenceManager.getInstance().getUserIcon() :
                mContactUser.icon;

        GlideApp.with(mContext)
                .load(userIcon)
                .placeholder(R.mipmap.def_user_icon)
                .circleCrop()
                .into(imageView);
        // ts is scaled by 1000 before formatting; the L makes the product a long, since for ts
        // 3,000,000 the result 3,000,000,000 would overflow an int.
        holder.setTextViewText(R.id.chat_time, TimeUtil.getMessageDate(message.ts * 1000L));
        //处理消息内容区域
        showMessage(holder, message);
    }

    /**
     * 根据消息的类型，显示不同的消息内容
     */
    private void showMessage(final CommonRecyclerHolder holder, final ChatMsg message) {
        //根据消息类型切换显示的View
        switch (message.contentType) {
            // Each type makes one content group visible, because a recycled holder may still show
            // the views of the message it held before. A contentType outside these three cases
            // leaves the previous visibility untouched.
            case ChatMsg.CONTENT_TYPE_TEXT://文本：隐藏语音和图片
                holder.getView(R.id.chat_message).setVisibility(View.VISIBLE);
                holder.getView(R.id.chat_image).setVisibility(View.GONE);
                holder.getView(R.id.chat_voice).setVisibility(View.GONE);
                holder.getView(R.id.chat_voice_time).setVisibility(View.GONE);
                break;
            case ChatMsg.CONTENT_TYPE_AUDIO://语音：隐藏文本和图片
                holder.getView(R.id.chat_message).setVisibility(View.GONE);
                holder.getView(R.id.chat_image).setVisibility(View.GONE);
                holder.getView(R.id.chat_voice).setVisibility(View.VISIBLE);
                holder.getView(R.id.chat_voice_time).setVisibility(View.VISIBLE);
                break;
            case ChatMsg.CONTENT_TYPE_IMAGE://图片：隐藏文本和语音
                holder.getView(R.id.chat_message).setVisibility(View.GONE);
                holder.getView(R.id.chat_image).setVisibility(View.VISIBLE);
                holder.getView(R.id.chat_voice).setVisibility(View.GONE);
                holder.getView(R.id.chat_voice_time).setVisibility(View.GONE);
                break;
        }
        //再根据不同的消息类型，设置不同的显示数据
        switch (message.contentType) {
            case ChatMsg.CONTENT_TYPE_TEXT:
                holder.setTextViewText(R.id.chat_message, message.msg);
                break;
            case ChatMsg.CONTENT_TYPE_AUDIO:
                //设置音频长度
                final ChatMsg.MediaContent audioContent = message.mediaContent;

                // The duration is followed by a double-quote mark, so 5 is shown as 5".
                holder.setTextViewText(R.id.chat_voice_time, audioContent.duration + "\"");
                //根据长度调整宽度
                ViewGroup.LayoutParams layoutParams = holder.getView(R.id.chat_voice).getLayoutParams();
                // The cap is 70% of the screen: on a 1080 px screen that is 756, and clips of 3 s
                // or less get a quarter of it, 189.
                int layoutWidth = (int) (mScreenWidth * 0.7);
                if (audioContent.duration <= 3) {
                    layoutWidth = layoutWidth / 4;
                } else if (audioContent.duration > 3) {
                    // Longer clips start at a quarter of the screen (integer division, 1080 → 270)
                    // plus k = dip2px(3) per second over 3. A 10 s clip gets 270 + 7k.
                    double width = (mScreenWidth / 4) + ((audioContent.duration - 3) * UnitUtil.dip2px(3.0F));
                    // On that screen, once 270 + (duration − 3)k passes 756, the bubble stays at
                    // the cap.
                    if (width > (0.7 * mScreenWidth)) {
                        width = (0.7 * mScreenWidth);
                    }
                    layoutWidth = (int) width;
                }
                // The width is written back through setLayoutParams so the view is laid out again
                // with it.
                layoutParams.width = layoutWidth;
                holder.getView(R.id.chat_voice).setLayoutParams(layoutParams);
                //处理音频点击事件
                holder.getView(R.id.chat_voice).setOnClickListener(new View.OnClickListener() {
                    private MediaPlayerUtil mPlayer = MediaPlayerUtil.getInstance();

                    @Override
                    public void onClick(View v) {
                        // A tap while anything plays stops it first. If the stopped clip is this
                        // row's file, the tap ends there, so tapping the playing clip toggles it
                        // off; tapping another clip falls through and starts that one.
                        if (isPlaying) {
                            isPlaying = false;
                            mPlayer.stop();

                            if (playingUrl.equals(audioContent.filePath)) return;
                        }

                        // Cached clips play at once. Otherwise the URL from AttachHelper.getAmrUrl
                        // is downloaded into a fresh file from StorageUtil, keyed by the contact's
                        // uid, and played when it arrives.
                        if (audioContent.hasLocalCache()) {
                            play();
                        } else {
                            File audioFile = StorageUtil.createChatAudioFile(mContactUser.uid);
                            // A null file means StorageUtil could not create one, so a warning is
                            // shown and no download starts.
                            if (audioFile == null) {
                                ToastyUtil.showWarning("音频播放失败：存储器错误");
                                return;
                            }

                            AppService
                                    .getInstance()
                                    .downloadFile(
                                            AttachHelper.getAmrUrl(audioContent.url),
                                            audioFile)
                                    .subscribe(new Observer<File>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            mView.addDisposable(d);
                                        }

                                        @Override
                                        public void onNext(File file) {
                                            // play reads the path from filePath, so it must be
                                            // stored here before play is called; later taps then
                                            // see it too.
                                            audioContent.filePath = file.getPath();
                                            play();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            ToastyUtil.showWarning("音频播放失败：网络错误");
                                        }

                                        @Override
                                        public void onComplete() {
                                        }
                                    });
                        }
                    }

                    // Marks the clip as playing and records its path before starting, so a later
                    // tap on the same row recognises it and stops it.
                    private void play() {
                        isPlaying = true;
                        playingUrl = audioContent.filePath;

                        mPlayer.play(audioContent.filePath,
                                new MediaPlayerUtil.IPlayerListener() {
                                    @Override
                                    public void change(long startMs) {
                                        // The holder may have been recycled for another message
                                        // during playback; this check keeps progress text off
                                        // unrelated rows.
                                        if (!isBoundTo(holder, message)) return;
                                        holder.setTextViewText(R.id.chat_voice_time,
                                                startMs + "\"");
                                    }

                                    @Override
                                    public void error() {
                                        ToastyUtil.showWarning("音频播放失败：内部错误");
                                    }

                                    @Override
                                    public void onFinished(MediaPlayer mp) {
                                        // isPlaying is cleared before the binding check, so
                                        // playback state resets even when the row has scrolled
                                        // away. A still-bound row gets its full duration label
                                        // back.
                                        isPlaying = false;
                                        if (!isBoundTo(holder, message)) return;
                                        holder.setTextViewText(R.id.chat_voice_time,
                                                audioContent.duration +"\"");
                                    }
                                },
                                audioContent.duration);
                    }
                });
                break;
            case ChatMsg.CONTENT_TYPE_IMAGE:
                final ChatMsg.MediaContent imageContent = message.mediaContent;
                // Each bind for which hasLocalCache is false starts a download of the URL from
                // AttachHelper.getBigUrl.
                if (imageContent.hasLocalCache())
                    loadLocalImage(holder.getView(R.id.chat_image), imageContent);
                else {
                    File imageFile = StorageUtil.createChatImageFile(mContactUser.uid);

                    AppService
                            .getInstance()
                            .downloadFile(
                                    AttachHelper.getBigUrl(imageContent.url),
                                    imageFile)
                            .subscribe(new Observer<File>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    mView.addDisposable(d);
                                }

                                @Override
                                public void onNext(File file) {
                                    // filePath is stored even if the row has moved on, so the
                                    // preview dialog, which reads filePath, can load the file.
                                    imageContent.filePath = file.getPath();
                                    if (!isBoundTo(holder, message)) return;
                                    loadLocalImage(holder.getView(R.id.chat_image),
                                            imageContent);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On failure a still-bound row shows the icon_null image
                                    // instead.
                                    if (!isBoundTo(holder, message)) return;
                                    ((ImageView) holder.getView(R.id.chat_image))
                                            .setImageResource(R.mipmap.icon_null);
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                }

                // Tapping opens a PreviewDialog holding a new ZoomImageView filled from filePath,
                // with fitCenter so the whole picture is visible.
                holder.getView(R.id.chat_image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看大图
                        ZoomImageView imageView = new ZoomImageView(mContext);

                        GlideApp.with(mContext).
                                load(message.mediaContent.filePath)
                                .fitCenter()
                                .into(imageView);
                        PreviewDialog dialog = new PreviewDialog(mContext, imageView);
                        dialog.show();
                    }
                });
                break;
        }
    }

    /**
     * True only while the holder sits at a valid position whose list entry is this same message
     * object, by reference. NO_POSITION for a detached holder, or a position past the list end
     * after removals, yields false.
     */
    private boolean isBoundTo(CommonRecyclerHolder holder, ChatMsg message) {
        int position = holder.getAdapterPosition();
        return position != RecyclerView.NO_POSITION && position < mData.size()
                && mData.get(position) == message;
    }

    private void loadLocalImage(ImageView imageView, ChatMsg.MediaContent imageContent) {
        String path = imageContent.filePath;
        if (path.startsWith("/"))
            path = "file://" + path;

        GlideApp.with(mContext)
                .load(path)
                .centerCrop()
                .placeholder(R.mipmap.icon_null)
                .into(imageView);
    }
}
