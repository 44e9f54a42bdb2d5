/*
 * A survey answer cell that shows one choice as a checkbox, radio button, rank badge or free-text
 * "other" field, and keeps one selection flag in step with those widgets, the border colour and
 * the caller's callbacks. Callers set it up through setMultipleChoiceBox, setRankBox or
 * setAsLastTextEntry, and each of these sets boxType before it draws state, because the drawing
 * code picks widgets by boxType. Root clicks, checked changes and text edits all write
 * userSelected, redraw and then report the new value. The view is its own TextWatcher, so typing
 * in the text field also changes the selection and forwards the text.
 */
package io.lorralor.sdk.sectionsurvey.widget

import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.util.ImageLoader
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.custom.MTKKeyboardAppearance
import io.lorralor.sdk.sectionsurvey.databinding.ItemMultipleChoiceCellBinding
import io.lorralor.sharedmodule.model.KmmChoice
import io.lorralor.sharedmodule.utils.KmmCommonUtil

class MTKMultipleChoiceBox(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), TextWatcher {
    val binding: ItemMultipleChoiceCellBinding = ItemMultipleChoiceCellBinding.inflate(LayoutInflater.from(context), this, true)
    var boxType: BoxType?   = null
    var textString: String? = null

    var rankNum = 1
    private val imageLoader = ImageLoader.get(context)

    /**
     * Returns the cell's own selection flag rather than the framework's selected state, so callers
     * see the state set by clicks, checked changes and text input.
     */
    override fun isSelected(): Boolean {
        return userSelected
    }

    /**
     * The one selection flag. Every handler writes it before redrawing, and setBorderColor reads
     * it.
     */
    private var userSelected    = false
    private var lastTextCallback: ((String) -> Unit)? = null

    /**
     * A null choice returns with nothing changed. boxType is assigned before
     * setMultipleChoiceBox(isSelected) because that call uses it to choose between the checkbox
     * and the radio button.
     */
    fun setMultipleChoiceBox(choice: KmmChoice?, boxType: BoxType?, isSelected: Boolean, callback: ((Boolean) -> Unit)?) {
        if(choice == null)
            return

        userSelected = isSelected

        this.boxType = boxType
        this.setMultipleChoiceBox(isSelected)

        setUI(choice)
        addButtonObserver(callback)
    }

    /**
     * Root clicks always toggle. For checkBox and radioButton the widget's own checked changes are
     * also observed. For rank or null boxType only the root click is wired.
     */
    private fun addButtonObserver(callback: ((Boolean) -> Unit)?) {
        binding.root.setOnClickListener {
            userSelected = !userSelected
            Util.addHaptic(it)

            // This sets isChecked, which fires the checked-change listener below. The guards there
            // see that userSelected already matches, so the callback runs once per click. For
            // example, false goes to true on a click, then the listener gets checked=true while
            // userSelected is already true, and returns.
            this.setMultipleChoiceBox(userSelected)

            callback?.invoke(userSelected)
        }

        if(boxType == BoxType.checkBox) {
            binding.checkbox.setOnCheckedChangeListener { compoundButton, checked ->
                if(checked) {
                    // Ignores echoes from setMultipleChoiceBox, so only a real change from the
                    // user redraws and calls back.
                    if (userSelected)
                       return@setOnCheckedChangeListener

                    userSelected = true
                    Util.addHaptic(compoundButton)
                    this.setMultipleChoiceBox(userSelected)
                    callback?.invoke(userSelected)
                }
                else {
                    if(!userSelected)
                        return@setOnCheckedChangeListener

                    userSelected = false
                    Util.addHaptic(compoundButton)
                    this.setMultipleChoiceBox(userSelected)
                    callback?.invoke(userSelected)
                }
            }
        }
        else if(boxType == BoxType.radioButton) {
            // Same pattern as the checkbox. The unchecked branch returns early whenever
            // userSelected is already false, as it is when setMultipleChoiceBox(false) caused the
            // change.
            binding.radioButton.setOnCheckedChangeListener { compoundButton, checked ->
                if(checked) {
                    if (userSelected)
                        return@setOnCheckedChangeListener

                    userSelected = true
                    Util.addHaptic(compoundButton)
                    this.setMultipleChoiceBox(userSelected)
                    callback?.invoke(userSelected)
                }
                else {
                    if(!userSelected)
                        return@setOnCheckedChangeListener

                    userSelected = false
                    Util.addHaptic(compoundButton)
                    this.setMultipleChoiceBox(userSelected)
                    callback?.invoke(userSelected)
                }
            }
        }
    }

