/*
 * Shows a class's children split into arrived and not-arrived grids, and keeps both current by
 * polling. correctionResult starts a five-second timer on the main thread that asks the presenter
 * for the class history. The presenter calls back showHistoryInfos, which sorts each record into
 * one of the two lists and redraws only when something differs. Tapping an arrived picture opens a
 * zoomable preview of all arrived pictures. Tapping a not-arrived child opens a time picker whose
 * choice is sent as a correction, and a successful correction restarts polling. The timer and both
 * dialogs are fields that are released when the view goes away.
 */
package com.welnoto.classcard.ui.inoutmanage.manage;

import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.base.WrapGridLayoutManager;
import com.welnoto.classcard.model.InOutChildrenInfo;
import com.welnoto.classcard.model.InOutHistoryModel;
import com.welnoto.classcard.util.TimeUtil;
import com.welnoto.classcard.util.ToastyUtil;
import com.welnoto.classcard.widgets.dialog.PreviewDialog;
import com.welnoto.classcard.widgets.view.ZoomImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.caldara.isus.preference.PreferenceManager;

/**
 * Serves as the presenter's view and as the click listener of both grid adapters, so every
 * callback lands on this one object.
 */
public class ManageFragment extends IManageFragmentBiz implements ManageContract.View, ArriveAdapter.ViewPagerWithPositionListener, UnArriveAdapter.PositionClisckListener {
    @BindView(R.id.recy_unarrive)
    RecyclerView mUnarrive;
    @BindView(R.id.recy_arrive)
    RecyclerView mArrive;
    @BindView(R.id.tv_unarrive)
    TextView mUnarriveCount;
    @BindView(R.id.tv_arrive)
    TextView mArriveCount;
    private static final String TAG = "ManageFragment";
    private ManageContract.Presenter mPresenter;
    private UnArriveAdapter mUnarrivAdapter;
    private ArriveAdapter mArriveAdapter;
    /**
     * These hold the last applied lists. showHistoryInfos compares each new result against them,
     * and the counters and the preview read them.
     */
    private List<InOutChildrenInfo> mUnarriveData;
    private List<InOutChildrenInfo> mArriveData;
    private PreviewDialog mPreviewDialog;
    private Dialog mSwitchStatusDialog;

    /**
     * Written when the correction dialog is confirmed, and used only to compute that request's
     * time.
     */
    private int hour = 0;
    private int minutes = 0;

