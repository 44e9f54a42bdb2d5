/*
 * Loads the interview request whose id arrives in the intent, shows its start date and time, and
 * lets the user pick a new start with a date dialog and a time dialog. Both picker callbacks edit
 * the shared resultDateTime, so choosing a date keeps the chosen time and the reverse. Pressing
 * send compares the pick with the original start: if they are equal the screen just closes;
 * otherwise it sends an update that keeps the original length and hands the new start back to the
 * caller. Dialogs, labels and the button are only set up in initView, after the fetch succeeds,
 * and clicks and picker callbacks rely on that.
 */
package io.lorralor.android.ui.interview.schcedule

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import android.widget.Toast

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog

import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.model.User
import io.lorralor.android.util.Util
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.model.KmmInterviewRequest
import io.lorralor.sharedmodule.utils.KmmUtility
import io.lorralor.sharedmodule.utils.showErrorSnackBar

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.launch

class InterviewRequestRescheduleActivity :BaseActivity(), DatePickerDialog.OnDateSetListener, View.OnClickListener, TimePickerDialog.OnTimeSetListener {

    companion object {
        private const val TAG = "InterviewRequestRescheduleActivity"
    }

    /**
     * Stays null until the fetch in onCreate returns a request; later steps read its start, end
     * and scheduling fields.
     */
    var interviewRequest: KmmInterviewRequest? = null
    /**
     * The candidate new start: initView seeds it with the original start, each picker overwrites
     * part of it, and the send step compares it with originStartDate.
     */
    var resultDateTime: Date? = null

    private var datePickerDialog: DatePickerDialog? = null
    private var timePickerDialog: TimePickerDialog? = null

    private var date: TextView? = null
    private var time: TextView? = null

    /**
     * Never changed after initView, so it is the reference for deciding whether anything was
     * rescheduled.
     */
    private var originStartDate: Date? = null

