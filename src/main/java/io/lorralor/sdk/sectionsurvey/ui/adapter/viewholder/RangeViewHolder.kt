/*
 * Binds a range question to a seek bar and translates between stored string answers and bar
 * progress. The bar is first positioned from the first answer; only then is userInteracted set to
 * true, so later seek bar callbacks write answers. On a non-zero scale, progress is one less than
 * the answer value.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.SeekBar
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.databinding.ItemRangeViewHolderBinding
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

class RangeViewHolder(private val binding: ItemRangeViewHolderBinding) : BaseScrollSurveyViewHolder(binding.root) {

    /**
     * Set false at the start of each bind and true once the initial progress is applied. The seek
     * bar callback acts only while it is true.
     */
    var userInteracted: Boolean = false
        private set

    fun onBind(context: Context, question: KmmSurveyQuestion, callback: (KmmSurveyQuestion) -> Unit) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)

        userInteracted = false
        // init with question
        question.question?.let { kmmQuestion ->
            binding.seekBarLayout.initWithQuestion(kmmQuestion)
            // set default value
            val answer = question.answers?.firstOrNull() as? String
            // With no stored answer, the value is 0.
            val value = if (answer != null) {
                answer.toInt()
            } else {
                0
            }
            // Example: answer "5" on a non-zero scale sets progress 4, and on a zero scale sets 5.
            // A value of 0 stays 0 on either scale.
            binding.seekBarLayout.setProgress(if (question.question?.rangeRule?.isZeroScale == true || value == 0) value else value - 1)
            userInteracted = true

            binding.seekBarLayout.setCallBack { seekBar: SeekBar, progress: Int ->
                if (userInteracted) {
                    Util.addHaptic(seekBar)

                    binding.seekBarLayout.setProgress(progress)
                    // This is the inverse of the bind mapping: progress 4 is saved as "5" on a
                    // non-zero scale and as "4" on a zero scale.
                    question.answers = if (question.question?.rangeRule?.isZeroScale == true) listOf(progress.toString()) else listOf((progress + 1).toString())
                    KmmSurveyDataManager.updateSurveyQuestionWith(question)

                    callback(question)
                }
            }
        }
    }

    companion object {
        fun from(parent: ViewGroup): RangeViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = ItemRangeViewHolderBinding.inflate(inflater, parent, false)

            return RangeViewHolder(binding)
        }
    }
}
