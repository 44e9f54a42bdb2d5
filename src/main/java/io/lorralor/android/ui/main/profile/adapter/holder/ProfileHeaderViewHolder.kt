/*
 * Binds the profile header: a greeting line plus a completion bar with its percent label. The
 * holder is its own coroutine scope on the main dispatcher, tied to one Job, so the progress
 * animation runs on the UI thread. On the first bind with a positive rate, a producer coroutine
 * emits rising percentages that a consumer writes into the bar and label. On later binds, or at
 * zero, the values are set directly.
 */
package io.lorralor.android.ui.main.profile.adapter.holder

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.R
import io.lorralor.android.databinding.SectionBuildProfileBinding
import io.lorralor.android.model.User
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.produce
import kotlin.coroutines.CoroutineContext

class ProfileHeaderViewHolder(
    val binding: SectionBuildProfileBinding) : RecyclerView.ViewHolder(binding.root), CoroutineScope {

    companion object {
        fun from(parent: ViewGroup): ProfileHeaderViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = SectionBuildProfileBinding.inflate(inflater, parent, false)
            return ProfileHeaderViewHolder(
                binding
            )
        }
    }
    /**
     * Cleared once the animation coroutine starts, so only the first bind animates and a recycled
     * holder shows the final value at once.
     */
    private var isFirstTime = true
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    @SuppressLint("SetTextI18n")
    fun onBind(context: Context) {
        val calendar = Calendar.getInstance()
        calendar.time = Date(System.currentTimeMillis())
        binding.screenName.text = if(User.getCurrentUser()?.isAnonymousUser == true) {
            // Hours run 0-23: 12:30 gives 12 and a morning greeting, 18:59 an afternoon one, and
            // 19 onward evening.
            when(calendar[Calendar.HOUR_OF_DAY]) {
                in 0..12 -> context.getString(R.string.common_text_good_morning)
                in 13..18 -> context.getString(R.string.common_text_good_afternoon)
                else -> context.getString(R.string.common_text_good_evening)
            }
        } else {
            "${context.resources.getString(R.string.common_text_hi)} ${User.getCurrentUser()?.screenName ?: ""}!"
        }
        val profilePercent = KmmThinkerDataManager.profileCompletionRateInt()
        if (profilePercent > 0 && isFirstTime) {
            launch {
                isFirstTime = false
                // The producer runs in the launched coroutine's scope, and consumeEach cancels the
                // channel when consumption ends.
                val progressChannel = produceProgress(this, profilePercent)
                progressChannel.consumeEach { progress ->
                    binding.progress.progress = progress
                    binding.percent.text = "$progress%"
                }
            }
        } else {
            binding.progress.progress = profilePercent
            binding.percent.text = "$profilePercent%"
        }
    }

    /**
     * Emits 0 up to the rate, capped at 100, one value every 30 ms. A rate of 45 sends 46 values
     * over about 1.4 s, and a rate of 150 stops at 100.
     */
    private fun CoroutineScope.produceProgress(progressScope: CoroutineScope, profilePercent: Int): ReceiveChannel<Int> = progressScope.produce {
        var currentPercent = 0L
        while (currentPercent <= profilePercent && currentPercent <= 100L) {
            delay(30)
            send(currentPercent.toInt())
            currentPercent++
        }
    }



}
