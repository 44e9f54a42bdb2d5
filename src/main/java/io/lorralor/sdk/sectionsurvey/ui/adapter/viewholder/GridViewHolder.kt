/*
 * Shows one grid-type survey question inside a list item as a read-only matrix, with a button that
 * passes the question on to be answered. from inflates the binding and wraps it in a holder.
 * onBind fills the shared header through base-class helpers and rebuilds the matrix from scratch.
 * It then styles the answer button according to whether stored answers exist. buildGridViews lays
 * out one header row plus one row per grid question, and one bullet column plus one column per
 * label; iconImageView fills each answer cell with an icon that reflects the stored answers.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.content.res.AppCompatResources

import io.lorralor.sdk.common.R as CommonR
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.R
import io.lorralor.sdk.sectionsurvey.databinding.ItemGridViewHolderBinding
import io.lorralor.sdk.sectionsurvey.listener.OnCellListener
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

/**
 * Keeps the generated binding for later binds and hands its root view to the base class.
 */
class GridViewHolder(private val binding: ItemGridViewHolderBinding): BaseScrollSurveyViewHolder(binding.root) {

    companion object {
        /**
         * Inflates without attaching to the parent; the parent supplies only layout params and
         * theme.
         */
        fun from (parent: ViewGroup): GridViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = ItemGridViewHolderBinding
                .inflate(layoutInflater, parent, false)

            return GridViewHolder(binding)
        }
    }

    /**
     * Header, attachment and guide-text setup run first. The grid and button are handled only when
     * gridQuestions exist, and position is used only in the click callback.
     */
    fun onBind (context: Context, otherListener: OnCellListener?, question: KmmSurveyQuestion, position: Int) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)

        // When gridQuestions is null, the method returns before it touches the container, the
        // answer button or its listener.
        if(question.gridQuestions == null) return
        // buildGridViews only adds views, so a reused holder would stack a second grid under the
        // old one without this clear.
        binding.gridsContainer.removeAllViews()
        Util.setDivider(binding.gridsContainer, true, Util.convertDpToPixel(context, 4f).toInt())
        buildGridViews(context, question)
        // 그리드 답변용 버튼 설정
        if (question.gridAnswers != null ) {
            // Any non-null answer map, even an empty one, counts as answered. The button gets the
            // outlined style and the "again" text, and the completed message is shown.
            binding.btnOpenGridAnswer.background = AppCompatResources.getDrawable(
                context,
                R.drawable.bg_stroke_bluey_grey_two_radius_28
            )
            binding.btnOpenGridAnswer.setTextColor(getColor(CommonR.color.mtk_common_base2TextColor, context))
            binding.btnOpenGridAnswer.setText(CommonR.string.common_text_tap_to_answer_again)
            // 그리드 답변 완료 메세지 표시
            binding.llCompletedContainer.visibility = View.VISIBLE
        } else {
            binding.btnOpenGridAnswer.background = AppCompatResources.getDrawable(
                context,
                R.drawable.bg_clear_blue_radius_28
            )
            binding.btnOpenGridAnswer.setTextColor(getColor(CommonR.color.mtk_common_lightTextColor, context))
            binding.btnOpenGridAnswer.setText(CommonR.string.common_text_tap_to_answer)
            // 그리드 답변 완료 메세지 제거
            binding.llCompletedContainer.visibility = View.GONE
        }
        // The listener is replaced on each bind, so the callback reports the question and position
        // from the latest bind. A null listener still gives the haptic.
        binding.btnOpenGridAnswer.setOnClickListener {
            Util.addHaptic(it)
            otherListener?.startGridAnswers(question, position)
        }
    }

    // Core Logic
    private fun buildGridViews(context: Context, question: KmmSurveyQuestion) {
        // Counts fall back to 0 when labels or questions are missing. allowMultipleSelection
        // chooses checkbox icons over single-choice icons.
        val numCol = question.gridRule?.labels?.size ?: 0
        val numRow = question.gridQuestions?.size ?: 0
        val allowMultipleSelection = question.gridRule?.allowMultipleSelection ?: false
        val dp = 24f
        // The 24dp cell size is converted to pixels once, and one LayoutParams instance is shared
        // by every bullet and icon.
        val intDp = Util.convertDpToPixel(context, dp).toInt()
        val params = LinearLayout.LayoutParams(intDp, intDp)
        params.gravity = Gravity.CENTER

        // Both loops are inclusive because index 0 is the header row or the bullet column. For
        // example, 3 questions and 2 labels give 4 rows of 3 cells each.
        for (j in 0..numRow) {
            val horizontalViewInfo = LinearLayout(context)
            Util.setDivider(horizontalViewInfo, false, Util.convertDpToPixel(context, 4f).toInt())
            horizontalViewInfo.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also {
                it.gravity = Gravity.CENTER
            }
            binding.gridsContainer.addView(horizontalViewInfo)

            val numberedBullet = listOf("A", "B", "C", "D", "E", "F", "G", "I", "J", "K", "L", "M", "N", "O", "P")
            if (j == 0) {
                for (i in 0..numCol) {
                    if( i == 0 ) {
                        // The top-left corner is an empty view of cell size, which keeps the
                        // header numbers aligned over the answer columns.
                        val bullet = View(context)
                        bullet.layoutParams = params
                        horizontalViewInfo.addView(bullet)
                        } else {
                            val bullet =
                                io.lorralor.sdk.common.custom.widget.MTKRoundBullet(context, null)
                            // Column headers are numbered from 1, so label index i-1 is shown as
                            // i.
                            bullet.setBullet(intDp, getColor(CommonR.color.mtk_common_primaryColor, context), i.toString())
                            bullet.layoutParams = params
                            horizontalViewInfo.addView(bullet)
                        }
                    }
                } else {
                    for( i in 0..numCol) {
                        if( i == 0 ) {
                            val bullet = io.lorralor.sdk.common.custom.widget.MTKRoundBullet(context, null)
                            // The row bullet takes its letter from the row's position in
                            // numberedBullet, offset by one for the header row; rows past the
                            // last letter show their number.
                            bullet.setBullet(intDp, getColor(CommonR.color.mtk_common_base3GrayColor, context), numberedBullet.getOrElse(j-1) { j.toString() })
                            horizontalViewInfo.addView(bullet)
                        } else {
                            question.gridAnswers?.let {
                                // Cell (j, i) maps to question j-1 and label i-1. For example, row
                                // 1, column 2 checks whether the list stored under
                                // gridQuestions[0].objectId contains labels[1]. A missing entry or
                                // a non-list value gives false.
                                val selected = (it[question.gridQuestions?.get(j-1)?.objectId] as? List<*>)?.contains(question.gridRule?.labels?.get(i - 1)) ?: false
                                val v = iconImageView(context, allowMultipleSelection, selected, intDp)
                                v.layoutParams = params
                                horizontalViewInfo.addView(v)
                            } ?: kotlin.run {
                                // When there is no answer map at all, each answer cell shows its
                                // unselected icon.
                                val v = iconImageView(context, allowMultipleSelection, false, intDp)
                                v.layoutParams = params
                                horizontalViewInfo.addView(v)
                            }
                        }
                    }
                }
            }
        }

    // Sub Logic
    private fun iconImageView(context: Context, allowMultipleSelection: Boolean, selected: Boolean, width: Int): RelativeLayout {
        val container = RelativeLayout(context)
        val iconImageView = ImageView(context)
        // The icon is 2 pixels smaller than the cell and is centred in a RelativeLayout, so a 48px
        // cell holds a 46px icon.
        val margin = width - 2
        val imgParams = RelativeLayout.LayoutParams(margin, margin)
        imgParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        iconImageView.layoutParams = imgParams
        container.addView(iconImageView)
        if(allowMultipleSelection) {
            if(selected)
                iconImageView.setImageResource(R.drawable.btn_checkbox_choice_selected)
            else {
                iconImageView.setImageResource(R.drawable.btn_checkbox_choice_normal)
            }
        } else {
            if(selected)
                iconImageView.setImageResource(CommonR.drawable.btn_single_choice_selected)
            else
                iconImageView.setImageResource(CommonR.drawable.btn_single_choice_normal)
        }
        return container
    }

    /**
     * Resolves the color against the context's theme, so theme-dependent color resources take the
     * current theme's value.
     */
    private fun getColor(colorId: Int, context: Context): Int {
        return context.resources.getColor(colorId, context.theme)
    }

}
