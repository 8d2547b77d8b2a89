/*
 * Binds one course to a timetable row: period number, class time, subject, teacher avatar and
 * name, and room. Rows with an empty subject keep only the period number visible.
 */
package com.welnoto.classcard.ui.user.schedule

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.welnoto.classcard.GlideApp
import com.welnoto.classcard.R
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder
import com.welnoto.classcard.model.CourseTab
import com.welnoto.classcard.util.TimeUtil

class CourseInfoAdapter(context: Context?): CommonRecyclerAdapter<CourseTab.Course>(context, null, R.layout.layout_item_course_info) {

    override fun convert(holder: CommonRecyclerHolder?, course: CourseTab.Course?) {
        course ?: return
        holder ?: return

        // INVISIBLE, unlike GONE, keeps the hidden views' space, so an empty period keeps the
        // row's layout.
        holder.setViewVisible(
            if (course.subject.isEmpty()) View.INVISIBLE else View.VISIBLE,
            R.id.classTimeTv, R.id.subjectTv, R.id.teacherIv, R.id.teacherNameTv, R.id.roomTv)

        // The period number is the row position plus one, so the first row reads 1.
        holder.setTextViewText(R.id.courseNumTv, "${holder.position + 1}")

        // If either time is missing, the time text is cleared, so a reused row shows no earlier
        // time.
        if (course.start.isEmpty() || course.end.isEmpty()) {
            holder.setTextViewText(R.id.classTimeTv, "")
        }
        else {
            holder.setTextViewText(R.id.classTimeTv, mContext.getString(R.string.class_time,
                TimeUtil.dateToTime(course.start), TimeUtil.dateToTime(course.end)))
        }

        holder.setTextViewText(R.id.subjectTv, course.subject)
        // The avatar is circle-cropped, and the default user icon shows while it loads.
        GlideApp.with(mContext)
            .load(course.avatar)
            .circleCrop()
            .placeholder(R.mipmap.def_user_icon)
            .into(holder.getView<ImageView>(R.id.teacherIv))
        holder.setTextViewText(R.id.teacherNameTv, course.username)
        holder.setTextViewText(R.id.roomTv, course.className)
    }
}
