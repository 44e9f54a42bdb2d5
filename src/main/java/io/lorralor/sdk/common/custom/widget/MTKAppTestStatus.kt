/*
 * A compound view that shows app-test progress as a date row plus four MTKAppTestStatusItem rows,
 * all filled in one call to the `set` operator. isDaily decides which of the today and total rows
 * gets the caller's status color; the other row gets the primary color. It also picks the
 * required-playtime label. The date row shows the current 24-hour window, counted in whole days
 * from dateStart.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.databinding.MtkApptestStatusBinding
import io.lorralor.sdk.common.util.Util

import java.text.SimpleDateFormat
import java.util.Date

class MTKAppTestStatus @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = MtkApptestStatusBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * As an indexed-assignment operator, the last parameter is the assigned value:
     * `view[dateStart, color, desc, today, total, required] = isDaily`.
     */
    operator fun set(dateStart: Long, statusColor: Int, desc: String, today: String, total: String, required: String, isDaily: Boolean) {
        binding.apptestStatusDate.text = getDateString(dateStart)
        binding.apptestStatusDesc.apply {
            detail = desc
            detailColor = statusColor
        }
        binding.apptestStatusToday.apply {
            detail = today
            detailColor = getTodayColor(statusColor, isDaily)
        }
        binding.apptestStatusTotal.apply {
            detail = total
            detailColor = getTotalColor(statusColor, isDaily)
        }
        binding.apptestStatusRequired.apply {
            // Only the required row's title changes here; the other rows keep the titles from
            // their layout.
            title = context.getString(getRequireText(isDaily))
            detail = required
        }
    }

    private fun getDateString(dateStart: Long): String {
        // The pattern is passed through Util.getDateFormat before it is used with
        // SimpleDateFormat.
        val dateFormat = SimpleDateFormat(Util.getDateFormat("MMM dd hh:mm a"))

        // Get Day
        val timestamp = (Date().time - dateStart) / 1000
        // Long division truncates to whole elapsed days. For example, a dateStart 50 hours ago
        // gives 180000 s / 86400 = 2, so day is 2 and the view shows day 3.
        val day = Math.rint((timestamp / 24 / 60 / 60).toDouble()).toInt()

        val dayStart = Date(dateStart + day * 86400000L)
        // The window ends one minute before the next day begins. A 10:00 start gives 10:00 to
        // 09:59 of the next day.
        val dayEnd = Date(dateStart + (day + 1) * 86400000L - 60000)
        // The day number is shifted from zero-based to one-based for display.
        return context.getString(R.string.android_project_period_day_from_time_to_time, day + 1, dateFormat.format(dayStart), dateFormat.format(dayEnd))
    }

    @ColorInt
    private fun getTodayColor(statusColor: Int, isDaily: Boolean): Int {
        // This is the inverse of getTotalColor, so exactly one of the today and total rows carries
        // statusColor.
        return if (isDaily) statusColor else ContextCompat.getColor(context, R.color.mtk_common_primaryColor)
    }

    @ColorInt
    private fun getTotalColor(statusColor: Int, isDaily: Boolean): Int {
        return if (isDaily) ContextCompat.getColor(context, R.color.mtk_common_primaryColor) else statusColor
    }

    @StringRes
    private fun getRequireText(isDaily: Boolean): Int {
        return if (isDaily) R.string.common_text_required_playtime_daily else R.string.common_text_required_playtime_total
    }
}
