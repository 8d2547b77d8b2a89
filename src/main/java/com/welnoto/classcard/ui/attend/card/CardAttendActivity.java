/*
 * Runs a class attendance screen: the presenter's member list is split into arrived and
 * not-arrived grids with a progress ring, and while inAttend() holds, a card reader chosen by the
 * CReaderType preference turns each swiped card into a number that is sent to
 * mPresenter.attendWithCard. Each reader path builds that number as "D5D6" plus a value
 * left-padded to eight characters. The presenter's reply reaches showAttendWithCard, which shows a
 * dialog, may speak a confirmation through SpeechSynthesizer, and reloads the list. initCardReader
 * must run before startCard, and releaseCardReader undoes it in onDestroy; a one-second countdown
 * closes the screen once the sign window ends. Outside attendance a date picker loads earlier days
 * instead.
 */
package com.welnoto.classcard.ui.attend.card;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.lantafen.jni.JniClient;
import com.solravan.usbdevice.HdosUsbDeviceLib;
import com.hikvision.dmb.SwingCardCallback;
import com.hikvision.dmb.util.InfoUtilApi;
import com.welnoto.classcard.R;
import com.welnoto.classcard.app.App;
import com.welnoto.classcard.base.WrapGridLayoutManager;
import com.welnoto.classcard.model.AttendClassModel;
import com.welnoto.classcard.model.UserDetectionInfo;
import com.welnoto.classcard.serialport.SerialPortListener;
import com.welnoto.classcard.serialport.SerialPortUtil;
import com.welnoto.classcard.ui.attend.AttendBaseActivity;
import com.welnoto.classcard.ui.attend.CommonAttendAdapter;
import com.welnoto.classcard.ui.login.LoginLegacyActivity;
import com.welnoto.classcard.util.OfflineResource;
import com.welnoto.classcard.util.SyslogUtil;
import com.welnoto.classcard.util.TimeUtil;
import com.welnoto.classcard.util.ToastyUtil;
import com.welnoto.classcard.widgets.dateview.DateEntity;
import com.welnoto.classcard.widgets.dateview.DateView;
import com.welnoto.classcard.widgets.dialog.CardSuccessDialog;
import com.welnoto.classcard.widgets.view.CircleProgressBar;
import com.welnoto.classcard.widgets.view.TitleView;
import com.welnoto.classcard.zhlh_card.CardCallback;
import com.welnoto.classcard.zhlh_card.CardTools;
import com.welnoto.classcard.zhlh_card.LogUtils;
import com.welnoto.classcard.zhlh_card.RequestCardInterface;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.caldara.isus.CReaderType;
import net.caldara.isus.preference.PreferenceManager;

