/*
 * Shows a two-tab screen with a manage tab and a history tab, and speaks arrival notices aloud.
 * init reads the launch type to choose the manage fragment and adds it as the first tab. It then
 * starts a one-second timer that keeps calling initBaiduMSC until the speech engine initializes,
 * and registers a receiver for command broadcasts. Each matching notify broadcast is parsed into
 * kid info, refreshes both fragments, is spoken if the engine is ready, and schedules a one-minute
 * timer that clears the parent info. onDestroy stops both timers, releases the synthesizer and
 * unregisters the receiver.
 */
package com.welnoto.classcard.ui.inoutmanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welnoto.classcard.R;
import com.welnoto.classcard.base.ActivityBase;
import com.welnoto.classcard.ui.inoutmanage.history.HistoryFragment;
import com.welnoto.classcard.ui.inoutmanage.manage.IManageFragmentBiz;
import com.welnoto.classcard.ui.inoutmanage.manage.ManageFragment;
import com.welnoto.classcard.ui.inoutmanage.manage.UnifiedManageFragment;
import com.welnoto.classcard.util.ISUSDeclare;
import com.welnoto.classcard.util.OfflineResource;
import com.welnoto.classcard.util.PreferenceManager;
import com.welnoto.classcard.util.SyslogUtil;
import com.welnoto.classcard.widgets.view.TitleView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import net.caldara.isus.command.CommandParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class InOutManageActivity extends ActivityBase {

    private static final String TAG = "InOutManageActivity";
    @BindView(R.id.titleView)
    TitleView mTitleView;
    @BindView(R.id.content)
    FrameLayout mContent;

    @BindView(R.id.ll_manage)
    LinearLayout mLayoutManage;
    @BindView(R.id.ll_history)
    LinearLayout mLayoutHistory;

    /**
     * Tab fragments by position: 0 is the manage fragment and 1 is history. onclick uses
     * currentTabIndex and index as positions in this list, so the order of adds in initFragment
     * must match the tab ids.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    private IManageFragmentBiz mManageFragment;
    private HistoryFragment mHistoryFragment;
    /**
     * Position of the fragment now shown; it starts at 0 because initFragment adds and selects the
     * manage tab first.
     */
    private int currentTabIndex;
    private int index;

    @BindView(R.id.rl_back)
    RelativeLayout mBack;

    //语音预警SDK
    SpeechSynthesizer mSpeechSynthesizer;
    private TtsMode ttsMode = TtsMode.MIX;
    /**
     * Gates startVoiceLogic; only a successful initTts call sets it to true.
     */
    boolean isReady;
    private boolean isInitSuccess = false;
    OfflineResource offlineResource;
    // 离线模型文件所在目录
    private static String TEMP_DIR = "/sdcard/baiduTTS";

    private static String TEXT_FILENAME = TEMP_DIR + "/" + "bd_etts_text.dat"; // 请确保该PATH下有这个文件
    private static String MODEL_FILENAME =
            TEMP_DIR + "/" + "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat"; // 请确保该PATH下有这个文件


    /**
     * Subscription of the one-second init retry timer; it is disposed after a successful init and
     * in onDestroy.
     */
    private Disposable baiduMSCDisposable;

    public static final String EXTRA_TYPE = "extra_type";
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_UNIFIED = 1;

    private int mInoutType = TYPE_NORMAL;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_inout_manage;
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
    protected void init(Bundle savedInstanceState) {
        // A missing or unknown extra falls back to the normal manage fragment, since initFragment
        // tests only TYPE_UNIFIED.
        mInoutType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_NORMAL);
        initFragment();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The engine is not set up here directly: the first attempt runs one second later on the
        // main thread and repeats each second until initTts succeeds.
        startBaiduMSCTimer();

        IntentFilter intentFilter = new IntentFilter("net.caldara.isus.command");
        // Only senders holding CommandParser.PERMISSION can deliver to this receiver; onDestroy
        // unregisters it unconditionally.
        registerReceiver(mISUSReceiver, intentFilter, CommandParser.PERMISSION, null);
    }

    @Override
    protected TitleView getTitleView() {
        return mTitleView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the retry timer first stops it from calling initBaiduMSC again each second,
        // which would otherwise fetch and set up the synthesizer that is released just below.
        stopBaiduMSCTimer();
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
        if (disposable != null) {
            disposable.dispose();
        }
        unregisterReceiver(mISUSReceiver);
    }

    @Override
    protected RequesetAgainListener getRequestListener() {
        // While PreferenceManager reports a transfer in progress, the returned listener only calls
        // updateTitle; otherwise the base class listener is used.
        if (PreferenceManager.getInstance().isInTransfer()) {
            return new RequesetAgainListener() {
                @Override
                public void callback() {
                    updateTitle();
                }
            };
        } else {
            return super.getRequestListener();
        }

    }

    @OnClick({R.id.ll_manage, R.id.ll_history})
    public void onclick(View v) {
        // Maps the tapped view to a tab index and marks only that tab selected; any other id
        // leaves index at its previous value.
        switch (v.getId()) {
            case R.id.ll_manage:
                index = 0;
                mLayoutManage.setSelected(true);
                mLayoutHistory.setSelected(false);
                break;
            case R.id.ll_history:
                index = 1;
                mLayoutManage.setSelected(false);
                mLayoutHistory.setSelected(true);
                break;
        }
        // Tapping the tab already shown changes no fragments. Otherwise the current fragment is
        // hidden rather than removed, so it keeps its state, and the target is added only on its
        // first visit; e.g. the first tap on history adds fragment 1, and later taps only show it.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(mFragments.get(currentTabIndex));
            if (!mFragments.get(index).isAdded()) {
                trx.add(R.id.content, mFragments.get(index));
            }
            trx.show(mFragments.get(index)).commit();
        }
        currentTabIndex = index;
    }

    private void initFragment() {
        if (mInoutType == TYPE_UNIFIED) {
            mManageFragment = new UnifiedManageFragment();
        } else {
            mManageFragment = new ManageFragment();
        }
        mHistoryFragment = new HistoryFragment();
        // The list holds Fragment, so this cast throws ClassCastException if the chosen manage
        // implementation is not a Fragment.
        mFragments.add((Fragment) mManageFragment);
        mFragments.add(mHistoryFragment);
        // Only the manage fragment is added now; onclick adds history the first time its tab is
        // tapped.
        checkedIndex(0);
        mLayoutManage.setSelected(true);
        mLayoutHistory.setSelected(false);
    }

    private void checkedIndex(int i) {
        getSupportFragmentManager().beginTransaction().add(R.id.content, mFragments.get(i)).commit();
    }

    private void initBaiduMSC() {
        // ttsMode is fixed at MIX, so the offline resource load, the authorization check and the
        // offline model paths are always part of setup.
        boolean isMix = ttsMode.equals(TtsMode.MIX);
        if (isMix) {
            try {
                offlineResource = new OfflineResource(this, "F");
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "initBaiduMSC: 语音预警离线包初始化失败！");
                isReady = false;
                isInitSuccess = false;
            }
        }
        // 获取语音合成对象实例
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        // 设置context
        mSpeechSynthesizer.setContext(this);
        mSpeechSynthesizer.setAppId("YOUR_APP_ID");
        mSpeechSynthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");

        // 检测授权文件是否有效
        if (isMix) {
            AuthInfo authInfo = mSpeechSynthesizer.auth(ttsMode);
            // An authorization failure is logged and clears the flags, but setup continues; the
            // initTts result below overwrites both flags.
            if (!authInfo.isSuccess()) {
                Log.e(TAG, "initBaiduMSC: 授权失败！" + authInfo.getTtsError().getDetailMessage());
                isReady = false;
                isInitSuccess = false;
            }
            // Both offline model files are read from fixed paths under TEMP_DIR on external
            // storage.
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, TEXT_FILENAME);
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, MODEL_FILENAME);
        }
        // 发声人员编号
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        //语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        //音调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);
        // 设置播放器为铃声流类型
        mSpeechSynthesizer.setAudioStreamType(AudioManager.STREAM_RING);
        // initTts returns 0 on success. Any other value leaves the retry timer running, so the
        // whole setup runs again a second later.
        int result = mSpeechSynthesizer.initTts(ttsMode);
        if (result != 0) {
            SyslogUtil.logE("音预警初始化失败！result:" + result);
            Log.e(TAG, "initBaiduMSC: 语音预警初始化失败！result:" + result);
            isReady = false;
            isInitSuccess = false;
        } else {
            Log.e(TAG, "initBaiduMSC: 语音预警初始化成功！");
            SyslogUtil.logI("百度云语音插件初始化成功！");
            isReady = true;
            isInitSuccess = true;
            // Ends the retries, so setup succeeds at most once per timer start.
            stopBaiduMSCTimer();
        }
    }


    private void stopBaiduMSCTimer() {
        if (baiduMSCDisposable != null) {
            baiduMSCDisposable.dispose();
        }
    }

    private void startBaiduMSCTimer() {
        // interval emits first after one second and then every second; observeOn puts each
        // initBaiduMSC call on the main thread, the same thread the receiver runs on when it reads
        // isReady and mSpeechSynthesizer.
        baiduMSCDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        initBaiduMSC();
                    }
                });
    }

    private void startVoiceLogic(String content) {
        Log.d(TAG, "startVoiceLogic: isReady：" + isReady);
        // Text is dropped without error until init succeeds; e.g. a notify arriving in the first
        // second after launch is not spoken.
        if (isReady && mSpeechSynthesizer != null) {
            mSpeechSynthesizer.speak(content);
        }
    }

    /**
     * One-minute timer that clears the parent info; each new notify replaces it, so only the
     * latest arrival's timer fires.
     */
    private Disposable disposable = null;
    private BroadcastReceiver mISUSReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "onReceive: 收到了广播");
            if (TextUtils.equals(intent.getAction(), "net.caldara.isus.command")) {
                Bundle bundle = intent.getBundleExtra("args");
                // Only bundles whose type is kidscarev2_notify are handled; other command
                // broadcasts are ignored.
                if (bundle != null && TextUtils.equals(bundle.getString("type"), "kidscarev2_notify")) {
                    String content = bundle.getString("content");
                    SyslogUtil.logI("班牌收到了推送广播，content:" + content);
                    ISUSDeclare.KidsInfo kidsInfo;
                    try {
                        // Malformed JSON returns early. Gson returns null for null or empty
                        // content, and the null check below drops that case too.
                        kidsInfo = new Gson().fromJson(content, ISUSDeclare.KidsInfo.class);
                    } catch (JsonParseException e) {
                        Log.e(TAG, "onReceive: content parse failed", e);
                        return;
                    }
                    if (kidsInfo == null) {
                        return;
                    }
                    // The fragments refresh before speaking, so the screen updates even while the
                    // engine is not ready.
                    mManageFragment.updateData();
                    mManageFragment.updateParentInfo(kidsInfo.avatar, kidsInfo.pic);
                    mHistoryFragment.refresh();
                    startVoiceLogic(kidsInfo.tts);
                    // Cancelling the previous timer keeps an older arrival from clearing a newer
                    // one; e.g. notifies at 0s and 40s clear once, at 100s, not at 60s.
                    if (disposable != null) {
                        disposable.dispose();
                        disposable = null;
                    }
                    disposable = Observable.timer(1, TimeUnit.MINUTES)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    // Runs on the main thread one minute after the latest notify,
                                    // passing null avatar and pic.
                                    mManageFragment.updateParentInfo(null, null);
                                }
                            });
                }
            }
        }
    };
}