    private var participantId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_interview_request_reschedule)
        saveCurrentActivity(this)

        val interviewRequestId = intent.getStringExtra("interviewRequestId")
        participantId = intent.getStringExtra("participantId")

        // Without an id there is nothing to load, so the screen closes and the return skips the
        // fetch.
        if(interviewRequestId == null) {
            Toast.makeText(this, "No interview found.", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        FirebaseCrashlytics.getInstance().setCustomKey("interviewRequest", interviewRequestId)

        Util.showProgressBar(this)
        scope.launch {
            KmmParseCloud.getInterviewRequestObject(
                mapOf(
                    "objectId" to interviewRequestId
                )
            ) { request: KmmInterviewRequest?, error: Throwable? ->
                Util.hideProgressBar(this@InterviewRequestRescheduleActivity)
                // A failed load closes the screen without a message.
                if (error != null) {
                    error.printStackTrace()
                    finish()
                    return@getInterviewRequestObject
                }

                // initView works on views, so it is posted to the UI thread.
                if (request != null) {
                    interviewRequest = request
                    runOnUiThread { initView() }
                }
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun initView() {
        val startTime = Calendar.getInstance()
        val dateTime = KmmUtility.getDateFromKmmDate(interviewRequest?.startTime)
        startTime.time = dateTime as Date
        val year = startTime.get(Calendar.YEAR)
        val month = startTime.get(Calendar.MONTH)
        val day = startTime.get(Calendar.DAY_OF_MONTH)
        val hours = startTime.get(Calendar.HOUR_OF_DAY)
        val minutes = startTime.get(Calendar.MINUTE)

        // setting up the date and time pickers
        datePickerDialog = DatePickerDialog(this, R.style.DateAndTimePickerTheme, this, year, month, day)
        // One second before now keeps today selectable while disabling earlier days.
        datePickerDialog!!.datePicker.minDate = System.currentTimeMillis() - 1000
        // false selects 12-hour mode; setTimeInterval(1, 5) allows every hour but only minutes in
        // steps of 5 (0, 5, 10 … 55).
        timePickerDialog = TimePickerDialog.newInstance(this, hours, minutes, false)
        timePickerDialog!!.setTimeInterval(1, 5)
        timePickerDialog!!.setTimeInterval(1, 5)
        timePickerDialog!!.accentColor = resources.getColor(R.color.mtk_common_primaryColor, theme)
        date = findViewById(R.id.selected_date)
        time = findViewById(R.id.selected_time)
        originStartDate = KmmUtility.getDateFromKmmDate(interviewRequest?.startTime) as Date
        resultDateTime = originStartDate
        // Both labels start by showing the original start, matching resultDateTime.
        val localDateTime = SimpleDateFormat(Util.getDateFormat("EEE, MMM dd yyyy")).format(originStartDate)
        val localTime = SimpleDateFormat(Util.getDateFormat("hh:mm aa")).format(originStartDate)
        date!!.text = localDateTime
        time!!.text = localTime

        // setting items and listeners
        val dateSelectionContainer = findViewById<View>(R.id.date_selection_container)
        dateSelectionContainer.setOnClickListener(this)
        val timeSelectionContainer = findViewById<View>(R.id.time_selection_container)
        timeSelectionContainer.setOnClickListener(this)
        // Assigned here only; the picker callbacks and onClick use it with !! and need initView to
        // have run first.
        sendRequestButton = findViewById<MTKConfirmButton>(R.id.send_request)
        sendRequestButton!!.setOnClickListener(this)
    }

    /**
     * Copies the current pick into a Calendar and replaces only year, month and day, so the time
     * already chosen is kept. For example, a pick of 3 Mar 14:30 followed by choosing 10 Mar gives
     * 10 Mar 14:30.
     */
    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        try {
            val calendar = Calendar.getInstance()
            if (resultDateTime != null) {
                calendar.time = resultDateTime!!
            } else {
                resultDateTime = KmmUtility.getDateFromKmmDate(interviewRequest?.startTime) as? Date
            }
            calendar[Calendar.YEAR] = year
            calendar[Calendar.MONTH] = monthOfYear
            calendar[Calendar.DAY_OF_MONTH] = dayOfMonth

            resultDateTime = calendar.time

            val formatter = SimpleDateFormat(Util.getDateFormat("EEE, MMM dd yyyy"))
            date?.text = formatter.format(calendar.time)
            // The button appears after any date pick, even one equal to the original date; the
            // send step handles that case.
            sendRequestButton!!.visibility = View.VISIBLE
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Mirrors onDateSet: the date part of the current pick is kept and only hour, minute and
     * second are replaced, so 10 Mar 14:30 with 09:05 chosen becomes 10 Mar 09:05.
     */
    override fun onTimeSet(view: TimePickerDialog, hourOfDay: Int, minute: Int, second: Int) {
        try {
            val calendar = Calendar.getInstance()
            if (resultDateTime != null) {
                calendar.time = resultDateTime!!
            } else {
                resultDateTime = KmmUtility.getDateFromKmmDate(interviewRequest?.startTime) as Date
                calendar.time = resultDateTime!!
            }
            calendar[Calendar.HOUR_OF_DAY] = hourOfDay
            calendar[Calendar.MINUTE] = minute
            calendar[Calendar.SECOND] = second

            resultDateTime = calendar.time

            val formatter = SimpleDateFormat(Util.getDateFormat("hh:mm aa"))
            time?.text = formatter.format(calendar.time)
            sendRequestButton!!.visibility = View.VISIBLE

        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The date dialog is a platform dialog and is shown directly; the time dialog is a
            // fragment and needs the fragment manager.
            R.id.date_selection_container -> datePickerDialog!!.show()
            R.id.time_selection_container -> timePickerDialog!!.show(supportFragmentManager, null)
            R.id.confirm_button_internal, R.id.send_request -> {
                // Comparing formatted strings works at minute resolution, so a pick that differs
                // only in seconds or milliseconds counts as unchanged.
                val sdf = SimpleDateFormat(Util.getDateFormat("EEE, MMM dd yyyy hh:mm aa"))
                val originStartDateStr = sdf.format(originStartDate)
                val resultStartDateStr = sdf.format(resultDateTime)
                Log.e(TAG, "originStartDateStr : $originStartDateStr\nresultStartDateStr : $resultStartDateStr")
                Log.e(TAG, "originStartDate : $originStartDate\nresultDateTime : $resultDateTime")
                // If nothing changed, the screen closes without setting a result and without a
                // network call.
                if (originStartDateStr == resultStartDateStr) {
                    finish()
                } else {
                    sendRequestButton!!.showLoadingSpinner()
                    User.getCurrentUser()

                    // Keeps the interview length: the difference between the request's end and
                    // start epochs is added to the new start. The new start is the pick's
                    // milliseconds divided by 1000, i.e. whole seconds, so a gap of 1800 and a
                    // start of 1,700,000,000 give an end of 1,700,001,800.
                    val duration = (interviewRequest?.endTime?.epoch ?: 0L) - (interviewRequest?.startTime?.epoch ?: 0L)

                    val startTimeMs = (resultDateTime?.time ?: 0L) / 1000
                    val endTimeMs = duration + startTimeMs

                    val params =  mutableMapOf<String, Any> ()
                    // The sender's id is required and the screen name is passed as is, even when
                    // it is null.
                    params["fromUserId"] = User.getCurrentUser().objectId!!
                    params["fromUserScreenName"] = User.getCurrentUser().screenName as Any
                    val request = interviewRequest
                    // The request's own fields are copied only when it is loaded; the !! reads
                    // throw if the type, id or business id is missing.
                    if (request != null) {
                        params["interviewType"] = request.interviewType!!
                        params["isManualSchedule"] = request.isManualSchedule
                        params["interviewRequest"] = request.objectId!!
                        params["instruction"] = request.instruction ?: ""
                        params["toUser"] = request.business?.objectId!!
                        params["payRate"] = request.payRate
                    }
                    params["startTimeEpoch"] = startTimeMs
                    params["endTimeEpoch"] = endTimeMs
                    // Marks the rescheduled request as under negotiation instead of confirmed.
                    params["status"] = STATUS_NEGOTIATING

                    scope.launch {
                        KmmParseCloud.updateInterviewRequest(
                            params
                        ) { result, exception ->
                            if(exception != null) {
                                // On failure the error is shown and the screen stays open, so the
                                // user can try again.
                                showErrorSnackBar(this@InterviewRequestRescheduleActivity, exception, true, null)
                            } else if(result != null) {
                                // The caller gets the new start in epoch milliseconds plus the id
                                // of the updated request as returned by the server.
                                val resultIntent = Intent()
                                resultIntent.putExtra("resultDateTime", resultDateTime!!.time)
                                resultIntent.putExtra("interviewRequestId", result.objectId!!)
                                setResult(RESULT_OK, resultIntent)
                                finish()
                            }
                        }
                    }
                }
            }
            // A click from a view without an id cancels the screen.
            View.NO_ID -> {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }

    /**
     * The status value sent with every reschedule update.
     */
    private val STATUS_NEGOTIATING: String = "negotiating"
    private var sendRequestButton: MTKConfirmButton? = null
}