public class CardAttendActivity extends AttendBaseActivity implements
        CardAttendContract.View, DateView.OnSelectListener, SerialPortListener {

    /**
     * TAG labels this screen's own logcat lines; Tag, below, labels the LogUtils lines of the USB
     * and native reader code.
     */
    private static final String TAG = "CardAttendActivity";
    protected static final String Tag = "BaseCardActivity";
    @BindView(R.id.tv_date)
    TextView mDate;
    @BindView(R.id.tv_time)
    TextView mTime;
    @BindView(R.id.tv_schoool)
    TextView mSchool;
    @BindView(R.id.tv_class_name)
    TextView mClassName;
    @BindView(R.id.tv_teacher)
    TextView mTeacher;
    @BindView(R.id.recy_unarrive)
    RecyclerView mRecyUnarrive;
    @BindView(R.id.recy_arrive)
    RecyclerView mRecyArrive;
    @BindView(R.id.tv_top_title)
    TextView mTitle;
    @BindView(R.id.tv_device_tips)
    TextView mTips;
    @BindView(R.id.logo)
    ImageView mLogo;
    @BindView(R.id.data)
    DateView mDateView;
    @BindView(R.id.img_unarrive)
    ImageView mImgUnarrive;
    @BindView(R.id.tv_unarrive)
    TextView mUnarrive;
    @BindView(R.id.img_arrive)
    ImageView mImgArrive;
    @BindView(R.id.tv_arrive)
    TextView mArrive;
    @BindView(R.id.img_icon)
    ImageView mIcon;
    @BindView(R.id.progress_bar)
    CircleProgressBar mProgressBar;
    @BindView(R.id.ll_date)
    LinearLayout mLayoutDate;
    @BindView(R.id.ll_attend_countdown_time)
    LinearLayout mlayoutCountdownTime;
    @BindView(R.id.tv_attend_countdown_time)
    TextView mTvAttendCountdownTime;

    @BindView(R.id.ic_content)
    EditText mIcContent;
    @BindView(R.id.titleView)
    TitleView mTitleView;

    /**
     * Rebuilt from scratch by showClassAttendList: members with normal == 1 land in mArriveData,
     * all others in mUnArriveData. Outside attendance the two lists are handed to the opposite
     * adapters.
     */
    private List<AttendClassModel.SignMember> mArriveData = new ArrayList<>();
    private List<AttendClassModel.SignMember> mUnArriveData = new ArrayList<>();
    private CommonAttendAdapter mArriveAttendAdapter;
    private CommonAttendAdapter mUnarriveAttendAdapter;
    private CardAttendPresenter mPresenter;
    /**
     * End of the sign window, copied from signProduceEnd and compared by countDown with
     * TimeUtil.getSecondsSinceZero(); it stays 0 until a non-empty list arrives, and getFinishTs
     * hands it out.
     */
    private long mFinishTs = 0;
    private Disposable countDownDisposable;
    private CardSuccessDialog mDialog;
    /**
     * Set once the user picks a day in the date view; after that showClassAttendList no longer
     * overwrites the date label with today's date.
     */
    private volatile boolean isChangeTime = false;
    /**
     * Copied from info.ttsOn on each non-empty list; only the value 1 lets showAttendWithCard
     * speak.
     */
    private int tts_on = 0;
    /**
     * True after initSerialPort got the SerialPortUtil instance without an exception; startCard
     * reports an open error for the serial types when it is false.
     */
    private boolean isSerialInit = false;
    private boolean isAlredyListener = false;
    /**
     * Last formatted card number. Reset to an empty string when the keyboard reader is armed and
     * before each USB poll, then overwritten by every successful read.
     */
    String cardNum;

    private Disposable baiduMSCDisposable;

    private JniClient jniClient;
    /**
     * Created only for CReaderType.T_U2 in initCardReader; startCard and releaseCardReader check
     * it for null first.
     */
    HdosUsbDeviceLib usbDeviceLib;

    /**
     * Collects the digits typed by the keyboard-emulating reader until a non-digit key ends the
     * number; it is cleared before the number is parsed.
     */
    private StringBuilder cardBuilder = new StringBuilder();
    /**
     * Callback handed to InfoUtilApi.swingCard for CReaderType.T_U5 and removed again in
     * releaseCardReader. getInfo is invoked through the Stub, so it moves its work to the UI
     * thread before touching views or the presenter.
     */
    private SwingCardCallback hkCardReader = new SwingCardCallback.Stub() {

        @Override
        public void getInfo(String card) throws RemoteException {
            CardAttendActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // The card string must hold a colon; the text between the first and second
                    // colon is read as a decimal long. For "0:255" that gives ff, then "000000FF"
                    // and "D5D6000000FF". A string without a colon is ignored, and a non-numeric
                    // field ends in the catch, so nothing is sent.
                    if (card != null) {
                        String[] cardInfoArr = card.split(":");
                        if (cardInfoArr != null && cardInfoArr.length > 1) {
                            try {
                                long cardNo = Long.parseLong(cardInfoArr[1]);
                                String cardNoHex = Long.toHexString(cardNo);
                                cardNum = "D5D6" + addZeroForNum(cardNoHex.toUpperCase(), 8);
                                SyslogUtil.logI("读IC卡成功！卡号为：" + cardNum);
                                Log.e(TAG, "读IC卡成功！卡号为：" + cardNum);
                                ToastyUtil.showInfo(cardNum);
                                mPresenter.attendWithCard(cardNum);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * 百度语音云
     */
    SpeechSynthesizer mSpeechSynthesizer;

    /**
     * The MIX mode of the synthesizer reads its model files from this directory; initBaiduMSC
     * passes the two paths below as the text and speech model parameters.
     */
    private static String TEMP_DIR = "/sdcard/baiduTTS";
    private static String TEXT_FILENAME = TEMP_DIR + "/bd_etts_text.dat";
    private static String MODEL_FILENAME =
            TEMP_DIR + "/bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat";
    private OfflineResource offlineResource;
    /**
     * MIX switches on both extra branches in initBaiduMSC: loading the offline resource, and the
     * auth call plus model file setup.
     */
    private TtsMode ttsMode = TtsMode.MIX;
    /**
     * Gates startVoiceLogic; set only by initBaiduMSC, and true once initTts returns 0.
     */
    boolean isReady;
    private boolean isInitSuccess = false;

    /**
     * 用户刷卡响应
     */
    @Override
    public void showAttendWithCard(UserDetectionInfo data) {
        // A null reply does nothing. One dialog is reused for the screen's lifetime and dismissed
        // first when still open, so a second swipe replaces the first pupil's details. The list is
        // then reloaded so the grids and counts include the new arrival.
        if (data != null) {
            if (mDialog == null) {
                mDialog = new CardSuccessDialog(this);
            }
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog.showDialog(data);
            // Speech needs both a username and tts_on == 1, the flag taken from the last list;
            // startVoiceLogic then drops the text quietly if the synthesizer isn't ready yet.
            if (!TextUtils.isEmpty(data.username) && (tts_on == 1)) {
                startVoiceLogic(data.username + "刷卡考勤成功");
            }
            // 0 is the same argument init uses; onSelected instead passes the picked day's
            // milliseconds divided by 1000.
            mPresenter.getClassAttendList(0);
        }
    }


    @Override
    protected int getLayoutID() {
        return R.layout.activity_card_attend;
    }

    @Override
    protected TitleView getTitleView() {
        return mTitleView;
    }

    /**
     * Left empty: init builds its own CardAttendPresenter and keeps that one.
     */
    @Override
    public void setPresenter(CardAttendContract.Presenter presenter) {

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registers the screen in the app-wide list; onDestroy takes it out again.
        App.instance.activityList.add(this);
        mPresenter = new CardAttendPresenter(this);
        mArriveAttendAdapter = new CommonAttendAdapter(this);
        mUnarriveAttendAdapter = new CommonAttendAdapter(this);
        // Both grids use ten columns.
        mRecyUnarrive.setLayoutManager(new WrapGridLayoutManager(this, 10));
        mRecyArrive.setLayoutManager(new WrapGridLayoutManager(this, 10));
        mRecyUnarrive.setAdapter(mUnarriveAttendAdapter);
        mRecyArrive.setAdapter(mArriveAttendAdapter);
        // TYPE_NULL keeps the soft keyboard from opening on this field while it still gets the key
        // events the keyboard-emulating reader produces.
        mIcContent.setInputType(InputType.TYPE_NULL);
        // Counts start at zero until the first list arrives; the resource strings are formatted
        // with the count and read as HTML.
        mUnarrive.setText(Html.fromHtml(String.format(getResources().getString(R.string.unarrive), 0)));
        mArrive.setText(Html.fromHtml(String.format(getResources().getString(R.string.arrive), 0)));
        // School and class names are shown only when both stored values are non-empty.
        if (!TextUtils.isEmpty(PreferenceManager.Companion.getInstance().getSchoolName()) &&
                !TextUtils.isEmpty(PreferenceManager.Companion.getInstance().getClassName())) {
            mClassName.setText(PreferenceManager.Companion.getInstance().getClassName());
            mSchool.setText(PreferenceManager.Companion.getInstance().getSchoolName());
        }
        // Reader setup must come before startCard, which reads what initCardReader leaves behind:
        // usbDeviceLib, isSerialInit and isZhUsbInitSuccess. The speech setup timer starts only in
        // this mode.
        if (inAttend()) {
            startBaiduMSCTimer();
            mLayoutDate.setVisibility(View.GONE);
            mlayoutCountdownTime.setVisibility(View.VISIBLE);
            initCardReader();
            startCard();
        } else {
            mlayoutCountdownTime.setVisibility(View.GONE);
            mLayoutDate.setVisibility(View.VISIBLE);
            mDateView.setOnSelectListener(this);
        }
        // Loads the list in both modes; the reply comes back through showClassAttendList.
        mPresenter.getClassAttendList(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 显示错误信息
     */
    @Override
    public void showError(String errorMsg) {
        if(!TextUtils.isEmpty(errorMsg)){
            ToastyUtil.showError(errorMsg);
        }
    }


    /**
     * 获取课程对应班级的考勤列表
     */
    @Override
    public void showClassAttendList(AttendClassModel info) {
        // Both lists are cleared before anything else, so a reply with no members leaves them
        // empty and shows the warning below.
        mArriveData.clear();
        mUnArriveData.clear();
        if (!TextUtils.isEmpty(info.classHeadName)) {
            mTeacher.setText(info.classHeadName);
        }
        // Outside attendance the arrive and unarrive icons, count labels and adapters trade
        // places: the views named for arrivals show the not-arrived members, and the other way
        // round.
        if (inAttend()) {
            mTips.setVisibility(View.VISIBLE);
            mTitle.setText("刷卡考勤");
            mImgUnarrive.setImageDrawable(getResources().getDrawable(R.mipmap.icon_unarrive));
            mImgArrive.setImageDrawable(getResources().getDrawable(R.mipmap.icon_arrive));
        } else {
            mTips.setVisibility(View.GONE);
            mTitle.setText("班牌考勤");
            mImgArrive.setImageDrawable(getResources().getDrawable(R.mipmap.icon_unarrive));
            mImgUnarrive.setImageDrawable(getResources().getDrawable(R.mipmap.icon_arrive));
        }
        if (!isChangeTime) {
            mDate.setText(TimeUtil.dateToWeekAndDate(System.currentTimeMillis()));
        }
        mTime.setText(TimeUtil.getSecondsSinceZeroByTime(info.signProduceStart)
                + "—"
                + TimeUtil.getSecondsSinceZeroByTime(info.signProduceEnd));
        // Only a non-empty member list updates the grids, counts, mFinishTs and tts_on. For 30
        // members of whom 25 have normal == 1, the ring gets max 30 and progress 25, and the
        // counts read 5 not arrived and 25 arrived.
        if (info.signMembers != null && info.signMembers.size() > 0) {
            for (int i = 0; i < info.signMembers.size(); i++) {
                if (info.signMembers.get(i).normal == 1) {
                    mArriveData.add(info.signMembers.get(i));
                } else {
                    mUnArriveData.add(info.signMembers.get(i));
                }
            }
            mProgressBar.setMaxProgress(info.signMembers.size());
            mProgressBar.setProgress(mArriveData.size());
            if (inAttend()) {
                mUnarrive.setText(Html.fromHtml(String.format(getResources().getString(R.string.unarrive), mUnArriveData.size())));
                mArrive.setText(Html.fromHtml(String.format(getResources().getString(R.string.arrive), mArriveData.size())));
                mArriveAttendAdapter.setData(mArriveData);
                mUnarriveAttendAdapter.setData(mUnArriveData);
            } else {
                mArrive.setText(Html.fromHtml(String.format(getResources().getString(R.string.unarrive), mUnArriveData.size())));
                mUnarrive.setText(Html.fromHtml(String.format(getResources().getString(R.string.arrive), mArriveData.size())));
                mArriveAttendAdapter.setData(mUnArriveData);
                mUnarriveAttendAdapter.setData(mArriveData);
            }
            // Each refresh restarts the countdown with the new end value; countDown disposes the
            // previous timer first.
            mFinishTs = info.signProduceEnd;
            if (inAttend()) {
                countDown(mFinishTs);
            }
            tts_on = info.ttsOn;
        } else {
            ToastyUtil.showWarning("数据为空！");
        }
    }

    @Override
    public long getFinishTs() {
        // Returns 0 until a non-empty list has arrived.
        Log.d(TAG, "getFinishTs:" + mFinishTs);
        return mFinishTs;
    }

    @Override
    public void onSelected(DateEntity date) {
        // A missing date or one whose million is 0 is ignored. Grids, counts and ring are emptied
        // at once so the previous day's rows don't stay on screen while the request runs; the
        // request takes seconds, hence million / 1000.
        if (date != null && date.million != 0) {
            mArriveData.clear();
            mUnArriveData.clear();
            mArriveAttendAdapter.setData(mArriveData);
            mUnarriveAttendAdapter.setData(mUnArriveData);
            if (inAttend()) {
                mUnarrive.setText(Html.fromHtml(String.format(getResources().getString(R.string.unarrive), mUnArriveData.size())));
                mArrive.setText(Html.fromHtml(String.format(getResources().getString(R.string.arrive), mArriveData.size())));
            } else {
                mArrive.setText(Html.fromHtml(String.format(getResources().getString(R.string.unarrive), mUnArriveData.size())));
                mUnarrive.setText(Html.fromHtml(String.format(getResources().getString(R.string.arrive), mArriveData.size())));
            }
            mProgressBar.setMaxProgress(0);
            mProgressBar.setProgress(0);
            mPresenter.getClassAttendList(date.million / 1000);
            mDate.setText(TimeUtil.dateToWeekAndDate(date.million));
            // From here on showClassAttendList leaves the picked date in the label.
            isChangeTime = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the once-a-second speech setup retries started in init.
        stopBaiduMSCTimer();
    }

    private void countDown(long finishTs) {
        // Only one countdown runs at a time: a running one is disposed before the new interval
        // starts.
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        // The first tick comes one second after subscribing, so the label keeps its old text for
        // that second. Each tick compares finishTs with TimeUtil.getSecondsSinceZero(); while
        // finishTs is not past, the gap times 1000 goes to toDuration, e.g. finishTs 30600 and now
        // 30000 give 600000. Once now is beyond finishTs the activity finishes.
        countDownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        long time = TimeUtil.getSecondsSinceZero();
                        if (finishTs >= time) {
                            mTvAttendCountdownTime.setText(TimeUtil.toDuration(finishTs * 1000 - time * 1000));
                        } else {
                            finish();
                        }
                    }
                });
    }

    private String addZeroForNum(String str, int strLength) {
        // Left-pads str with '0' until it is strLength long and never shortens it: ("FF", 8)
        // becomes "000000FF", while a nine-digit value comes back unchanged. A null str throws.
        int strLen = str.length();
        if (strLen < strLength) {
            while (strLen < strLength) {
                StringBuilder sb = new StringBuilder();
                sb.append("0").append(str);// 左补0
                str = sb.toString();
                strLen = str.length();
            }
        }
        return str;
    }

    private void initCardReader() {
        // The reader type comes from the stored preference; releaseCardReader reads it again and
        // must find the same value to undo the matching setup.
        int cardReaderType = PreferenceManager.Companion.getInstance().getCReaderType();
        switch (cardReaderType) {
            case CReaderType.T_U1:
                initSimulationICReader();
                break;
            case CReaderType.T_U2:
				usbDeviceLib = new HdosUsbDeviceLib(this);
                break;
            case CReaderType.T_S1:
            case CReaderType.T_S4:
                initSerialPort();
                break;
            case CReaderType.T_U4:
                initUsbDevice();
                break;
            case CReaderType.T_U5:/* 海康SDK读卡 */
                // Nothing to prepare for this type; startCard registers hkCardReader directly.
                break;
            default:
                // An unknown type is reported to the user, the system log and logcat, and
                // startCard then does nothing for it.
                ToastyUtil.showError(getResources().getString(R.string.card_not_support, cardReaderType));
                SyslogUtil.logE(getResources().getString(R.string.card_not_support, cardReaderType));
                Log.e(TAG, getResources().getString(R.string.card_not_support, cardReaderType));
        }
    }

    private void initSimulationICReader() {
        // The listener reacts only to key-up events and always returns false, so the EditText
        // still handles every key itself.
        mIcContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Key codes 7 to 16 are KEYCODE_0 to KEYCODE_9, so keyCode - 7 is the digit;
                    // keyCode 10 appends '3'. Any other key-up ends the number.
                    if (keyCode >= 7 && keyCode <= 16) {
                        cardBuilder.append((char) (keyCode - 7 + '0'));
                    } else {
                        String cardNo = cardBuilder.toString();
                        // A terminating key with no digits collected is ignored.
                        if (cardNo.isEmpty()) {
                            return false;
                        }
                        int length = cardNo.length();
                        // The buffer is emptied before parsing, so the next card starts fresh even
                        // if the steps below throw.
                        cardBuilder.delete(0, length);
                        SyslogUtil.logI("尝试开始读IC卡！");
                        Log.e(TAG, "尝试开始读IC卡！");
                        // The digits are read as a decimal long and written in uppercase hex:
                        // "4096" becomes 1000 and then "D5D600001000".
                        String cardNoHex = Long.toHexString(Long.valueOf(cardNo));
                        cardNum = "D5D6" + addZeroForNum(cardNoHex.toUpperCase(), 8);
                        SyslogUtil.logI("读IC卡成功！卡号为：" + cardNum);
                        Log.e(TAG, "读IC卡成功！卡号为：" + cardNum);
                        ToastyUtil.showInfo(cardNum);
                        mPresenter.attendWithCard(cardNum);
                        // The field is emptied and focus requested again so the next swipe's keys
                        // reach this same listener.
                        mIcContent.setText("");
                        mIcContent.invalidate();
                        mIcContent.setFocusable(true);
                        mIcContent.setFocusableInTouchMode(true);
                        mIcContent.requestFocus();
                    }
                }
                return false;
            }
        });
    }

    private void startCard() {
        // Starts reading for the type set up in initCardReader. Serial readers need nothing here
        // beyond the init check: they report through callBack, the SerialPortListener method.
        int cardReaderType = PreferenceManager.Companion.getInstance().getCReaderType();
        switch (cardReaderType) {
            case CReaderType.T_U1:
                handleSimulationICReader();
                break;
            case CReaderType.T_U2:
                // openDevice must succeed before polling starts; the beep sounds once at start,
                // then readOurCard keeps itself going through readOurCardFail.
                if (usbDeviceLib != null && usbDeviceLib.openDevice()) {
                    usbDeviceLib.demoBeepOn();
                    SyslogUtil.logI("尝试开始读卡！");
                    Log.d(TAG, "尝试开始读卡！");
                    readOurCard();
                } else {
                    ToastyUtil.showError(getResources().getString(R.string.open_device_error));
                    SyslogUtil.logE(getResources().getString(R.string.open_device_error));
                    Log.e(TAG, getResources().getString(R.string.open_device_error));
                }
                break;
            case CReaderType.T_S1:
            case CReaderType.T_S4:
                if (!isSerialInit) {
                    ToastyUtil.showError(getResources().getString(R.string.open_device_error));
                    SyslogUtil.logE(getResources().getString(R.string.open_device_error));
                    Log.e(TAG, getResources().getString(R.string.open_device_error));
                }
                break;
            case CReaderType.T_U4:
                // isZhUsbInitSuccess only says initUsbDevice raised no exception; the device may
                // still be absent, in which case sendData and readData return 0 whenever they are
                // called.
                if (isZhUsbInitSuccess) {
                    startTimerReadCard();
                } else {
                    ToastyUtil.showError(getResources().getString(R.string.open_device_error));
                    SyslogUtil.logE(getResources().getString(R.string.open_device_error));
                    Log.e(TAG, getResources().getString(R.string.open_device_error));
                }
                break;
            case CReaderType.T_U5:
                // Registering hkCardReader may throw; that is reported like the other open errors
                // and no reading happens.
                try {
                    InfoUtilApi.swingCard(hkCardReader);
                } catch (Exception e) {
                    ToastyUtil.showError(getResources().getString(R.string.open_device_error));
                    SyslogUtil.logE(getResources().getString(R.string.open_device_error));
                    Log.e(TAG, getResources().getString(R.string.open_device_error));
                }
                break;
            default:
                break;
        }
    }

    private void handleSimulationICReader() {
        // Arms the keyboard-emulating reader: clears the last number and the field's text and
        // focuses the field so key events come to it.
        cardNum = "";
        mIcContent.setInputType(InputType.TYPE_NULL);
        mIcContent.setText("");
        mIcContent.setFocusable(true);
        mIcContent.setFocusableInTouchMode(true);
        mIcContent.requestFocus();
    }

    @Override
    protected void onDestroy() {
        // Timers and speech are released first, then pending USB polls are removed before
        // releaseCardReader closes the device, so no queued readOurCard runs against a closed
        // reader.
        super.onDestroy();
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        // Drops this activity from the app-wide list it joined in init.
        List<Activity> activityList = App.activityList;
        if (activityList != null && activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); i++) {
                if (activityList.get(i) instanceof CardAttendActivity) {
                    activityList.remove(this);
                }
            }
        }
        // The synthesizer is stopped and released only if initBaiduMSC created it; the field is
        // nulled so startVoiceLogic can't use it afterwards.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
        mCardRetryHandler.removeCallbacksAndMessages(null);
        releaseCardReader();
    }

    private void releaseCardReader() {
        // Undoes initCardReader for the same type: the key listener is removed, the USB reader or
        // serial port closed, or hkCardReader unregistered.
        int cardReaderType = PreferenceManager.Companion.getInstance().getCReaderType();
        switch (cardReaderType) {
            case CReaderType.T_U1:
                mIcContent.setOnKeyListener(null);
                break;
            case CReaderType.T_U2:
				if (usbDeviceLib != null)
					usbDeviceLib.closeDevice();
                break;
            case CReaderType.T_S1:
            case CReaderType.T_S4:
                closeSerialPort();
                break;
            case CReaderType.T_U4:
                releaseUsbDevice();
                break;
            case CReaderType.T_U5:
                InfoUtilApi.unregisterSwingCard(hkCardReader);
                break;
            default:
                break;
        }
    }

    private boolean checkICReader() {
        // Reports whether any attached USB device carries the fixed vendor and product id pair
        // checked below.
        UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> devices = manager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = devices.values().iterator();
        while (deviceIterator.hasNext()) {
            UsbDevice device = deviceIterator.next();
            if (device.getVendorId() == 65535 && device.getProductId() == 53) {
                return true;
            }
        }
        return false;
    }

    private boolean openCardNow = false;

    /**
     * One polling pass: the three reader calls run in order, and the first nonzero result
     * schedules the next pass without producing a number.
     */
    private void readOurCard() {
        openCardNow = true;
        cardNum = "";
        byte cardNo[] = new byte[8];
        //设置读卡类型，成功为0
        if (usbDeviceLib.PICC_Reader_SetTypeA() != 0) {
            readOurCardFail();
            return;
        }
        //寻卡，成功为0
        if (usbDeviceLib.PICC_Reader_Request() != 0) {
            readOurCardFail();
            return;
        }
        //成功为读到卡号
        if (usbDeviceLib.PICC_Reader_anticoll(cardNo) == 0) {
            openCardNow = false;
            usbDeviceLib.demoBeepOn();
            // The bytes are read as text and, if its length is even, rebuilt two characters at a
            // time from the end: "A1B2C3D4" becomes "D4C3B2A1" and the number "D5D6D4C3B2A1". With
            // an odd length nothing is appended, so the number becomes "D5D600000000".
            StringBuilder cardNoStr = new StringBuilder();
            String input = new String(cardNo);
            int cardNoLength = input.length();
            if (cardNoLength % 2 == 0) {
                while (cardNoLength >= 2) {
                    String input_end = input.substring(cardNoLength - 2, cardNoLength);
                    cardNoStr.append(input_end);
                    cardNoLength -= 2;
                }
            }
            cardNum = "D5D6" + addZeroForNum(cardNoStr.toString(), 8);
            SyslogUtil.logI("读卡成功！卡号为：" + cardNum);
            Log.e(TAG, "读卡成功！卡号为：" + cardNum);
            ToastyUtil.showInfo(cardNum);
            mPresenter.attendWithCard(cardNum);
            readOurCardFail();
        } else {
            readOurCardFail();
            Log.e(TAG, "读卡失败！");
        }
    }

    private final Handler mCardRetryHandler = new Handler();

    /**
     * 暂停当前循环读卡，等待1s后重新循环
     */
    private void readOurCardFail() {
        // Every path through readOurCard ends here, so polling repeats once a second, after a
        // success too, until onDestroy removes the pending retry. The Handler is made with the
        // activity on the main thread, so repeats stay there.
        mCardRetryHandler.postDelayed(new Runnable() {
            public void run() {
                readOurCard();
            }
        }, 1000);
    }

    /**
     * The same action string is used for the PendingIntent in initUsbData and in the receiver's
     * filter, so the permission answer comes back to mUsbReceiver.
     */
    public static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private UsbManager manager;
    private HashMap<String, UsbDevice> deviceList;
    private IntentFilter filter;

    private UsbDeviceConnection mDeviceConnection;
    private UsbInterface mUsbInterface;
    private static final int CONNECTED_SUCCESS = 0;
    private static final int RECEIVER_MESSAGE_SUCCESS = 1;
    private static final int SEND_MESSAGE_SUCCESS = 2;
    private static final int LOG_MSG = 3;

    /**
     * 用来接收广播的Handler
     */
    private final Handler mUsbHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case CONNECTED_SUCCESS:
                    break;
            }
        }
    };

    /**
     * Any exception from registering the receiver, scanning USB or creating JniClient leaves
     * isZhUsbInitSuccess false, and startCard then reports an open error.
     */
    void initUsbDevice() {
        try {
            initObject();
            isZhUsbInitSuccess = true;
        } catch (Exception e) {
            isZhUsbInitSuccess = false;
        }
    }

    /**
     * Sets up key loading: the hex key string becomes bytes through CardTools.hexStringToByte,
     * while an empty one leaves key as it was. The callback stored here is what parse calls once
     * all sectors are loaded.
     */
    public void initReadCardData(String key, LoginLegacyActivity.InitReadCardKeyCallBack initReadCardKeyCallBack) {
        this.initReadCardKeyCallBack = initReadCardKeyCallBack;
        if (!TextUtils.isEmpty(key))
            this.key = CardTools.hexStringToByte(key);
        initObject();
        inputStream = new byte[53];
    }

    private byte[] key;

    private void initObject() {
        // The filter also carries ACTION_TIME_TICK, which mUsbReceiver receives but matches none
        // of its branches.
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);//每一分钟变化
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);//接受广播条件
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);//接受广播条件
        filter.addAction(ACTION_USB_PERMISSION);//接受广播条件
        // Registered on every call of initObject; releaseUsbDevice unregisters it.
        registerReceiver(mUsbReceiver, filter);
        initUsbData();
        jniClient = new JniClient();
        // The native client reaches the reader only through these two callbacks, which route its
        // reads and writes to USB control transfers on usbCon.
        jniClient.setCallBack(new CardCallback() {
            @Override
            public int rdSerial(byte[] data, int size) {
                LogUtils.d(Tag, data.length + "Java --------rdSerial-----------" + size);
                return readData(data, size);
            }

            @Override
            public int wrSerial(byte[] data, int size) {
                LogUtils.d(Tag, data.length + "Java --------wrSerial-----------" + size);
                // Rearranges the native frame into a 32-byte report: data[0] moves to the last
                // byte and the rest shifts to the front, so {c, a, b} becomes {a, b, 0, …, 0, c}.
                // data may hold at most 33 bytes.
                byte[] order = new byte[32];
                byte crc = data[0];
                System.arraycopy(data, 1, order, 0, data.length - 1);
                order[31] = crc;
                return sendData(order, size);
            }
        });
    }

    public interface InitReadCardKeyCallBack {
        void initReadCardKey(boolean isSuccess);
    }

    LoginLegacyActivity.InitReadCardKeyCallBack initReadCardKeyCallBack;
    RequestCardInterface requestCardInterface;

    /**
     * Before key loading finishes the request is refused at once with error 1110. Otherwise the
     * business type is set to 1 so parse continues from the request reply to anticoll and reports
     * the number to requestCardInterface.
     */
    public void findCard(RequestCardInterface requestCardInterface) {
        this.requestCardInterface = requestCardInterface;
        if (!keyLoadFinish) {
            requestCardInterface.readError(1110);
        } else {
            setBusinice(1);
            kd_request_clc();
        }


    }


    void releaseUsbDevice() {
        // Closes what initObject and the permission path opened: pending handler messages, both
        // USB connections, the receiver and the polling timer.
        mUsbHandler.removeCallbacksAndMessages(null);
        if (mDeviceConnection != null) {
            mDeviceConnection.close();
        }
        if (mUsbReceiver != null) {
            unregisterReceiver(mUsbReceiver);//取消广播
        }
        if (usbCon != null) {
            usbCon.releaseInterface(mUsbInterface);
            usbCon.close();
            usbCon = null;
        }
        if (timeReadDisposable != null) {
            timeReadDisposable.dispose();
        }
    }

    BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Attach rescans and asks for permission again; detach is received but changes
            // nothing.
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                Log.d("device", "" + usbDevice.getDeviceName());
                initUsbData();
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            } else if (ACTION_USB_PERMISSION.equals(action)) {

                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    // The first interface of the device is taken; if the device has none and
                    // mUsbInterface was never set, nothing more happens.
                    if (device.getInterfaceCount() > 0) {

                        mUsbInterface = device.getInterface(0);
                    }

                    if (mUsbInterface == null) {
                        LogUtils.e(Tag, "没有找到USB设备接口！");
                        return;
                    }
                    //如果有权限
                    if (manager.hasPermission(device)) {

                        // Permission is taken from hasPermission rather than from the intent
                        // extras. onPermission stores usbD and usbCon for the transfer methods, a
                        // second connection is opened into mDeviceConnection, and key loading
                        // starts before that connection is checked for null.
                        LogUtils.d(Tag, "找到USB设备接口");
                        onPermission(device, context);

                        mDeviceConnection = manager.openDevice(device);
                        kd_load_key();
                        if (mDeviceConnection == null) return;
                        //独占接口
                        if (mDeviceConnection.claimInterface(mUsbInterface, true)) {
                            LogUtils.d(Tag, "找到USB设备接口");
                            mUsbHandler.sendEmptyMessage(CONNECTED_SUCCESS);

                        } else {
                            mDeviceConnection.close();
                        }
                    } else {

                        LogUtils.e(Tag, "没有USB权限");
                    }
                }
            }
        }
    };

    /**
     * BuessType 1 lets parse continue from request to anticoll and report the number; 0, set by
     * out_beep, stops the chain after the first reply.
     */
    public void setBusinice(int businiceType) {
        BuessType = businiceType;
    }

    public void card_number() {
        setBusinice(1);
        kd_request();
    }

    public void out_beep() {
        setBusinice(0);
        beep();
    }

    private int BuessType = -1;

    /*功能控制命令*/
    private byte _Mode = 0x04;
    private byte _SecNr = 0x00;        /*卡扇区(sector)号 */
    private byte _Adr = 0x00;
    /**
     * Device handle passed to every JniClient call; it stays 0 in the shown code.
     */
    private int icdev = 0;
    /**
     * Buffer passed to the native request, card and anticoll calls.
     */
    int[] _Snr = new int[32];

    public int beep() {
        // orderType records which command is in flight so parse knows how to read the reply; 1000
        // has no case there, so a beep reply ends the chain.
        orderType = 1000;
        return jniClient.kd_beep(icdev, 10);
    }

    public void kd_request_clc() {
        // The reply is parsed as 1001, which with BuessType 1 sends anticoll next.
        orderType = 1001;
        jniClient.kd_request(icdev, 0, _Snr);
    }

    /**
     * Same reply chain as kd_request_clc, but started with the native kd_card call instead of
     * kd_request.
     */
    public void kd_request() {
        orderType = 1001;
        jniClient.kd_card(icdev, 0, _Snr);
    }

    public void kd_anticoll() {
        orderType = 1002;
    }

    public void kd_select() {
        orderType = 1003;
    }

    public void kd_card() {
        orderType = 1001;
        jniClient.kd_card(icdev, 0, _Snr);
    }

    /**
     * Sends the load for _SecNr and sets orderType 1004, after which every successful reply makes
     * parse load the next sector. With _SecNr 0, sector 0 is loaded twice: once here and once when
     * parse sees secnr 0. Nothing is sent while key is null.
     */
    public void kd_load_key() {
        if (key != null) {
            orderType = 1004;
            jniClient.kd_load_key(icdev, _Mode, _SecNr, key);
        }
    }

    public void kd_authentication() {
        orderType = 1005;
        jniClient.kd_authentication(icdev, _Mode, _SecNr);
    }

    private void parse(byte[] by) {
        // Byte 2 of the 32-byte reply is the status; only 0 lets a command's follow-up run, so any
        // other value ends the chain without a callback.
        byte gross = by[2];
        if (gross == 0) {
            switch (orderType) {
                case 1001:
                    if (BuessType == 1) {
                        orderType = 1002;
                        jniClient.kd_anticoll(icdev, 0, _Snr);
                    }
                    break;
                // Reached after anticoll; requestCardInterface must have been set by findCard,
                // since it is called without a null check.
                case 1002:
                    if (BuessType == 1) {
                        requestCardInterface.readSuccess(CardTools.getNumber(by));
                        Log.i("zzg", "卡号: " + CardTools.getNumber(by));
                    }
                    break;
                case 1004:
                    // Trace from secnr 0: each successful load reply loads sector secnr and bumps
                    // it, covering 0 through 15; the reply that finds secnr at 16 marks loading
                    // finished, resets secnr and calls initReadCardKeyCallBack, which
                    // initReadCardData must have set.
                    if (secnr >= 16) {
                        keyLoadFinish = true;
                        secnr = 0;
                        initReadCardKeyCallBack.initReadCardKey(true);
                    } else {
                        // 先递增扇区号，装载密钥的回调可能再次进入 parse
                        int loadSecnr = secnr;
                        secnr++;
                        jniClient.kd_load_key(icdev, _Mode, (byte) loadSecnr, key);
                    }
                    break;
            }
        }
    }

    /**
     * Starts true, so findCard works before any key has been loaded; parse sets it true again when
     * loading ends.
     */
    private boolean keyLoadFinish = true;
    private int secnr = 0;

    private byte[] inputStream;
    private byte[] showRevBuff;
    /**
     * Set by each command method before its native call and advanced by parse; -1 until the first
     * command.
     */
    private int orderType = -1;
    private boolean isZhUsbInitSuccess = false;

    private void initUsbData() {
        // The manager is fetched once and kept for the receiver's permission check and device
        // opening.
        if (manager == null) {
            manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        }
        deviceList = manager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        while (deviceIterator.hasNext()) {
            UsbDevice device = deviceIterator.next();
            // The first device whose ids equal Device_VID and Device_PID is kept; mUsbDevice is
            // never cleared, so a later scan that finds nothing still requests permission for the
            // earlier device.
            if (device.getVendorId() == Device_VID && device.getProductId() == Device_PID) {
                mUsbDevice = device;
                break;
            }
        }
        //如果没有找到USB设备
        if (mUsbDevice == null) {
            return;
        }
        // The answer arrives as an ACTION_USB_PERMISSION broadcast handled by mUsbReceiver.
        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(CardAttendActivity.this, 0, new Intent(ACTION_USB_PERMISSION), 0);
        //请求权限
        manager.requestPermission(mUsbDevice, mPermissionIntent);

    }

    private UsbDevice mUsbDevice;
    public UsbDeviceConnection usbCon = null;
    public UsbDevice usbD = null;
    private Disposable timeReadDisposable;

    public static final int Device_VID = 1137;
    public static final int Device_PID = 41234;

    /**
     * Only the matching device is opened; the new connection and the device become usbCon and
     * usbD, which sendData and readData require. The receiver ignores the return value.
     */
    public boolean onPermission(UsbDevice device, Context mContext) {
        if (device.getVendorId() == Device_VID
                && device.getProductId() == Device_PID) {
            UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
            UsbDeviceConnection connection = manager.openDevice(device);
            usbD = device;
            usbCon = connection;
            return true;
        }
        return false;
    }

    private int sendData(final byte[] order, int size) {
        // Returns 0 without sending when no device or connection is stored yet.
        if (usbD == null) {
            LogUtils.e(Tag, "usbD == null");
            return 0;
        }

        if (usbCon == null) {
            LogUtils.e(Tag, "usbCon == null");
            return 0;
        }
        if (usbD == null) {
            LogUtils.e(Tag, "usbD == null");
            return 0;
        }
        //得到第一个USB接口
        mUsbInterface = usbD.getInterface(0);
        // Interface 0 is re-read and claimed with force before every transfer; a missing interface
        // or a failed claim returns 0.
        if (mUsbInterface == null) {
            LogUtils.e(Tag, "intf == null");
            return 0;
        }
        //返回true说明独占该接口
        if (!usbCon.claimInterface(mUsbInterface, true)) {
            LogUtils.e(Tag, "usbCon.claimInterface == null");
            return 0;
        }
        //发送数据
        int sentSuccessNum = usbCon.controlTransfer(
                0x21,  //requestType
                0x09,  //request
                0x0300, //value
                0,     //index
                order,   //buffer
                32,           //length
                1000);
        // The transfer always sends 32 bytes from order, whatever size says, with a 1000 ms
        // timeout; its result is passed back as is, negative on failure and otherwise the byte
        // count.
        if (sentSuccessNum < 0) {
            LogUtils.e(Tag, "Sent time OUT!" + " sentSuccessNum = " + sentSuccessNum);
            return sentSuccessNum;
        } else {
            LogUtils.d(Tag, "Sent OK!" + " sentSuccessNum = " + sentSuccessNum);
            return sentSuccessNum;
        }
    }

    private int readData(byte[] data, int size) {

        if (usbD == null) {
            LogUtils.e(Tag, "usbD == null");
            return 0;
        }

        if (usbCon == null) {
            LogUtils.e(Tag, "usbCon == null");
            return 0;
        }

        if (usbD == null) {
            LogUtils.e(Tag, "usbD == null");
            return 0;
        }
        //得到第一个USB接口
        mUsbInterface = usbD.getInterface(0);
        if (mUsbInterface == null) {
            LogUtils.e(Tag, "intf == null");
            return 0;
        }
        //返回true说明独占该接口
        if (!usbCon.claimInterface(mUsbInterface, true)) {
            LogUtils.e(Tag, "usbCon.claimInterface == null");
            return 0;
        }
        //接收数据
        inputStream = new byte[32];
        showRevBuff = new byte[32];
        int recLength = usbCon.controlTransfer(
                0xA1,   //requestType
                0x01,   //request
                0x0300, //value
                0x00,      //index
                inputStream,    //buffer
                32,             //length
                1000);          //timeout
        System.arraycopy(inputStream, 0, showRevBuff, 0, 32);
        // parse runs before the bytes are handed back to the native side, so the command chain
        // (request, then anticoll, then key loading) advances from inside this read. A failed read
        // leaves the chain where it is. The caller's data array must hold at least 32 bytes.
        if (recLength > 0) {
            parse(inputStream);
        }
        LogUtils.i("order", CardTools.byteArrayToHexStr(inputStream));
        System.arraycopy(inputStream, 0, data, 0, 32);
        // revDirectBuffer is cleared before the put so the 32 bytes are written from its start.
        jniClient.revDirectBuffer.clear();
        jniClient.revDirectBuffer.put(inputStream,0,32);

        LogUtils.d(Tag, CardTools.byte2HexStr(inputStream));

        if (recLength < 0) {
            LogUtils.e(Tag, "Receive time OUT!" + " recLength = " + recLength);
            return recLength;
        } else {
            LogUtils.d(Tag, "Receive OK!" + " recLength = " + recLength);
            return recLength;
        }
    }

    /**
     * Public copy of the write callback in initObject, with the same frame rearrangement and
     * sendData call.
     */
    public int wrSerial(byte[] data, int size) {
        LogUtils.d(Tag, data.length + "Java --------wrSerial-----------" + size);
        byte[] order = new byte[32];
        byte crc = data[0];
        System.arraycopy(data, 1, order, 0, data.length - 1);
        order[31] = crc;
        return sendData(order, size);
    }

    /**
     * Public copy of the read callback; it goes through readData, which also runs parse.
     */
    public int rdSerial(byte[] data, int size) {
        LogUtils.d(Tag, data.length + "Java --------rdSerial-----------" + size);
        return readData(data, size);
    }

    private void ReadCard() {
        // Each timer tick issues one card request; the number comes back later through
        // readSuccess, when parse handles the anticoll reply.
        findCard(new RequestCardInterface() {
            @Override
            public void readSuccess(String number) {
                Log.d("寻卡成功", "no" + number);
                // The polling timer is stopped before the number is sent and started again after
                // it, so the next pupil's card is read a second later.
                stopTimerRead(false);
                GetUserCardType(number);
                // number is a decimal read as a long. It is written in uppercase hex,
                // padded to 8 digits and prefixed, e.g. "305419896" becomes 0x12345678 and then
                // "D5D612345678".
                cardNum = "D5D6" + addZeroForNum(Long.toHexString(Long.valueOf(number)).toUpperCase(), 8);
                SyslogUtil.logI("读IC卡成功！卡号为：" + cardNum);
                Log.e(TAG, "读IC卡成功！卡号为：" + cardNum);
                ToastyUtil.showInfo(cardNum);
                mPresenter.attendWithCard(cardNum);
                startTimerReadCard();
            }

            @Override
            public void readError(int errorNo) {
                // A refusal or other error is only logged; the timer keeps polling.
                Log.v("ReadCard", "失败" + errorNo);
            }
        });
    }

    private void GetUserCardType(String number) {
        Map<String, String> parms = new LinkedHashMap<>();
        parms.put("CardNo", number);
    }

    private void startTimerReadCard() {
        // Any running timer is disposed first, so repeated calls from readSuccess never stack two
        // pollers.
        stopTimerRead(false);
        // observeOn puts each tick on the main thread, so ReadCard runs there once a second, the
        // first time one second after start.
        timeReadDisposable = Flowable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        ReadCard();
                    }
                })
                .subscribe();
    }

    private void stopTimerRead(boolean flag) {
        Log.e("Walker", "停止寻卡");
        if (timeReadDisposable != null) {
            // The field keeps the disposed instance; flag only decides whether the outcome is
            // logged.
            this.timeReadDisposable.dispose();
            if (flag) {
                Log.e("Walker", "已停止");
            }
        } else {
            if (flag) {
                Log.e("Walker", "寻卡服务未开启");
            }
        }

    }

    @Override
    public void callBack(final String data) {
        // Work moves to the UI thread before toasting or calling the presenter. The text is not
        // converted, only padded: "1A2B" becomes "D5D600001A2B"; null or empty data is ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(data)) {
                    cardNum = "D5D6" + addZeroForNum(data, 8);
                    SyslogUtil.logI("读IC卡成功！卡号为：" + cardNum);
                    Log.e(TAG, "读IC卡成功！卡号为：" + cardNum);
                    ToastyUtil.showInfo(cardNum);
                    mPresenter.attendWithCard(cardNum);
                }
            }
        });
    }

    private void startBaiduMSCTimer() {
        // Retries initBaiduMSC once a second from the first tick on; a successful setup disposes
        // the timer itself, and onPause disposes it too.
        baiduMSCDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        initBaiduMSC();
                    }
                });
    }

    private void stopBaiduMSCTimer() {
        if (baiduMSCDisposable != null) {
            baiduMSCDisposable.dispose();
        }
    }

    private void startVoiceLogic(String voice) {
        Log.d(TAG, "startVoiceLogic: isReady：" + isReady);
        // Text is dropped without error while setup hasn't succeeded or after onDestroy nulled the
        // synthesizer.
        if (isReady && (mSpeechSynthesizer != null)) {
            mSpeechSynthesizer.speak(voice);
        }
    }

    private void initBaiduMSC() {
        // A failed offline resource load only clears the flags; setup still continues below.
        if (ttsMode.equals(TtsMode.MIX)) {
            try {
                offlineResource = new OfflineResource(this, "F");
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "initBaiduMSC: 语音预警离线包初始化失败！");
                isReady = false;
                isInitSuccess = false;
            }
        }
        // The instance is fetched again on every retry and all its parameters set anew.
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);
        mSpeechSynthesizer.setAppId("YOUR_APP_ID");
        mSpeechSynthesizer.setApiKey("YOUR_API_KEY",
                "YOUR_SECRET_KEY");
        if (ttsMode.equals(TtsMode.MIX)) {
            // An auth failure is logged and clears the flags but does not stop setup, so a later
            // initTts result of 0 still sets isReady to true.
            AuthInfo authInfo = mSpeechSynthesizer.auth(ttsMode);
            if (!authInfo.isSuccess()) {
                Log.e(TAG, "initBaiduMSC: 授权失败！" + authInfo.getTtsError().getDetailMessage());
                isReady = false;
                isInitSuccess = false;
            }
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, TEXT_FILENAME);
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, MODEL_FILENAME);
        }
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");                     // 设置合成的音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");                      // 设置合成的语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");                      // 设置合成的语调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer
                .MIX_MODE_HIGH_SPEED_NETWORK);                                                // 设置合成的模式
        mSpeechSynthesizer.setAudioStreamType(AudioManager.STREAM_RING);                      // 设置播放的音频流类型
        // Only a 0 result counts as ready; anything else leaves the timer running for another
        // attempt a second later.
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
            stopBaiduMSCTimer();
        }
    }

    private void initSerialPort() {
        // Only the absence of an exception is recorded; startCard reports an open error for serial
        // types while isSerialInit stays false.
        try {
            SerialPortUtil.getInstance(this);
            isSerialInit = true;
        } catch (Exception e) {
            isSerialInit = false;
        }
    }

    private void closeSerialPort() {
        // Stops callBack deliveries to this activity and clears the flag startCard checks.
        SerialPortUtil.removeListener(this);
        isSerialInit = false;
    }
}
