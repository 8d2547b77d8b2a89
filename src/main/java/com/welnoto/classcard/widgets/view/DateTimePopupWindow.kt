/*
 * Wraps an AlertDialog holding a date picker and a 24-hour time picker, both started from the
 * given Calendar. The picker callbacks copy every change into the fields. The positive button
 * passes those fields to onDateTimeSetListener and then dismisses; the negative button and
 * cancelling only dismiss. The Calendar is read once at construction and never written back.
 */
package com.welnoto.classcard.widgets.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.TimePicker
import com.welnoto.classcard.R
import java.util.Calendar

/**
 * Dialog for choosing year, month, day, hour and minute; the choice is passed to [onDateTimeSetListener].
 */
class DateTimePopupWindow constructor(context: Context, calendar: Calendar) : DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    private val dialog: AlertDialog

    private val datePicker: DatePicker
    private val timePicker: TimePicker

    /**
     * Holds the current selection, seeded from the calendar. monthOfYear is zero-based, as in
     * Calendar and DatePicker, and is passed on unchanged.
     */
    private var year = calendar.get(Calendar.YEAR)
    private var monthOfYear = calendar.get(Calendar.MONTH)
    private var dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
    private var hourOfDay = calendar.get(Calendar.HOUR_OF_DAY)
    private var minute = calendar.get(Calendar.MINUTE)

    init {
        val layoutInflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = layoutInflater.inflate(R.layout.dialog_date_time, null)
        datePicker = contentView.findViewById(R.id.datePicker)
        timePicker = contentView.findViewById(R.id.timePicker)
        timePicker.setIs24HourView(true)

        // Registers this object as the date listener, so each date change lands in the fields
        // through onDateChanged.
        datePicker.init(year, monthOfYear, dayOfMonth, this)

        timePicker.currentHour = hourOfDay
        timePicker.currentMinute = minute
        timePicker.setOnTimeChangedListener(this)

        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.leave_choose_time)
        builder.setView(contentView)
        // Reads the fields at click time, so the listener gets the latest picker values. If no
        // listener is set, nothing is reported.
        builder.setPositiveButton(R.string.leave_choose_yes) { dialog, _ ->
            onDateTimeSetListener?.invoke(year, monthOfYear, dayOfMonth, hourOfDay, minute)
            dialog?.dismiss()
        }
        builder.setNegativeButton(R.string.leave_choose_no) { dialog, _ ->
            dialog?.dismiss()
        }
        dialog = builder.setCancelable(true).create()
    }

    fun showDialog() {

        dialog.show()
    }

    /**
     * Must be assigned before the user confirms, or the chosen values are dropped.
     */
    var onDateTimeSetListener: ((year: Int, monthOfYear: Int, dayOfMonth: Int, hourOfDay: Int, minute: Int) -> Unit)? = null

    override fun onDateChanged(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        this.year = year
        this.monthOfYear = monthOfYear
        this.dayOfMonth = dayOfMonth
    }

    override fun onTimeChanged(view: TimePicker?, hourOfDay: Int, minute: Int) {
        this.hourOfDay = hourOfDay
        this.minute = minute
    }
}
