/*
 * Shows an emergency notice passed in as a serialized EmergencyModel and closes it by itself at
 * the notice's stop time. Each onResume rereads the current intent, puts ModelProcessor into
 * emergency mode, fills the title, date and an HTML body shown in a WebView, and arms one timer
 * that calls finish. onNewIntent only swaps the stored intent, so the resume that follows shows
 * the newer notice. Back presses are ignored. Every exit goes through finish, which puts
 * ModelProcessor back into normal mode.
 */
package com.welnoto.classcard.ui.emergency;

import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.welnoto.classcard.R;
import com.welnoto.classcard.base.ActivityBase;
import com.welnoto.classcard.model.EmergencyModel;
import com.welnoto.classcard.util.ModelProcessor;
import com.welnoto.classcard.util.TimeUtil;
import com.welnoto.classcard.widgets.view.TitleView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 突发事件
 */
public class EmergencyActivity extends ActivityBase {
    /**
     * Intent extra key for the EmergencyModel, which is read back with getSerializableExtra.
     */
    public static final String EXTRA_METADATA = "extra_metadata";
    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.date)
    TextView mDate;
    @BindView(R.id.webview)
    WebView mWebview;
    @BindView(R.id.title)
    TextView mTitle;

    /**
     * Pending auto-close timer. Only one is kept: each update disposes the old one before making a
     * new one, and onDestroy disposes it.
     */
    private Disposable mDisposable;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_unusual;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        titleView.showOrHideLogin(false);
        titleView.showOrHideSignout(false);
        titleView.setTitle(getResources().getString(R.string.title_urgent));
    }

    @Override
    protected TitleView getTitleView() {
        return titleView;
    }

    @Override
    protected boolean isSetTitle() {
        return true;
    }

    @Override
    protected boolean isHideVirtualKey() {
        return true;
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected RequesetAgainListener getRequestListener() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUIWithIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Store the new intent so the onResume that follows shows this model, not the one the
        // activity was launched with.
        setIntent(intent);
    }

    /**
     * Runs on every resume, so coming back to the foreground re-enters emergency mode, reloads the
     * content, restarts the timer and may replay the sound. A missing extra closes the screen
     * through finish.
     */
    private void updateUIWithIntent() {
        EmergencyModel emergencyModel = (EmergencyModel) getIntent().getSerializableExtra(EXTRA_METADATA);
        if (emergencyModel == null ) {
            finish();
            return;
        }

        ModelProcessor.INSTANCE.entryEmergency(emergencyModel);

        mTitle.setText(emergencyModel.title);
        mDate.setText(emergencyModel.start);

        mWebview.setScrollContainer(false);
        mWebview.setBackgroundColor(Color.TRANSPARENT);
        mWebview.setLongClickable(true);
        // The listener returns true, so long-clicks are consumed and the WebView's default
        // long-press handling never runs.
        mWebview.setOnLongClickListener(v -> true);

        // The content string is loaded as UTF-8 HTML, with an empty base URL and a null history
        // URL.
        mWebview.loadDataWithBaseURL(
                "",
                emergencyModel.content,
                "text/html",
                "utf-8",
                null);

        // Milliseconds left until stop. For example, a stop of 10:30:00 at 10:29:00 gives 60000. A
        // stop already past clamps to 0, so the timer fires at once and the screen closes.
        long remainTime = TimeUtil.str2long(emergencyModel.stop) - System.currentTimeMillis();
        remainTime = remainTime >= 0 ? remainTime : 0;
        // Dropping the previous timer first keeps an earlier notice's stop time from closing the
        // screen while a newer notice is showing.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        // The timer emits once after the delay on RxJava's computation scheduler. observeOn moves
        // the finish call onto the main thread.
        mDisposable = Observable.timer(remainTime, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        finish();
                    }
                });

        // Whether the sound plays is decided by the model. It runs on each update, not just the
        // first one.
        if (emergencyModel.needPlaySound()) {
            playRingtone();
        }
    }

    /**
     * Plays the system default notification sound once, using the application context.
     */
    private void playRingtone() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        r.play();
    }

    /**
     * Left empty so Back does nothing. The screen leaves only through finish.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Disposing here stops a pending timer from calling finish after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Both exit paths, a missing model and the stop timer, pass through here. It switches
     * ModelProcessor to normal mode and calls getModel before closing.
     */
    @Override
    public void finish() {
        ModelProcessor.INSTANCE.entryNormal();
        ModelProcessor.INSTANCE.getModel();
        super.finish();
    }
}
