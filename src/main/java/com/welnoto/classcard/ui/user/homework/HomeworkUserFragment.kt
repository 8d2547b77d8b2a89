/*
 * Shows homework in three linked areas: a subject list, a homework list filtered by the selected
 * subject, and a detail panel for one homework with its image attachments. init wires two
 * SmartRefresh layouts to presenter requests, and the presenter answers through the View callbacks
 * below. subjectId is shared state: subject clicks and subject reloads write it, and every
 * homework request reads it. For non-teachers the steps run in a chain: a subject refresh reaches
 * setSubjectList, which refreshes homework; setHomeworkList then requests the first item's detail,
 * and showHomeworkDetail fills the panel.
 */
package com.welnoto.classcard.ui.user.homework

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.scwang.smartrefresh.header.PhoenixHeader
import com.welnoto.classcard.GlideApp
import com.welnoto.classcard.R
import com.welnoto.classcard.app.App
import com.welnoto.classcard.base.FragmentBase
import com.welnoto.classcard.base.WrapContentLinearLayoutManager
import com.welnoto.classcard.model.HomeDetail
import com.welnoto.classcard.model.HomeworkList
import com.welnoto.classcard.util.AttachHelper
import com.welnoto.classcard.util.PreferenceManager
import com.welnoto.classcard.util.ToastyUtil
import com.welnoto.classcard.widgets.view.ListEmptyView

import kotlinx.android.synthetic.main.fragment_homework_user.*

import net.caldara.isus.log.Syslog

class HomeworkUserFragment: FragmentBase(), HomeworkUserContact.View {

    companion object {
        private const val TAG = "HomeworkUserFragment"
    }

    /**
     * Subject filter sent with every homework request; a subject click changes it, and a non-empty
     * subject reload puts it back to 0.
     */
    internal var subjectId = 0

    /**
     * Created on first use and given this fragment as its view, so the refresh listeners set up in
     * init create it.
     */
    internal val presenter by lazy { HomeworkUserPresenter(this) }

    /**
     * On a subject click the id is stored before autoRefresh runs, so the homework refresh
     * listener sends the new subject. The detail panel stays hidden behind the empty view until a
     * new detail arrives.
     */
    private val subjectAdapter by lazy {
        SubjectUserAdapter (requireActivity(), {
            subjectId = it
            homeworkSRL.autoRefresh()
            detailRl.visibility = View.GONE
            emptyView.setEmptyView(ListEmptyView.Status.EMPTY)
        })
    }

    /**
     * A homework row click requests that homework's detail, which replaces the panel contents.
     */
    private val homeworkAdapter by lazy {
        HomeWorkUserAdapter(activity, { id ->
            presenter.getHomeDetail(id)
        })
    }

    override fun init() {
        super.init()
        // Throws if the fragment is not attached to an activity, so init must run while attached.
        homeworkSRL.setRefreshHeader(PhoenixHeader(activity?: throw NullPointerException()))
        homeworkSRL.setOnRefreshListener {
            presenter.getHomeworkList(isRefresh = true, subjectId = subjectId)
        }
        homeworkSRL.setOnLoadMoreListener {
            presenter.getHomeworkList(isRefresh = false, subjectId = subjectId)
        }
        // Blocks touches on the content while a refresh or load-more is running.
        homeworkSRL.setDisableContentWhenLoading(true)

        // teachers see no subject list, only their own homework
        if(PreferenceManager.getInstance().isTeacher()) {
            subjectSRL.visibility = View.GONE
            // Teachers get no subject list, so homework loads at once with the initial subjectId
            // of 0.
            homeworkSRL.autoRefresh()
        } else {
            subjectSRL.setRefreshHeader(PhoenixHeader(activity?: throw NullPointerException()))
            subjectSRL.setOnRefreshListener {
                // Subjects are always requested with subjectId 0.
                presenter.getHomeworkSubjectList(isRefresh = true, subjectId = 0)
            }
            subjectSRL.setOnLoadMoreListener {
                presenter.getHomeworkSubjectList(isRefresh = false, subjectId = 0)
            }
            subjectSRL.setDisableContentWhenLoading(true)
            // Homework is not refreshed here; it starts only once setSubjectList gets a non-empty
            // list.
            subjectSRL.autoRefresh()
        }

        subjectRv.layoutManager = WrapContentLinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false)
        subjectRv.adapter = subjectAdapter

