package com.welnoto.classcard.ui.user.home

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welnoto.classcard.GlideApp
import com.welnoto.classcard.R
import com.welnoto.classcard.base.ActivityBase
import com.welnoto.classcard.model.MenuModel
import com.welnoto.classcard.ui.user.attend.AttendGateUserFragment
import com.welnoto.classcard.ui.user.attend.student.AttendStudentFragment
import com.welnoto.classcard.ui.user.attend.teacher.AttendTeacherFragment
import com.welnoto.classcard.ui.user.homework.HomeworkUserFragment
import com.welnoto.classcard.ui.user.leave.LeaveUserFragment
import com.welnoto.classcard.ui.user.message.LeaveMessageUserFragment
import com.welnoto.classcard.ui.user.repair.RepairUserFragment
import com.welnoto.classcard.ui.user.schedule.ClassScheduleFragment
import com.welnoto.classcard.util.PreferenceManager
import com.welnoto.classcard.util.ToastyUtil
import com.welnoto.classcard.util.isHikDevice
import com.welnoto.classcard.widgets.view.TitleView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import net.caldara.isus.AttendModel
import net.caldara.isus.log.Syslog
import org.jetbrains.anko.inputMethodManager

class HomeUserActivity : ActivityBase(), HomeUserContact.View {

    companion object {
        private const val TAG = "HomeUserActivity"
    }

    private val presenter by lazy {
        HomeUserPresenter(this)
    }

    // 底部按钮index
    private var index = 0
    // 当前选中的页签
    private var currentTabIndex = 0
    // 菜单是否加载完成
    private var menuInit = false
    // 未读消息数量
    private var unreadMessageCount = 0

    // 底部页签
    private val fragments = arrayListOf<Fragment>()
    // 底部按钮
    private val views = arrayListOf<View>()
    // 底部图标
    private val btnImageViews = arrayListOf<ImageView>()
    // 底部文字
    private val btnTextViews = arrayListOf<TextView>()

    // 菜单加载完成后关闭登录成功提示框
    private var dialogDisposable: Disposable? = null

    // 课程表页面
    private val classScheduleFragment by lazy { ClassScheduleFragment() }
    // 作业页面
    private val homeworkFragment by lazy { HomeworkUserFragment() }
    // 考勤页面
    private val attendStudentFragment by lazy { AttendStudentFragment() }
    // 请假页面
    private val leaveFragment by lazy { LeaveUserFragment() }
    // 留言页面
    private val leaveMessageFragment by lazy { LeaveMessageUserFragment() }
    // 考勤页面
    private val attendTeacherFragment by lazy { AttendTeacherFragment() }
    // 报修页面
    private val repairFragment by lazy { RepairUserFragment() }
    // 考勤页面（进出门）
    private val attendGateFragment by lazy { AttendGateUserFragment() }

    override fun init(savedInstanceState: Bundle?) {
        // 用户信息
        val preference = PreferenceManager.getInstance()

        // 登录信息
        if (preference.isStudent()) {
            findViewById<LinearLayout>(R.id.classInfoLl).visibility = View.VISIBLE
            // 教学班信息（只有学生才存在班级信息）
            findViewById<TextView>(R.id.classTv).text = getString(R.string.login_success_class, preference.getUserClassName())
            findViewById<TextView>(R.id.headTeacherTv).text = getString(R.string.login_success_head_teacher, preference.getUserMasterName())
            findViewById<TextView>(R.id.numberTv).text = getString(R.string.login_success_number, preference.getStudentNumber())
            findViewById<TextView>(R.id.typeTv).text = getString(R.string.login_type_student)
            findViewById<TextView>(R.id.typeTv).setBackgroundResource(R.mipmap.student_lab_bg)
        } else {
            if (preference.isTeacher()) {
                // 身份类型
                findViewById<TextView>(R.id.typeTv).text = if (preference.getUserClassMemberType() == 1) getString(R.string.login_type_master) else getString(R.string.login_type_teacher)
            } else {
                // 获取用户身份失败，强制退出
                ToastyUtil.showError(getString(R.string.login_get_type_fail))
                finish()
                return
            }
        }

        // 头像
        GlideApp.with(this)
                .load(preference.getUserIcon())
                .circleCrop()
                .placeholder(R.mipmap.def_user_icon)
                .into(findViewById<ImageView>(R.id.avatarIv))
        // 用户名
        findViewById<TextView>(R.id.nameTv).text = preference.getUserName()

        findViewById<LinearLayout>(R.id.scheduleLl).setOnClickListener(navIconClick)
        findViewById<LinearLayout>(R.id.homeworkLl).setOnClickListener(navIconClick)
        findViewById<LinearLayout>(R.id.attendLl).setOnClickListener(navIconClick)
        findViewById<LinearLayout>(R.id.askLeaveLl).setOnClickListener(navIconClick)
        findViewById<RelativeLayout>(R.id.leaveMessageRl).setOnClickListener(navIconClick)
        findViewById<LinearLayout>(R.id.repairLl).setOnClickListener(navIconClick)

        presenter.getMenuList()

        showLoginSuccessDialog()
    }

