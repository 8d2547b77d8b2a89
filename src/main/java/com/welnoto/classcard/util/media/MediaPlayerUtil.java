/*
 * Plays one audio source at a time through a single shared MediaPlayer, taking transient audio
 * focus before playback and giving it back on stop, completion or a failed start. play resets the
 * player, prepares it synchronously, starts it and launches a handler tick that reports a
 * countdown to the listener each second. stop and onCompletion clear the playing flag, cancel
 * pending ticks and report onFinished, while onError resets the player and reports error.
 */
package com.welnoto.classcard.util.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.welnoto.classcard.app.App;

import java.io.IOException;

public class MediaPlayerUtil implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	private IPlayerListener mPlayerListener;
	private boolean isPlaying = false;
	private long mTime;

	private static MediaPlayerUtil mPlayer;

	/**
	 * Creates the shared instance on the first call, and later calls return that same object.
	 */
	public static MediaPlayerUtil getInstance() {
		if (mPlayer == null) {
			synchronized (MediaPlayerUtil.class) {
				if (mPlayer == null) {
					mPlayer = new MediaPlayerUtil();
				}
			}
		}
		return mPlayer;
	}

	private MediaPlayer mediaPlayer;

	private MediaPlayerUtil() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
	}

	/**
	 * Each tick reports mTime and then decrements it, so play with time 10 reports 10, 9, 8 and so
	 * on, one second apart. Rescheduling stops once isPlaying is false, and because
	 * Message.obtain() leaves what at 0, removeMessages(0) cancels pending ticks.
	 */
	Handler timeHandler = new Handler() {

		public void handleMessage(Message msg) {

			if (mPlayerListener != null) {
				mPlayerListener.change(mTime--);
			}

			if (isPlaying) {
				sendMessageDelayed(Message.obtain(), 1000L);
			}
		}
	};

	/**
	 * Blocks until the source is prepared, because prepare is synchronous.
	 */
	public void play(String url,final IPlayerListener listener,final long time) {
		mTime = time;
		mPlayerListener = listener;
		try {
			pauseMusicPlaying();
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			mediaPlayer.start();
			isPlaying = true;

			Message msg = Message.obtain();
			// Drops any tick left from an earlier play so that two countdowns never run together.
			timeHandler.removeMessages(0);
			timeHandler.sendMessage(msg);

		} catch (IllegalArgumentException | SecurityException
				| IllegalStateException | IOException e) {
			e.printStackTrace();
			// A failure is only logged, focus is released and no countdown is started.
			resumeMusicPlaying();
		}
	}

	public void stop() {
		isPlaying = false;
		resumeMusicPlaying();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();

			if (mPlayerListener != null) {
				// Stopping reports onFinished just as a natural end does, passing the already
				// reset player.
				mPlayerListener.onFinished(mediaPlayer);
			}
			timeHandler.removeMessages(0);
		}

	}

	public boolean isPlaying() {
		return isPlaying;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mediaPlayer != null) { // 异常时，自动重置播放器
			mediaPlayer.stop();
			mediaPlayer.reset();
		}

		if (mPlayerListener != null) {
			mPlayerListener.error();
		}
		// Returning false makes MediaPlayer call onCompletion afterwards as well.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// 播放结束时，释放系统音频焦点
		isPlaying = false;
		resumeMusicPlaying();

		if (mPlayerListener != null) {
			mPlayerListener.onFinished(mp);
		}
		timeHandler.removeMessages(0);
	}

	/**
	 * Requests transient focus with no listener so that other audio pauses while this plays, and
	 * returns silently when no context exists.
	 */
	public static void pauseMusicPlaying() {
		Context context = App.getContext();
		if (context == null)
			return;
		AudioManager mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (mAudioManager != null) {
			mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
	}

	public static void resumeMusicPlaying() {
		Context context = App.getContext();
		if (context == null)
			return;
		AudioManager mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (mAudioManager != null) {
			mAudioManager.abandonAudioFocus(null);
		}
	}

	/**
	 * change gets the countdown value, onFinished fires on stop or completion, and error fires on
	 * a playback failure.
	 */
	public interface IPlayerListener {

		void error();

		void onFinished(MediaPlayer mediaPlayer);

		void change(long time);
	}

}
