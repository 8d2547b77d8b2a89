/*
 * Base for attendance screens: while the stored attendance flag is set, retry requests only
 * refresh the title instead of using the base listener, and closing the screen reports the
 * subclass's finish timestamp to AttendProcessor.
 */
package com.welnoto.classcard.ui.attend

import com.welnoto.classcard.base.ActivityBase
import com.welnoto.classcard.util.AttendProcessor
import com.welnoto.classcard.util.PreferenceManager

abstract class AttendBaseActivity : ActivityBase() {

    /**
     * 获取考勤结束时间
     */
    abstract fun getFinishTs(): Long

    override fun getRequestListener(): RequesetAgainListener {
        return if (inAttend()) {
            object : RequesetAgainListener {
                override fun callback() {
                    updateTitle()
                }
            }
        } else {
            super.getRequestListener()
        }
    }

    override fun finish() {
        // Called before super.finish, so the timestamp is recorded as the activity closes.
        AttendProcessor.updateAttendFinishTs(getFinishTs())
        super.finish()
    }

    protected fun inAttend(): Boolean {
        return PreferenceManager.getInstance().isInAttend
    }
}