    override fun setPresenter(presenter: HomeUserContact.Presenter) {

    }

    override fun onDestroy() {
        super.onDestroy()
        dialogDisposable?.dispose()
    }

    override fun getLayoutID(): Int = R.layout.activity_home_user

    /**
     * 是否使用透明状态栏
     */
    override fun translucentStatusBar(): Boolean {
        return true
    }

    override fun getTitleView(): TitleView {
        return findViewById(R.id.title_view)
    }

    override fun isHideVirtualKey(): Boolean {
        return true
    }

    override fun showMenuList(menuList: List<MenuModel>) {
        findViewById<LinearLayout>(R.id.bottomLl).removeAllViews()
        for (menuResponse in menuList) {
            when (menuResponse.key) {
                "repair" -> {// 报修
                    findViewById<LinearLayout>(R.id.bottomLl).addView(findViewById<LinearLayout>(R.id.repairLl))
                    findViewById<LinearLayout>(R.id.repairLl).visibility = View.VISIBLE

                    findViewById<TextView>(R.id.repairTv).text = menuResponse.title

                    GlideApp.with(this)
                            .load(menuResponse.icon)
                            .centerCrop()
                            .into(findViewById<ImageView>(R.id.repairIv))

                    fragments.add(repairFragment)
                    views.add(findViewById(R.id.repairLl))
                    btnImageViews.add(findViewById(R.id.repairIv))
                    btnTextViews.add(findViewById(R.id.repairTv))
                }
                "homework" -> {// 作业
                    findViewById<LinearLayout>(R.id.bottomLl).addView(findViewById<LinearLayout>(R.id.homeworkLl))
                    findViewById<LinearLayout>(R.id.homeworkLl).visibility = View.VISIBLE

                    findViewById<TextView>(R.id.homeworkTv).text = menuResponse.title

                    GlideApp.with(this)
                            .load(menuResponse.icon)
                            .centerCrop()
                            .into(findViewById<ImageView>(R.id.homeworkIv))

                    fragments.add(homeworkFragment)
                    views.add(findViewById(R.id.homeworkLl))
                    btnImageViews.add(findViewById(R.id.homeworkIv))
                    btnTextViews.add(findViewById(R.id.homeworkTv))
                }
                "timetable" -> {// 课程表
                    findViewById<LinearLayout>(R.id.bottomLl).addView(findViewById<LinearLayout>(R.id.scheduleLl))
                    findViewById<LinearLayout>(R.id.scheduleLl).visibility = View.VISIBLE

                    findViewById<TextView>(R.id.scheduleTv).text = menuResponse.title

                    GlideApp.with(this)
                            .load(menuResponse.icon)
                            .centerCrop()
                            .into(findViewById<ImageView>(R.id.scheduleIv))

                    fragments.add(classScheduleFragment)
                    views.add(findViewById(R.id.scheduleLl))
                    btnImageViews.add(findViewById(R.id.scheduleIv))
                    btnTextViews.add(findViewById(R.id.scheduleTv))
                }
                "leave" -> {// 请假
                    findViewById<LinearLayout>(R.id.bottomLl).addView(findViewById<LinearLayout>(R.id.askLeaveLl))
                    findViewById<LinearLayout>(R.id.askLeaveLl).visibility = View.VISIBLE

                    findViewById<TextView>(R.id.askLeaveTv).text = menuResponse.title

                    GlideApp.with(this)
                            .load(menuResponse.icon)
                            .centerCrop()
                            .into(findViewById<ImageView>(R.id.askLeaveIv))

                    fragments.add(leaveFragment)
                    views.add(findViewById(R.id.askLeaveLl))
                    btnImageViews.add(findViewById(R.id.askLeaveIv))
                    btnTextViews.add(findViewById(R.id.askLeaveTv))
                }
                "message" -> {// 消息
                    presenter.getUnreadMessageCount()
                    leaveMessageFragment.unreadCountChangeListener = {
                        showUnreadMessageCount(unreadMessageCount - it)
                    }

                    findViewById<LinearLayout>(R.id.bottomLl).addView(findViewById<RelativeLayout>(R.id.leaveMessageRl))
                    findViewById<RelativeLayout>(R.id.leaveMessageRl).visibility = View.VISIBLE

                    findViewById<TextView>(R.id.leaveMessageTv).text = menuResponse.title

                    GlideApp.with(this)
                            .load(menuResponse.icon)
                            .centerCrop()
                            .into(findViewById<ImageView>(R.id.leaveMessageIv))

                    fragments.add(leaveMessageFragment)
                    views.add(findViewById(R.id.leaveMessageRl))
                    btnImageViews.add(findViewById(R.id.leaveMessageIv))
                    btnTextViews.add(findViewById(R.id.leaveMessageTv))
                }
                "attendance" -> {// 考勤
                    if (net.caldara.isus.preference.PreferenceManager.getInstance().attendModel != AttendModel.NONE) {
                        findViewById<LinearLayout>(R.id.bottomLl).addView(findViewById<LinearLayout>(R.id.attendLl))

                        findViewById<TextView>(R.id.attendTv).text = menuResponse.title

                        GlideApp.with(this)
                                .load(menuResponse.icon)
                                .centerCrop()
                                .into(findViewById<ImageView>(R.id.attendIv))

                        val preference = PreferenceManager.getInstance()

                        if (preference.isStudent()) {
                            findViewById<LinearLayout>(R.id.attendLl).visibility = View.VISIBLE

                            if (net.caldara.isus.preference.PreferenceManager.getInstance().attendModel == AttendModel.GATE) {// 进出门
                                fragments.add(attendGateFragment)
                            } else {
                                fragments.add(attendStudentFragment)
                            }
                            views.add(findViewById(R.id.attendLl))
                            btnImageViews.add(findViewById(R.id.attendIv))
                            btnTextViews.add(findViewById(R.id.attendTv))
                        } else {
                            if (preference.getUserClassMemberType() == 1) {
                                findViewById<LinearLayout>(R.id.attendLl).visibility = View.VISIBLE

                                if (net.caldara.isus.preference.PreferenceManager.getInstance().attendModel == AttendModel.GATE) {// 进出门
                                    fragments.add(attendGateFragment)
                                } else {
                                    fragments.add(attendTeacherFragment)
                                }
                                views.add(findViewById(R.id.attendLl))
                                btnImageViews.add(findViewById(R.id.attendIv))
                                btnTextViews.add(findViewById(R.id.attendTv))
                            }
                        }
                    }
                }
            }
        }

        // no tab for this user: the empty home, without a first tab to open
        if (fragments.isEmpty()) {
            menuInit = true
            return
        }
        supportFragmentManager.beginTransaction().add(R.id.contentFl, fragments[0]).commit()
        navIconClick(views[0])

        menuInit = true
    }

