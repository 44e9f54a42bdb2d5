/*
 * A horizontal row of a minus button, a value label and a plus button. Every change to value goes
 * through one setter, which clamps the value to the bounds, updates the label, enables each button
 * only when a step in its direction is possible, and tells the listener only when the value
 * actually changed. Changing a bound re-applies the current value so it stays in range.
 */
package com.callalin.platform.ui.store.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A number between [minValue] and [maxValue] with a minus and a plus button; each change is told
 * to the listener.
 */
class NUIStepper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun interface OnStepperValueChangedListener {
        fun onStepperValueChanged(stepper: NUIStepper)
    }

    /**
     * Set only through the companion's static setter; a null listener hears nothing.
     */
    private var listener: OnStepperValueChangedListener? = null
    private val minusButton = Button(context).apply { text = "-" }
    private val valueView = TextView(context).apply { gravity = Gravity.CENTER; minEms = 2 }
    private val plusButton = Button(context).apply { text = "+" }

    /**
     * Re-assigning value clamps it to the new bound. For example, a value of 5 with maxValue set
     * to 3 becomes 3, and the listener is told.
     */
    var minValue = 1
        set(value) { field = value; this.value = this.value }
    var maxValue = 1
        set(value) { field = value; this.value = this.value }
    var value = 1
        set(value) {
            // The value is capped at the maximum first and then raised to the minimum, so if
            // minValue is greater than maxValue the minimum wins. For example, with min 3 and max
            // 2, any value becomes 3.
            val clamped = value.coerceAtMost(maxValue).coerceAtLeast(minValue)
            val changed = field != clamped
            field = clamped
            valueView.text = clamped.toString()
            minusButton.isEnabled = clamped > minValue
            plusButton.isEnabled = clamped < maxValue
            // Re-assigning the same number, or a click clamped back to its old value, does not
            // call the listener.
            if (changed) listener?.onStepperValueChanged(this)
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(minusButton)
        addView(valueView)
        addView(plusButton)
        minusButton.setOnClickListener { value -= 1 }
        plusButton.setOnClickListener { value += 1 }
        // This runs after the buttons and label exist, so the setter can draw the first text and
        // button states. No listener is set yet.
        value = 1
    }

    companion object {
        /**
         * A Java-callable way to set the listener; passing null removes it.
         */
        @JvmStatic
        fun setStepperValueChangedListener(stepper: NUIStepper, listener: OnStepperValueChangedListener?) {
            stepper.listener = listener
        }
    }
}
