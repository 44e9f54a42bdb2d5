/*
 * Binds one app-test task row: it shows the setting's name, icon and test period, and reports taps
 * to the adapter's callback. The companion's from inflates the row binding, and onBind fills it
 * each time the row is reused.
 */
package io.lorralor.android.ui.project.my.task.adapter.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import io.lorralor.android.databinding.ItemMyTaskApptestBinding
import io.lorralor.android.ui.project.my.task.adapter.TaskListAdapter
import io.lorralor.sdk.common.util.ImageLoader
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.model.KmmAppTestBuildSetting
import io.lorralor.sharedmodule.utils.KmmStrings
import java.text.SimpleDateFormat
import java.util.Date

class AppTestViewHolder(private val binding: ItemMyTaskApptestBinding): BaseTaskViewHolder(binding.root) {

    /**
     * The pattern is passed through Util.getDateFormat before use, and the formatter uses the
     * default locale and time zone.
     */
    private val dateFormat = SimpleDateFormat(Util.getDateFormat("MMM dd hh:mm a"))

    fun onBind(
        context: Context, task: TaskListAdapter.TaskItem?,  position: Int,
        callback: (Any, Map<String, Any>?, Int) -> Unit  //data, action(or null), position
    ) {

        // Returns without touching the views or the click listener when the task is null or its
        // data is not an app-test setting.
        val data = task?.data as? KmmAppTestBuildSetting ?: return

        binding.tvTitle.text = data.customNameAndroid ?: data.originalAppNameAndroid ?: data.customName ?: data.originalAppName

        ImageLoader.get(context).load(data.aosAppIconURL, binding.ivLogo)

        // Without both start and end time the period is shown as undecided
        Util.run { Pair(data.requiredSessionInfo?.startTime, data.requiredSessionInfo?.endTime) }.run {
            // A null start or end makes the whole run block yield null, which sends control to the
            // elvis branch below.
            val strStartDateTime = dateFormat.format(Date(first ?: return@run null))
            val strEndDateTime = dateFormat.format(Date(second ?: return@run null))
            val strDateTime = "$strStartDateTime ~ $strEndDateTime"
            // This counts whole days by integer division, so rint changes nothing: a 2.5-day span
            // gives 2 and the label "2 days", while 0 or 1 gives "1 day".
            val diff = ((second!!  - first!!.toLong()) / 1000L / 60L / 60L / 24L)
            var days = Math.rint(diff.toDouble()).let { d ->
                if(d > 1) "${d.toInt()} ${KmmStrings.get(context, "common_text_days")}" else "1 ${KmmStrings.get(context, "common_text_day")}"
            }
            binding.tvTestPeriod.text = "$strDateTime ($days)"
            // The block returns a non-null value so the elvis fallback is skipped once the period
            // is set.
            Unit
        } ?: run {
            binding.tvTestPeriod.text = "Schedule to be decided"
        }

        binding.taskApptestMainContainer.setOnClickListener {
            Util.addHaptic(it)
            callback(data, null, position)
        }
    }

    companion object {

        fun from(parent: ViewGroup): AppTestViewHolder {
            val binding = ItemMyTaskApptestBinding.inflate(
                LayoutInflater.from(parent.context), parent, false)

            return AppTestViewHolder(binding)
        }
    }
}