    // 显示未读消息数量
    override fun showUnreadMessageCount(count: Int) {
        unreadMessageCount = if (count <= 0) 0 else count
        findViewById<TextView>(R.id.unreadTv).text = unreadMessageCount.toString()
        findViewById<TextView>(R.id.unreadTv).visibility = if (unreadMessageCount <= 0) View.GONE else View.VISIBLE
    }

    override fun showError(error: String) {
        val msg = "获取模块数据失败：$error"
        Syslog.logE(msg)
        Log.e(TAG, msg)
        ToastyUtil.showError(error)
        logout()
        finish()
    }

    override fun onResume() {
        super.onResume()
        val preference = PreferenceManager.getInstance()
        if (preference.isVisitor()) {
            finish()
        }
    }

    // 显示登录成功的提示信息
    private fun showLoginSuccessDialog() {
        val dialog = Dialog(this, R.style.DialogNoBg)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        val window = dialog.window ?: return
        val params: WindowManager.LayoutParams = window.attributes
        params.width = resources.getDimension(R.dimen.x360).toInt()
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
        window.setGravity(Gravity.CENTER)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_login_success, null, false)
        window.setContentView(view)

        val preference = PreferenceManager.getInstance()

        GlideApp.with(this).load(preference.getUserIcon()).placeholder(R.mipmap.icon_avatar_default).centerCrop().into(view.findViewById<ImageView>(R.id.avatarIv))
        view.findViewById<TextView>(R.id.nameTv).text = preference.getUserName()

