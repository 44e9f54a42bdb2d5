/*
 * Rebuilds a row of dots and a row of numbers to match the seek bar's steps each time a question
 * is bound, and keeps their selected states in step with the progress. The dots are made in
 * initWithQuestion, so calling setProgress before it marks nothing. Both onProgressChanged and
 * setProgress go through updateSteps, and setProgress also reaches the callback whenever the value
 * actually changes, since SeekBar reports changes made from code too.
 */
package io.lorralor.sdk.sectionsurvey.custom

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import io.lorralor.sdk.sectionsurvey.R
import io.lorralor.sdk.sectionsurvey.databinding.MtkRangeSeekerBarLayoutBinding
import io.lorralor.sharedmodule.model.KmmQuestion

/**
 * Seek bar of a range question: one step per scale point (0..scale on a zero scale, else 1..scale
 * shown as progress 0..scale-1), a dot and a number under each step, and the rule's labels at the
 * low, middle and high ends. The callback hears every progress change.
 */
class MTKRangeSeekBarLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), SeekBar.OnSeekBarChangeListener {

    val binding: MtkRangeSeekerBarLayoutBinding = MtkRangeSeekerBarLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    private var callBack: ((SeekBar, Int) -> Unit)? = null

    init {
        orientation = VERTICAL
        binding.seekBar.setOnSeekBarChangeListener(this)
    }

    fun initWithQuestion(question: KmmQuestion) {
        val rule = question.rangeRule
        val scale = rule?.scale ?: 10
        val isZeroScale = rule?.isZeroScale == true
        // For example, scale 5 on a zero scale gives max 5 and six steps, 0 to 5; otherwise max 4
        // and five steps, numbered step + 1, so 1 to 5. No rule at all means 1 to 10.
        binding.seekBar.max = if (isZeroScale) scale else scale - 1

        binding.dotLayout.removeAllViews()
        binding.numLayout.removeAllViews()
        // One dot and one number per step, weighted equally so each sits under its step; both rows
        // are cleared first so a rebind does not add to the old views.
        for (step in 0..binding.seekBar.max) {
            binding.dotLayout.addView(View(context).apply {
                setBackgroundResource(R.drawable.bg_dot_togglable)
                layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                minimumHeight = (8 * resources.displayMetrics.density).toInt()
            })
            binding.numLayout.addView(TextView(context).apply {
                text = (if (isZeroScale) step else step + 1).toString()
                gravity = Gravity.CENTER
                layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            })
        }
        binding.numLayout.visibility = if (rule?.hideNumber == true) View.GONE else View.VISIBLE

        // Three labels a, b, c give low a, middle b and high c; four labels put labels[2] in the
        // middle; two give only low and high; one gives only low.
        val labels = rule?.getLocalizedLabels().orEmpty()
        binding.lowLabel.text = labels.firstOrNull()
        binding.highLabel.text = if (labels.size > 1) labels.last() else null
        binding.middleLabel.text = if (labels.size > 2) labels[labels.size / 2] else null
    }

    fun setProgress(progress: Int) {
        // updateSteps is called directly because SeekBar does not report setting the value it
        // already holds.
        binding.seekBar.progress = progress
        updateSteps(progress)
    }

    fun setCallBack(callBack: (SeekBar, Int) -> Unit) {
        this.callBack = callBack
    }

    private fun updateSteps(progress: Int) {
        for (i in 0 until binding.dotLayout.childCount) {
            // Dots fill from the start up to the progress, while only the number at the progress
            // is marked; progress 2 selects dots 0 to 2 and number 2.
            binding.dotLayout.getChildAt(i).isSelected = i <= progress
            binding.numLayout.getChildAt(i)?.isSelected = i == progress
        }
    }

    /**
     * fromUser is ignored, so the callback also hears changes made from code.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        updateSteps(progress)
        callBack?.invoke(seekBar, progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