    /**
     * The polling subscription. At most one is kept, because correctionResult disposes the old one
     * before creating a new one.
     */
    private Disposable disposable = null;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_inout_manage;
    }

    @Override
    protected void init() {
        // The presenter is built here; setPresenter does nothing with what it receives.
        mPresenter = new ManagePresenter(this);
        mUnarrivAdapter = new UnArriveAdapter(getActivity(), this);
        // The not-arrived grid uses 14 columns and the arrived grid uses 5.
        mUnarrive.setLayoutManager(new WrapGridLayoutManager(getActivity(), 14));
        mUnarrive.setAdapter(mUnarrivAdapter);

        mArriveAdapter = new ArriveAdapter(getActivity(), this);
        mArrive.setLayoutManager(new WrapGridLayoutManager(getActivity(), 5));
        mArrive.setAdapter(mArriveAdapter);

        // Both lists start empty, so the first result that has any rows always counts as a change
        // and is drawn.
        mUnarriveData = new ArrayList<>();
        mArriveData = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counters show the rows currently held until the next poll result. The resource string is
        // formatted, then parsed as HTML.
        mUnarriveCount.setText(Html.fromHtml(String.format(getResources().getString(R.string.unarrive), mUnarriveData.size())));
        mArriveCount.setText(Html.fromHtml(String.format(getResources().getString(R.string.arrive), mArriveData.size())));
        // Restarts polling on every resume. The first request goes out at once because the
        // interval has no initial delay.
        correctionResult();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops polling before the views it updates go away. onDestroy repeats this release, and
        // resetting to null makes that second call do nothing.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        // Closes any open preview or correction dialog so that neither stays on screen once the
        // fragment's views are gone.
        if (mPreviewDialog != null && mPreviewDialog.isShowing()) {
            mPreviewDialog.dismiss();
        }
        if (mSwitchStatusDialog != null && mSwitchStatusDialog.isShowing()) {
            mSwitchStatusDialog.dismiss();
        }
    }
    @Override
    public void setPresenter(ManageContract.Presenter presenter) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void showError(String msg) {
        // Null or empty messages are dropped; for example, a failure whose exception carries no
        // message shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            ToastyUtil.showError(msg);
        }
    }

    @Override
    public void showHistoryInfos(InOutHistoryModel msg) {
        // New rows are built into fresh lists first, so the shown lists stay untouched unless a
        // difference is found.
        List<InOutChildrenInfo> tempArriveData = new ArrayList<>();
        List<InOutChildrenInfo> tempUnArriveData = new ArrayList<>();
        // A null or empty record list yields two empty lists, which clears the grids only if they
        // currently hold rows.
        if (msg.list != null && msg.list.size() > 0) {
            for (int i = 0; i < msg.list.size(); i++) {
                InOutHistoryModel.InfoList infoList = msg.list.get(i);
                // The checks run in a fixed order and each match ends with continue, so a record
                // lands in exactly one list. out_p_school_out wins over out_p_school_in, which
                // wins over the three in-school fields. A record with none of these counts as not
                // arrived. Null records and records without ext are skipped entirely.
                if (infoList != null && infoList.ext != null) {
                    // 1.家长代发，出校
                    if (infoList.ext.out_p_school_out != null) {
                        InOutChildrenInfo childrenInfo = new InOutChildrenInfo();
                        childrenInfo.setUid(infoList.uid);
                        childrenInfo.setUsername(infoList.username);
                        childrenInfo.setAvatar(infoList.avatar);
                        // Uses the record's own picture when it is non-empty and the avatar
                        // otherwise. This not-arrived entry gets no time.
                        if (!infoList.ext.out_p_school_out.pic.isEmpty()) {
                            childrenInfo.setPic(infoList.ext.out_p_school_out.pic);
                        } else {
                            childrenInfo.setPic(infoList.avatar);
                        }
                        tempUnArriveData.add(childrenInfo);
                        continue;
                    }

                    // 2.家长代发， 进校
                    if (infoList.ext.out_p_school_in != null) {
                        InOutChildrenInfo childrenInfo = new InOutChildrenInfo();
                        childrenInfo.setUid(infoList.uid);
                        childrenInfo.setUsername(infoList.username);
                        childrenInfo.setAvatar(infoList.avatar);
                        childrenInfo.setTime(infoList.ext.out_p_school_in.time);
                        if (!infoList.ext.out_p_school_in.pic.isEmpty()) {
                            childrenInfo.setPic(infoList.ext.out_p_school_in.pic);
                        } else {
                            childrenInfo.setPic(infoList.avatar);
                        }
                        tempArriveData.add(childrenInfo);
                        continue;
                    }

                    // 3. 存在进校记录的情况
                    if (infoList.ext.in_school != null || infoList.ext.in_p_school != null || infoList.ext.in_p_school_out != null) {
                        InOutChildrenInfo childrenInfo = new InOutChildrenInfo();
                        childrenInfo.setUid(infoList.uid);
                        childrenInfo.setUsername(infoList.username);
                        childrenInfo.setAvatar(infoList.avatar);
                        // Among the in-school fields, in_p_school takes priority and is the only
                        // one whose picture is used. in_school and in_p_school_out always show the
                        // avatar.
                        if (infoList.ext.in_p_school != null) {
                            childrenInfo.setTime(infoList.ext.in_p_school.time);
                            if (!infoList.ext.in_p_school.pic.isEmpty()) {
                                childrenInfo.setPic(infoList.ext.in_p_school.pic);
                            } else {
                                childrenInfo.setPic(infoList.avatar);
                            }
                        } else if (infoList.ext.in_school != null) {
                            childrenInfo.setTime(infoList.ext.in_school.time);
                            childrenInfo.setPic(infoList.avatar);
                        } else if (infoList.ext.in_p_school_out != null) {
                            childrenInfo.setTime(infoList.ext.in_p_school_out.time);
                            childrenInfo.setPic(infoList.avatar);
                        }
                        tempArriveData.add(childrenInfo);
                        continue;
                    }

                    // 4. 都不存在的情况
                    InOutChildrenInfo childrenInfo = new InOutChildrenInfo();
                    childrenInfo.setUid(infoList.uid);
                    childrenInfo.setUsername(infoList.username);
                    childrenInfo.setAvatar(infoList.avatar);
                    // Uses the avatar as the picture and sets no time.
                    childrenInfo.setPic(infoList.avatar);
                    tempUnArriveData.add(childrenInfo);
                }
            }
        }
        // A redraw is skipped only when the new lists match the shown ones. Sizes are compared
        // first; then each new row must find a shown row with the same uid and equal avatar, name
        // and picture, and for arrived rows an equal time too. For example, a child whose arrival
        // time moves from 100 to 160 changes nothing else but still forces a redraw.
        boolean needChange = false;
        if (tempArriveData.size() != mArriveData.size() || tempUnArriveData.size() != mUnarriveData.size()) {
            needChange = true;
        } else {
            for (InOutChildrenInfo i : tempArriveData) {
                boolean found = false;
                for (InOutChildrenInfo j : mArriveData) {
                    if (i.getUid().equals(j.getUid())) {
                        found = true;
                        if (!(i.getAvatar().equals(j.getAvatar()) && i.getUsername().equals(j.getUsername()) && i.getPic().equals(j.getPic())) || i.getTime() != j.getTime()) {
                            needChange = true;
                            break;
                        }
                    }
                }
                // A uid that appears in none of the shown rows also forces a redraw.
                if (!found) {
                    needChange = true;
                }
                if (needChange) {
                    break;
                }
            }
            // The not-arrived list is compared only when the arrived list showed no difference.
            // Its time is not compared, since those rows are never given one here.
            if (!needChange) {
                for (InOutChildrenInfo i : tempUnArriveData) {
                    boolean found = false;
                    for (InOutChildrenInfo j : mUnarriveData) {
                        if (i.getUid().equals(j.getUid())) {
                            found = true;
                            if (!(i.getAvatar().equals(j.getAvatar()) && i.getUsername().equals(j.getUsername()) && i.getPic().equals(j.getPic()))) {
                                needChange = true;
                                break;
                            }
                        }
                    }
                    if (!found) {
                        needChange = true;
                    }
                    if (needChange) {
                        break;
                    }
                }
            }
        }

        // The lists are refilled in place, then handed to the adapters, and their sizes are
        // formatted into the two counter headings.
        if (needChange) {
            mArriveData.clear();
            mUnarriveData.clear();
            mArriveData.addAll(tempArriveData);
            mUnarriveData.addAll(tempUnArriveData);

            mUnarrivAdapter.setData(mUnarriveData);
            mArriveAdapter.setData(mArriveData);
            mUnarriveCount.setText(Html.fromHtml(String.format(getResources().getString(R.string.unarrive), mUnarriveData.size())));
            mArriveCount.setText(Html.fromHtml(String.format(getResources().getString(R.string.arrive), mArriveData.size())));
        }
    }

    @Override
    public void correctionResult() {
        // Any earlier timer is disposed first, so repeated calls from resume, unhide, updateData
        // or a successful correction never leave two polls running.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        // Ticks at 0, 5, 10 seconds and so on, and each tick is moved to the main thread before
        // the request is issued.
        disposable = Observable.interval(0, 5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // A tick is skipped while no class id is stored. The stored id is parsed
                        // as a long, and 0 is passed as the sync time.
                        if (PreferenceManager.Companion.getInstance() != null && !TextUtils.isEmpty(PreferenceManager.Companion.getInstance().getClassId()) && mPresenter != null) {
                            mPresenter.getInoutHistory(Long.parseLong(PreferenceManager.Companion.getInstance().getClassId()), 0);
                        }

                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This runs on both hiding and showing, and it restarts polling either way.
        correctionResult();
    }

    /**
     * 显示图片详情
     */
    private void showPreviewDialog(int position) {
        // Only one preview exists at a time: an older one is closed and dropped before a new one
        // is built.
        if (mPreviewDialog != null) {
            if (mPreviewDialog.isShowing()) {
                mPreviewDialog.dismiss();
            }
            mPreviewDialog = null;
        }
        List<ImageView> list = new ArrayList<>();
        list.clear();
        // With no arrived rows there is nothing to preview, so no dialog opens.
        if (null == mArriveData || mArriveData.size() <= 0) {
            return;
        }
        // Builds one zoomable image per arrived row in list order, so the tapped grid position
        // indexes the matching picture.
        for (int i = 0; i < mArriveData.size(); i++) {
            ZoomImageView mImageView = new ZoomImageView(getActivity());
            GlideApp.with(getActivity())
                    .load(mArriveData.get(i).getPic())
                    .fitCenter()
                    .into(mImageView);
            list.add(mImageView);
        }
        mPreviewDialog = new PreviewDialog(getActivity(), list, position);
        mPreviewDialog.show();

    }

    /**
     * Called by the arrived grid; the tapped position selects the first picture shown in the
     * preview.
     */
    @Override
    public void onItemClick(int position) {
        showPreviewDialog(position);
    }

    /**
     * Called by the not-arrived grid; opens the correction dialog for that child. A null entry is
     * ignored.
     */
    @Override
    public void onItemClick(InOutChildrenInfo info) {
        if (info != null) {
            showSwitchStatusDialog(info);
        }
    }

    /**
     * Refreshes by restarting the poll, which fetches immediately.
     */
    @Override
    public void updateData() {
        correctionResult();
    }

    // This layout shows no parent pictures.
    @Override
    public void updateParentInfo(String pid, String pName) {
    }

    /**
     * 显示切换状态弹窗
     */
    private void showSwitchStatusDialog(InOutChildrenInfo info) {
        // Each call creates a new dialog and overwrites the stored reference, so onDestroyView
        // closes only the most recent one.
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogNoBg);
        mSwitchStatusDialog = dialog;
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // After showing, the window is sized from the x350 and x520 dimension resources and
        // centered.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) getResources().getDimension(R.dimen.x350);
        layoutParams.height = (int) getResources().getDimension(R.dimen.x520);
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);

        // Inflated with no parent, so the window size set above governs the dialog rather than the
        // layout root's own size.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_switch_status, null, false);
        window.setContentView(view);

        final TimePicker timePicker = view.findViewById(R.id.time_picker);
        LinearLayout cancel = view.findViewById(R.id.cancel);
        LinearLayout ok = view.findViewById(R.id.ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hour = timePicker.getCurrentHour();
                minutes = timePicker.getCurrentMinute();
                Log.d(TAG, "hourOfDay:" + hour + ",minute:" + minutes);
                // Builds the correction time in seconds from the picked hour and minute, plus the
                // value from TimeUtil.getSecondeZero(). For example, 8:30 adds 8*3600 + 30*60 =
                // 30600 to that value.
                long time = hour * 60 * 60 + minutes * 60 + TimeUtil.getSecondeZero();
                // Without a stored class id no request is sent, but the dialog still closes.
                if (PreferenceManager.Companion.getInstance() != null && !TextUtils.isEmpty(PreferenceManager.Companion.getInstance().getClassId())) {
                    mPresenter.setCorrection(Long.parseLong(PreferenceManager.Companion.getInstance().getClassId()), time, info.getUid());
                }
                // Closes right after submitting; the outcome arrives later through
                // correctionResult or showError.
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