    /**
     * A click only toggles the flag and the border. The rank badge colour and number stay as drawn
     * until setRankChoiceBox is called again.
     */
    fun setRankBox(choice: KmmChoice?, givenRank: Int?, isSelected: Boolean, callback: ((Boolean) -> Unit)?) {
        if(choice == null)
            return

        userSelected = isSelected

        this.boxType = BoxType.rank
        this.setRankChoiceBox(isSelected, givenRank)

        setUI(choice)

        binding.root.setOnClickListener {
            userSelected = !userSelected
            Util.addHaptic(it)

            setBorderColor()
            callback?.invoke(userSelected)
        }
    }

    fun setAsLastTextEntry(context: Context, customPlaceHolder: String?, prevEnteredText: String?, givenRank: Int?,
                           boxType: BoxType, selectionCallback: ((Boolean) -> Unit)?,
                           focusCallback: ((isFocused: Boolean, submittedString: String) -> Unit)?,
                           callback: ((String) -> Unit)?) {

        // Turns the cell into a text field by hiding the image and label container.
        binding.imageAndChoiceContainer.visibility = View.GONE
        binding.lastTextEntry.visibility = View.VISIBLE

        binding.lastTextEntry.setSingleLine(true)
        // Done clears focus and hides the keyboard. Returning true consumes every editor action,
        // not just Done.
        binding.lastTextEntry.setOnEditorActionListener { v, actionId, event ->
            if(actionId == EditorInfo.IME_ACTION_DONE)
                lastTextEntryFocus(false)

            return@setOnEditorActionListener true
        }

        // callback
        binding.lastTextEntry.setOnFocusChangeListener { view, isInFocus ->
            focusCallback?.invoke(isInFocus, binding.lastTextEntry.text.toString())
        }
        // lastTextCallback is set before the previous text is restored below, so setText passes
        // that restored text to the callback through afterTextChanged.
        binding.lastTextEntry.addTextChangedListener(this)
        lastTextCallback = callback

        // set hint
        customPlaceHolder?.takeIf { !it.isBlank() }?.let {
            binding.lastTextEntry.hint = it
        } ?: run {
            // A null or blank placeholder falls back to the shared "other" string.
            binding.lastTextEntry.hint = context.resources.getString(R.string.common_text_other)
        }

        // text
        prevEnteredText?.takeIf { !it.isBlank() }?.let {
            // Prefilled non-blank text counts as a selected answer. Null or blank text counts as
            // not selected.
            userSelected = true
            binding.lastTextEntry.setText(it)
        } ?: run {
            userSelected = false
        }

        this.boxType = boxType
        if(boxType == BoxType.rank) {
            // rankNum defaults to 1. setRankChoiceBox still gets the raw givenRank, so a null rank
            // leaves the shown number unchanged.
            rankNum = givenRank ?: 1
            this.setRankChoiceBox(userSelected, givenRank)
        }
        else {
            this.setMultipleChoiceBox(userSelected)
        }

        setBorderColor()

        // set selection observer
        addButtonObserver(selectionCallback)

        // Whenever the keyboard listener reports false, the field gives up focus and the soft
        // keyboard is dismissed.
        MTKKeyboardAppearance.addListener{isInAppKeyboard : Boolean->
            if(!isInAppKeyboard) {
                this.lastTextEntryFocus(false)
            }
        }

    }

    /**
     * Does nothing unless the text field is visible. Unfocusing only acts when the field currently
     * holds focus.
     */
    fun lastTextEntryFocus(isFocused: Boolean) {
        if(binding.lastTextEntry.visibility == View.VISIBLE) {
            if (isFocused) {
                binding.lastTextEntry.requestFocus()

                //showSoftKeyboard
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(binding.lastTextEntry, InputMethodManager.SHOW_IMPLICIT)
            } else if (binding.lastTextEntry.hasFocus()) {
                //dismissKeyboard
                binding.lastTextEntry.clearFocus()
                Util.dismissKeyboardOnInput(context, binding.lastTextEntry)
            }
        }
    }