        if (preference.isStudent()) {
            view.findViewById<TextView>(R.id.typeTv).text = getString(R.string.login_type_student)
            view.findViewById<TextView>(R.id.successTitleTv).text = getString(R.string.login_success_title_student, preference.getUserName())
            view.findViewById<TextView>(R.id.classTv).text = getString(R.string.login_success_class, preference.getUserClassName())
            view.findViewById<TextView>(R.id.headTeacherTv).text = getString(R.string.login_success_head_teacher, preference.getUserMasterName())
        } else {
            view.findViewById<TextView>(R.id.typeTv).setBackgroundResource(R.mipmap.teacher_lab_bg)
            view.findViewById<TextView>(R.id.typeTv).text = getString(R.string.login_type_teacher)
            view.findViewById<TextView>(R.id.typeTv).text = if (preference.getUserClassMemberType() == 1) getString(R.string.login_type_master) else getString(R.string.login_type_teacher)
            view.findViewById<TextView>(R.id.successTitleTv).text = getString(R.string.login_success_title_teacher, preference.getUserName())
            view.findViewById<TextView>(R.id.classTv).visibility = View.INVISIBLE
            view.findViewById<TextView>(R.id.headTeacherTv).visibility = View.INVISIBLE
        }

        dialogDisposable?.dispose()
        dialogDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (menuInit) {
                        dialog.dismiss()
                        dialogDisposable?.dispose()
                    }
                }
    }

    private val navIconClick = { v: View ->
        // 选中第i个按钮
        index = views.indexOf(v)

        // 点击按钮，切换当前选中的页签
        v.isSelected = true
        for (view in views.filter { it != v }) {
            view.isSelected = false
        }

        // 页签放大
        for (imageView in btnImageViews) {
            val layoutParams = imageView.layoutParams
            layoutParams.height = resources.getDimension(R.dimen.x90).toInt()
            layoutParams.width = resources.getDimension(R.dimen.x90).toInt()
        }
        val layoutParams = btnImageViews[index].layoutParams
        layoutParams.height = resources.getDimension(R.dimen.x100).toInt()
        layoutParams.width = resources.getDimension(R.dimen.x100).toInt()

        // 页签文字放大
        if (isHikDevice()) {
            for (textView in btnTextViews) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.xs8))
            }
            btnTextViews[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.xs9))
        } else {
            for (textView in btnTextViews) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.xs16))
            }
            btnTextViews[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.xs20))
        }

        if (currentTabIndex != index) {
            val ft = supportFragmentManager.beginTransaction()
            ft.hide(fragments[currentTabIndex])
            if (!fragments[index].isAdded) {
                ft.add(R.id.contentFl, fragments[index])
            }
            ft.show(fragments[index]).commit()
        }
        currentTabIndex = index
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            currentFocus?.windowToken?.let {
                inputMethodManager.hideSoftInputFromWindow(it, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }

        return super.onTouchEvent(event)
    }
}
