/*
 * Shows a class's children as a 14-column grid and keeps it current by polling the in/out history
 * every five seconds. Each poll result goes through the presenter to showHistoryInfos, which turns
 * each record into an InOutChildrenInfo with an arrival flag. The adapter is refreshed only when
 * that list differs from the last one shown. Tapping a child who has not arrived opens a
 * time-picker dialog. Confirming it sends a correction with the chosen time, in seconds, to the
 * presenter.
 */
package com.welnoto.classcard.ui.inoutmanage.manage

import android.app.Dialog
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.welnoto.classcard.GlideApp
import com.welnoto.classcard.R
import com.welnoto.classcard.base.WrapGridLayoutManager
import com.welnoto.classcard.model.InOutChildrenInfo
import com.welnoto.classcard.model.InOutHistoryModel
import com.welnoto.classcard.util.ToastyUtil
import com.welnoto.classcard.util.TimeUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import net.caldara.isus.preference.PreferenceManager

/**
 * 入园出园管理界面
 *
 */
class UnifiedManageFragment : IManageFragmentBiz(),
    ManageContract.View,
    UnifiedInOutAdapter.PositionClickListener {

    /**
     * Created on first use with this fragment as its view, so calls from the presenter come back
     * to showHistoryInfos, showError and the other View methods here.
     */
    internal val presenter: ManagePresenter by lazy { ManagePresenter(this) }
    private val adapter: UnifiedInOutAdapter by lazy {
        UnifiedInOutAdapter(
            activity,
            this
        )
    }
    /**
     * The list last given to the adapter; each poll result is compared with it so that unchanged
     * results do not rebind the grid.
     */
    private val data = ArrayList<InOutChildrenInfo>()

    /**
     * Set from the time picker each time the dialog's OK button is pressed.
     */
    var hour: Int = 0
    var minutes: Int = 0

    override fun getContentViewId(): Int {
        return R.layout.fragment_inout_unified_manage
    }

    override fun init() {
        requireView().findViewById<RecyclerView>(R.id.studentStatusRv).apply {
            layoutManager =
                WrapGridLayoutManager(activity, 14)
            adapter = this@UnifiedManageFragment.adapter
        }
    }

    override fun onResume() {
        super.onResume()
        correctionResult()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the polling timer and closes any open dialog, so that neither one outlives the
        // fragment's view.
        disposable?.dispose()
        switchStatusDialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun setPresenter(presenter: ManageContract.Presenter) {
    }

    override fun showError(error: String?) {
        // Null or empty messages are dropped without a toast.
        if (error != null && error.isNotEmpty())
            ToastyUtil.showError(error)
    }

    override fun showHistoryInfos(inOutHistoryModel: InOutHistoryModel?) {
        var needUpdateDate = false
        val infoList = inOutHistoryModel?.list
        val newData: List<InOutChildrenInfo> = if (inOutHistoryModel != null && infoList != null) {
            // Records with no ext are dropped, so ext is never null in the mapping below.
            val filterList = infoList.filter { it.ext != null }.toList()
            filterList.map {
                val info = InOutChildrenInfo()
                info.uid = it.uid
                info.username = it.username
                info.avatar = it.avatar
                info.pic = it.avatar
                // A recorded out_p_school_out always means not arrived. Otherwise, any one of the
                // four other fields being set means arrived. For example, in_school set and
                // out_p_school_out null gives true.
                info.isArrive = if (it.ext.out_p_school_out != null) {
                    false
                } else {
                    (it.ext.out_p_school_in != null) or
                            (it.ext.in_school != null) or
                            (it.ext.in_p_school != null) or
                            (it.ext.in_p_school_out != null)
                }
                info
            }
        } else {
            ArrayList()
        }
        // A change in size forces a refresh. With equal sizes, each new item is matched by uid
        // against the old list, and it is also checked that its uid exists there. The first
        // mismatch in name, avatar, pic or arrival, or the first new uid, stops the search. For
        // example, one child flipping from false to true triggers a refresh.
        if (newData.size != data.size) {
            needUpdateDate = true
        } else {
            for (i in newData) {
                for (j in data) {
                    if (i.uid == j.uid) {
                        if ((i.username != j.username) or (i.avatar != j.avatar) or (i.pic != j.pic) or (i.isArrive != j.isArrive)) {
                            needUpdateDate = true
                            break
                        } else {
                            needUpdateDate = false
                        }
                    }
                }
                if (data.none { it.uid == i.uid }) {
                    needUpdateDate = true
                }
                if (needUpdateDate) {
                    break
                }
            }
        }
        // The snapshot is replaced in place, and the same list object is passed to the adapter.
        if (needUpdateDate) {
            data.clear()
            data.addAll(newData)
            adapter.setData(data)
        }
    }

    private var disposable: Disposable? = null

    override fun correctionResult() {
        // The previous timer is cancelled first, so the calls from onResume, onHiddenChanged and
        // updateData each restart polling rather than stack new timers.
        disposable?.dispose()
        // The first tick fires at once and then every five seconds, and each tick runs on the main
        // thread.
        disposable = io.reactivex.Observable.interval(0L, 5L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val classId = PreferenceManager.getInstance().classId
                // No request is made until a class id has been stored in preferences.
                if (classId.isNotEmpty()) {
                    presenter.getInoutHistory(classId.toLong(), 0)
                }
            }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Polling is restarted both when the fragment is hidden and when it is shown.
        correctionResult()
    }

    override fun onItemClick(info: InOutChildrenInfo?) {
        if (info != null) {
            showSwitchStatusDialog(info)
        }
    }

    override fun updateData() {
        correctionResult()
    }

    override fun updateParentInfo(avatar: String?, capture: String?) {
        // Both images share one rounded-corner transform, whose radius comes from the x5
        // dimension.
        val requestOptions = RequestOptions.bitmapTransform(
            RoundedCorners(
                resources.getDimension(R.dimen.x5).toInt()
            )
        )
        GlideApp.with(this)
            .load(avatar)
            .placeholder(R.mipmap.inout_p_face)
            .centerCrop()
            .apply(requestOptions)
            .into(requireView().findViewById<ImageView>(R.id.parentFaceIv))
        GlideApp.with(this)
            .load(capture)
            .placeholder(R.mipmap.inout_p_capture)
            .centerCrop()
            .apply(requestOptions)
            .into(requireView().findViewById<ImageView>(R.id.parentCaptureIv))
    }

    private var switchStatusDialog: Dialog? = null

    private fun showSwitchStatusDialog(info: InOutChildrenInfo) {
        // Children already marked as arrived get no dialog, so only absent children can be
        // corrected.
        if (info.isArrive) {
            return
        }
        //1.先获取时间
        //2.告诉服务器修改
        activity?.let { activity ->
            val dialog = Dialog(activity, R.style.DialogNoBg)
            // Kept so that onDestroyView can dismiss the dialog if it is still open.
            switchStatusDialog = dialog
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
            val window = dialog.window
            window?.let {
                val params = it.attributes
                // The dialog is sized from dimension resources after show(), once its window
                // exists.
                params.width = resources.getDimension(R.dimen.x350).toInt()
                params.height = resources.getDimension(R.dimen.x520).toInt()
                it.attributes = params
                it.setGravity(Gravity.CENTER)
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.dialog_switch_status, null, false)
                it.setContentView(view)
                val timPicker = view.findViewById<TimePicker>(R.id.time_picker)
                val cancel = view.findViewById<LinearLayout>(R.id.cancel)
                val ok = view.findViewById<LinearLayout>(R.id.ok)
                ok.setOnClickListener {
                    hour = timPicker.currentHour
                    minutes = timPicker.currentMinute
                    Log.d(TAG, "hourOfDay:$hour,minute:$minutes")
                    // Hours and minutes are turned into seconds and added to
                    // TimeUtil.getSecondeZero(). For example, 8:30 gives 30600 plus that value.
                    val seconds =
                        (hour * 60 * 60).toLong() + minutes * 60 + TimeUtil.getSecondeZero()
                    val classId = PreferenceManager.getInstance().classId
                    if (classId.isNotEmpty()) {
                        // The correction is sent for the tapped child's uid, and the dialog is
                        // closed whether or not a class id was found.
                        presenter.setCorrection(classId.toLong(), seconds, info.uid)
                    }
                    dialog.dismiss()
                }
                cancel.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }
    }

    companion object {
        private const val TAG = "UnifiedManageFragment"
    }
}