        homeworkRv.layoutManager = WrapContentLinearLayoutManager(
                activity, LinearLayoutManager.VERTICAL, false)
        homeworkRv.adapter = homeworkAdapter
    }

    /**
     * A non-empty list replaces the subjects, resets the filter to 0 and reloads homework. An
     * empty list shows the empty state but leaves the adapter's old rows in place.
     */
    override fun setSubjectList(subjectList: List<HomeworkList.SubjectListItems>) {
        if(subjectList.isNotEmpty()) {
            subjectAdapter.setData(subjectList)
            subjectId = 0
            homeworkSRL.autoRefresh()
        } else {
            emptyView.setEmptyView(ListEmptyView.Status.EMPTY)
            detailRl.visibility = View.GONE
        }
    }

    /**
     * Appends a load-more page; subjectId and the homework list stay unchanged.
     */
    override fun addSubjectList(subjectList: List<HomeworkList.SubjectListItems>) {
        subjectAdapter.addData(subjectList)
    }

    /**
     * A non-empty list auto-selects its first item by loading that item's detail.
     */
    override fun setHomeworkList(homeworkList: List<HomeworkList.HomeworkListItems>) {
        if(homeworkList.isNotEmpty()) {
            homeworkAdapter.setData(homeworkList)
            presenter.getHomeDetail(homeworkList[0].id)
        } else {
            // The empty list is still passed to the adapter, so rows from the last subject are
            // cleared.
            homeworkAdapter.setData(homeworkList)
            emptyView.setEmptyView(ListEmptyView.Status.EMPTY)
            detailRl.visibility = View.GONE
        }
    }

    /**
     * Appends a page without changing the detail shown.
     */
    override fun addHomeworkList(homeworkList: List<HomeworkList.HomeworkListItems>) {
        homeworkAdapter.addData(homeworkList)
    }

    override fun showHomeworkDetail(homeworkDetail: HomeDetail) {
        // Clears the previous homework's attachment views so they don't pile up across selections.
        attachLl.removeAllViews()
        emptyView.setEmptyView(ListEmptyView.Status.GONE)
        detailRl.visibility = View.VISIBLE
        GlideApp.with(this)
                .load(homeworkDetail.avatar)
                .circleCrop()
                .into(teacherAvatarIv)
        nameTv.text = homeworkDetail.username
        topicDateTv.text = homeworkDetail.date
        topicContentTv.text = homeworkDetail.content

        val attachment = homeworkDetail.attachment
        if(attachment != null) {
            // Each ImageView is added before its bitmap loads, so the views keep the attachment
            // order whichever download finishes first.
            for(attac in attachment) {
                val attIv = ImageView(activity)

                val url = AttachHelper.getBigUrl(attac.filesrc)
                attachLl.addView(attIv)
                // size each attachment view to the loaded bitmap
                GlideApp.with(this).asBitmap()
                        .load(url)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                // The cast assumes attIv sits in a LinearLayout; its params are
                                // null until attachLl.addView above has run, and the resize is
                                // applied only when they are present.
                                val layout = attIv.layoutParams as LinearLayout.LayoutParams?
                                if(layout != null) {
                                    Log.d(TAG, "attachment width: ${resource.width}, height: ${resource.height}")
                                    // The view takes the bitmap's pixel size, so an 800×600 bitmap
                                    // gives an 800×600 px view with 10 px margins above and below.
                                    layout.width = resource.width
                                    layout.height = resource.height
                                    layout.setMargins(0, 10, 0, 10)
                                    attIv.layoutParams = layout
                                    attIv.adjustViewBounds = true
                                    // The decoded bitmap is loaded a second time into the view,
                                    // with a request bound to the application context rather than
                                    // this fragment.
                                    GlideApp.with(App.getContext())
                                            .load(resource)
                                            .placeholder(R.mipmap.default_image)
                                            .fitCenter()
                                            .into(attIv)
                                }
                            }
                        })
            }
        }
    }

    override fun hideSubjectSwipeLoading() {
        subjectSRL.finishRefresh()
    }

    override fun stopSubjectLoadMore() {
        subjectSRL.finishLoadMore()
    }

    /**
     * Ends the subject load-more and marks that no further pages exist.
     */
    override fun setSubjectNoMoreData() {
        subjectSRL.finishLoadMoreWithNoMoreData()
    }

    override fun hideHomeworkSwipeLoading() {
        homeworkSRL.finishRefresh()
    }

    override fun stopHomeworkLoadMore() {
        homeworkSRL.finishLoadMore()
    }

    override fun setHomeworkNoMoreData() {
        homeworkSRL.finishLoadMoreWithNoMoreData()
    }

    /**
     * Replaces the panel with the network-error empty text, then logs and toasts through
     * showError.
     */
    override fun showHomeworkDetailError(error: String) {
        emptyView.visibility = View.VISIBLE
        detailRl.visibility = View.GONE
        emptyView.setEmptyText(getString(R.string.empty_net_error02))
        showError(error)
    }

    /**
     * Writes the same prefixed message to Syslog and Logcat, then shows it as an error toast.
     */
    override fun showError(error: String) {
        Syslog.logE("获取数据失败：$error")
        Log.e(TAG, "获取数据失败：$error")
        ToastyUtil.showError(error)
    }

    override fun getContentViewId(): Int = R.layout.fragment_homework_user

    /**
     * Left empty: the presenter comes from the lazy property, not from this setter.
     */
    override fun setPresenter(presenter: HomeworkUserContact.Presenter?) {

    }
}
