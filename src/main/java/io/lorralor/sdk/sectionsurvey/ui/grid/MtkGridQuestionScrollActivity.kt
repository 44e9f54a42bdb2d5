/*
 * Shows one grid survey question as a table: a header row with a close icon and one label per
 * answer column, then one row per grid sub-question with a checkbox or radio button in each
 * column. onCreate reads the question id and position from the launching intent, loads the
 * question, reads its scale, and builds the header and rows. Each row's selections live in
 * currentRowAnswersList, indexed by row position, and are copied into tempAnswers under the row's
 * objectId after every change. showConfirmButtonIfNeeded then shows or hides the submit button.
 * Submitting writes tempAnswers onto the question, saves it through KmmSurveyDataManager and
 * returns the id and position as an OK result.
 */
package io.lorralor.sdk.sectionsurvey.ui.grid

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.radiobutton.MaterialRadioButton

import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.custom.widget.LorralorTextView
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.databinding.ActivityGridQuestionBinding
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

class MtkGridQuestionScrollActivity: AppCompatActivity() {

    private var mainContainerLl: LinearLayout? = null
    private var columnContainerLl: LinearLayout? = null
    private var submitBtn: Button? = null
    private var question: KmmSurveyQuestion? = null
    /**
     * Holds one selection list per built row, appended in build order by getDotRowView, so index n
     * belongs to row n only because rows are built once, in order from 0.
     */
    private val currentRowAnswersList = mutableListOf<MutableList<Any>>()
    /**
     * Keyed by grid sub-question objectId. It starts as a copy of the question's saved
     * gridAnswers, so edits stay local until submit.
     */
    private var tempAnswers = mutableMapOf<String, List<Any>>()
    /**
     * Counts the answer columns only; every row has scale + 1 columns, because column 0 holds the
     * row text or the close icon.
     */
    private var scale = 0
    private var currentPosition = 0
    private var binding: ActivityGridQuestionBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGridQuestionBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        mainContainerLl = binding?.llMainContainer
        columnContainerLl = binding?.llColumnContainer
        submitBtn = binding?.btnSubmit