    /**
     * Clears only visible, non-blank input. setText("") goes through afterTextChanged, which
     * clears the selection and sends "" to the text callback.
     */
    fun clearLastTextEntryInput() {
        if(binding.lastTextEntry.visibility == View.VISIBLE) {
            //Clear Input
            if (!binding.lastTextEntry.text.isNullOrBlank()) {
                binding.lastTextEntry.setText("")
                lastTextEntryFocus(false)
            }
        }
    }

    /**
     * A missing localized text leaves the label and content description unchanged. A missing image
     * URL hides the image view.
     */
    private fun setUI(choice: KmmChoice) {
        // text
        choice.getLocalizedChoiceText()?.let { text ->
            textString = text
            binding.choiceText.text = text
            binding.mainContainer.contentDescription = textString
        }

        // image
        choice.getLocalizedImageUrl()?.let {
            binding.choiceImageView.visibility = View.VISIBLE
            // The spinner is hidden when the load completes and also when it fails, so it never
            // stays up after a finished load.
            binding.circularLoading.show()

            val url = KmmCommonUtil.safeURLForNEXONMedia(it)
            val uri = Uri.parse(url)

            imageLoader.load(url, binding.choiceImageView, onComplete = { hideLoadingIndicator() }, onFailed = { hideLoadingIndicator() })

            // Tapping the image opens the same URL in a photo viewer. This listener is separate
            // from the root click that toggles selection.
            binding.choiceImageView.setOnClickListener { view ->
                Util.addHaptic(view)
                Util.showPhoto(context, url)
            }
        } ?: kotlin.run {
            binding.choiceImageView.visibility = View.GONE
        }
    }

    private fun hideLoadingIndicator(){
        // Hiding goes through Util.runOnMainThread, so the view is touched on the main thread
        // whatever thread the loader calls back on.
        Util.runOnMainThread {
            binding.circularLoading.hide()
        }
    }

    fun setMultipleChoiceBox(isSelected: Boolean) {
        userSelected = isSelected

        // Only checkBox and radioButton change widgets. For rank or a null boxType, just the flag
        // and the border update.
        when(this.boxType) {
            BoxType.checkBox -> {
                binding.checkbox.visibility         = View.VISIBLE
                binding.radioButton.visibility      = View.GONE
                binding.checkbox.isChecked          = isSelected
            }
            BoxType.radioButton -> {
                binding.radioButton.visibility      = View.VISIBLE
                binding.checkbox.visibility         = View.GONE
                binding.radioButton.isChecked       = isSelected
            }
            else -> {
                //do nothing
            }
        }

        setBorderColor()
    }

    fun setRankChoiceBox(isSelected: Boolean, givenRank: Int?) {
        userSelected = isSelected

        // The badge uses the primary colour when selected and gray otherwise. The number changes
        // only when givenRank is non-null.
        binding.rankBoxLayout.visibility = View.VISIBLE
        setBorderColor()

        if(isSelected)
            binding.rankBoxLayout.changeBGColorTo(context.resources.getColor(R.color.mtk_common_primaryColor))
        else
            binding.rankBoxLayout.changeBGColorTo(context.resources.getColor(R.color.mtk_common_base3GrayColor))

        // if rank is given, set it
        givenRank?.let {
            binding.rankNumber.text = it.toString()
        }
    }

    private fun setBorderColor() {
        // Selected cells get the primary border, and the rest get the base text colour.
        if(userSelected)
            binding.mainContainer.changeBorderColorTo(context.resources.getColor(R.color.mtk_common_primaryColor))
        else
            binding.mainContainer.changeBorderColorTo(context.resources.getColor(R.color.mtk_common_base2TextColor))
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Typed text replaces textString, which until now held the choice label. Non-blank text
     * selects the cell. For example, typing "a" sets it to true and checks the widget, and
     * deleting back to "" sets it to false. Rank cells only update the flag and are not redrawn
     * here.
     */
    override fun afterTextChanged(s: Editable?) {
        val entry = s.toString()

        textString = entry
        lastTextCallback?.invoke(entry)

        userSelected = !entry.isBlank()

        if(boxType != BoxType.rank)
            this.setMultipleChoiceBox(userSelected)
    }

    companion object{
        /**
         * Chooses which control a cell shows and how it reacts to input.
         */
        enum class BoxType {
            radioButton,
            checkBox,
            rank
        }
    }
}