        submitBtn?.let {button ->
            button.setOnClickListener {
                Util.addHaptic(it)

                // This is the only place gridAnswers changes. Closing through the header icon
                // finishes without calling setResult, so the caller gets RESULT_CANCELED and the
                // edits are dropped.
                question?.gridAnswers = tempAnswers.toMap()
                KmmSurveyDataManager.updateSurveyQuestionWith(question)

                val intent = Intent()
                intent.putExtra("questionId", question?.objectId)
                intent.putExtra("position", currentPosition)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        val questionId = intent.getStringExtra("questionId")
        currentPosition = intent.getIntExtra("position", 0)
        question = KmmSurveyDataManager.getSurveyQuestionWithId(questionId)
        // finish() only schedules closing and does not return, so the rest of onCreate still runs;
        // with a null question the scale falls to 0.
        if(question == null) {
            finish()
        }
        // Copies the map, so checkbox and radio edits do not touch the question's own map before
        // submit.
        question?.gridAnswers?.let { tempAnswers = it.toMutableMap() }
        scale = question?.gridRule?.scale ?: 0
        if(scale == 0) {
            finish()
        }

        // More than three answer columns switch to landscape, which gives each column more width.
        requestedOrientation = if(scale > 3) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        setGridQuestionView()
    }

    private fun setGridQuestionView() {
        // The header goes into its own container, separate from the answer rows.
        columnContainerLl?.addView(getLabelRowView())
        question?.gridQuestions?.takeIf { it.isNotEmpty() }?.let { gridQuestions ->
            repeat(gridQuestions.size) {
                // Rows are added in index order, which keeps currentRowAnswersList aligned with
                // row positions.
                mainContainerLl?.addView(getDotRowView(it))
            }
        }
    }

    private fun getDotRowView(position: Int): LinearLayout {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val viewWidth = metrics.widthPixels
        // Splits the screen width, less 32dp, evenly across scale + 1 columns. For example, a
        // 1080px screen at density 3 gives 96px for 32dp, and with scale 4 that is (1080 - 96) / 5
        // = 196px per column.
        val itemWidth = (viewWidth - Util.convertDpToPixel(applicationContext, 32f).toInt()) / (scale + 1)
        val ll =  LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).let { layoutParams ->
            LinearLayout(this).apply {

                orientation = LinearLayout.HORIZONTAL
                this.layoutParams = layoutParams

                // Even rows and odd rows get different backgrounds, so neighbouring rows can be
                // told apart.
                if(position % 2 == 0) {
                    setBackgroundColor(resources.getColor(R.color.mtk_common_baseBackgroundColor))
                } else {
                    setBackgroundColor(resources.getColor(R.color.mtk_common_base3BackgroundColor))
                }
            }
        }
        val labelP = LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
        val gridQuestion = question?.gridQuestions?.get(position)

        // Restores this row's saved answers if any exist, otherwise it starts with an empty list.
        val previousAnswers = tempAnswers[gridQuestion?.objectId]?.toMutableList() ?: mutableListOf<Any>()
        currentRowAnswersList.add(previousAnswers)
        repeat(scale + 1) { column ->
            when(column) {
                0 -> {
                    val titleTv = LorralorTextView(this).apply {
                        text = question?.gridQuestions?.get(position)?.rowText
                        gravity = Gravity.CENTER
                        layoutParams = labelP
                        textSize = 14f
                        setPadding(Util.convertDpToPixel(this@MtkGridQuestionScrollActivity, 4f).toInt())
                        setTextColor(resources.getColor(R.color.mtk_common_baseTextColor))
                        setLineSpacing(Util.convertDpToPixel(this@MtkGridQuestionScrollActivity, 6f), 1f)
                    }
                    ll.addView(titleTv)
                }
                else -> {
                    val localizedLabels = question?.gridRule?.getLocalizedLabels()
                    val allowMultipleSelection = question?.gridRule?.allowMultipleSelection ?: false

                    RelativeLayout(this).let { rl ->
                        labelP.setMargins(0, 24, 0, 24)
                        rl.layoutParams = labelP
                        ll.addView(rl)

                        val p = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            // -1 is RelativeLayout.TRUE, which centres the control inside its
                            // cell.
                            addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                        }

                        if(allowMultipleSelection) {
                            val checkbox = MaterialCheckBox(this).apply {
                                layoutParams = p
                                rl.addView(this)
                                // The tag is the localized label for this column, so a row's
                                // answers are label strings; the String cast needs a label for
                                // every column up to scale.
                                tag = localizedLabels?.get(column - 1)
                                // The checked state is set before the listener is attached, so
                                // restoring it does not count as a user change.
                                currentRowAnswersList[position].contains(tag as String).let { isSelected ->
                                    isChecked = isSelected
                                }

                                setOnCheckedChangeListener { buttonView, isChecked ->
                                    val value = tag as String
                                    when(isChecked) {
                                        true -> {
                                            Util.addHaptic(buttonView)
                                            // This guard keeps a label from being added to the
                                            // row's list twice.
                                            if(!currentRowAnswersList[position].contains(value)) {
                                                currentRowAnswersList[position].add(value)
                                            }
                                        }
                                        false -> {
                                            if(currentRowAnswersList[position].contains(value)) {
                                                currentRowAnswersList[position].remove(value)
                                            }
                                        }
                                    }
                                    // Stores a snapshot copy, so later edits to the row list do
                                    // not change the map entry.
                                    tempAnswers[gridQuestion?.objectId!!] = currentRowAnswersList[position].toList()
                                    showConfirmButtonIfNeeded()
                                }
                            }
                        } else {
                            val radio = MaterialRadioButton(this).apply {
                                layoutParams = p
                                rl.addView(this)
                                tag = localizedLabels?.get(column - 1)
                                // Sets the restored radio state before attaching its listener, in
                                // the same way as the checkboxes.
                                currentRowAnswersList[position].contains(tag as String).let { isChecked ->
                                    isChecked.let { isSelected ->
                                        setChecked(isSelected)
                                    }
                                }

                                // The radios are not in a RadioGroup, so only a check event is
                                // handled here, and the loop below unchecks the other radios in
                                // the row.
                                setOnCheckedChangeListener { buttonView, isChecked ->
                                    val value = tag as String
                                    when(isChecked) {
                                        true -> {
                                            Util.addHaptic(buttonView)
                                            // Clearing first keeps at most one label per row in
                                            // single-selection mode.
                                            currentRowAnswersList[position].clear()
                                            currentRowAnswersList[position].add(value)
                                            // sync every radio button of this row with the single selection
                                            repeat(scale) { i ->
                                                val childView = (ll.getChildAt(i + 1) as RelativeLayout).getChildAt(0) as MaterialRadioButton
                                                // Child i + 1 skips the title view at index 0.
                                                // Unchecking a sibling fires its listener with
                                                // false, which does nothing.
                                                childView.isChecked = currentRowAnswersList[position].contains(childView.tag as String)
                                            }
                                            tempAnswers[gridQuestion?.objectId!!] = currentRowAnswersList[position].toList()
                                            showConfirmButtonIfNeeded()
                                        }
                                        false -> {}
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return ll
    }

    fun showConfirmButtonIfNeeded() {
        // A null gridQuestions list gives false through the elvis operator. For example, with
        // three rows and only two entries in tempAnswers, all() returns false.
        val allAnswered = question?.gridQuestions?.all { gridQuestion ->
            tempAnswers[gridQuestion.objectId]?.isNotEmpty() == true
        } ?: false
        // Every row needs a non-empty answer list to show the submit button, and any empty or
        // missing one hides it.
        binding?.btnSubmit?.visibility = if (allAnswered) View.VISIBLE else View.GONE
    }

    private fun getLabelRowView(): LinearLayout {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val viewWidth = metrics.widthPixels
        // Uses the same width formula as getDotRowView, so the header labels line up above the
        // answer cells.
        val itemWidth = (viewWidth - Util.convertDpToPixel(applicationContext, 32f).toInt()) / (scale + 1)
        val p = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        // The header cells fill the row height, so the labels stay centred when their text wraps.
        val labelP = LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        }

        val ll =  LinearLayout(this).let { layout ->
            layout.orientation = LinearLayout.HORIZONTAL
            layout.layoutParams = p

            ImageView(this).let { closeBtn ->
                closeBtn.setImageResource(R.drawable.mtk_common_ic_baseline_close_24)
                closeBtn.setColorFilter(Util.getImageColorFilter(R.color.mtk_common_base2TextColor))
                closeBtn.scaleType = ImageView.ScaleType.CENTER
                closeBtn.setPadding(Util.convertDpToPixel(this, 8f).toInt())
                // Closes the screen without writing any answers back to the question.
                closeBtn.setOnClickListener {
                    finish()
                }
                closeBtn.layoutParams = labelP
                layout.addView(closeBtn)
            }

            repeat(scale) {
                val labelTv = LorralorTextView(this).apply {
                    gravity = Gravity.CENTER
                    // Label index it runs from 0 to scale - 1, matching column - 1 in the answer
                    // rows, so each header sits over its column.
                    text = question?.gridRule?.getLocalizedLabels()?.get(it)
                    setTextColor(resources.getColor(R.color.mtk_common_baseTextColor))
                    textSize = 14f
                    setPadding(Util.convertDpToPixel(this@MtkGridQuestionScrollActivity, 2f).toInt())
                    setLineSpacing(Util.convertDpToPixel(this@MtkGridQuestionScrollActivity, 6f), 1f)
                }

                labelTv.layoutParams = labelP
                layout.addView(labelTv)
            }
            layout
        }
        return ll
    }


}

// Applies the same padding to all four sides.
fun View.setPadding(padding: Int) {
    // Delegates to the Android four-argument View.setPadding.
    setPadding(padding, padding, padding, padding)
}
