/*
 * A button bar for a survey screen: it shows or hides back, next, skip and confirm buttons for the
 * item being shown and forwards each click to a callback. setSurveyButtonCallbacks stores the
 * callbacks in fields that the click listeners read at click time. setCurrentDataObject records
 * the current item for skip and picks which buttons are visible. It decides from the pack type,
 * the item's type, its place in KmmSurveyDataManager.dataObjects and the validation result.
 * Confirming swaps the confirm button for a spinner until setLoadingSpinner(false) is called.
 */
package io.lorralor.sdk.sectionsurvey.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.databinding.ButtonContainerForSectionBinding
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmSurveyValidationManager
import io.lorralor.sharedmodule.model.KmmParseObject
import io.lorralor.sharedmodule.model.KmmSectionAsset
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.model.KmmSurveySection

class MTKSurveyNavigationBar(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs){
    /**
     * Inflated with attachToRoot true, so the layout's views become children of this bar itself.
     */
    val binding = ButtonContainerForSectionBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Last object given to setCurrentDataObject, including null; the skip listener passes it to
     * the skip callback.
     */
    var currentItem: Any? = null

    /**
     * The Unit parameter carries no data; only skip receives a value, the current item.
     */
    var back: ((Unit) -> Unit )? = null
    var next: ((Unit) -> Unit )? = null
    var confirm: ((Unit) -> Unit )? = null
    var skip: ((Any) -> Unit )? = null

    /**
     * Listeners call through the fields rather than the captured arguments, so a later call simply
     * replaces all four callbacks without stacking listeners.
     */
    fun setSurveyButtonCallbacks(onClickPreviousButton: (Unit) -> Unit, onClickNextButton: (Unit) -> Unit, onClickSkipButton: (Any) -> Unit, onClickDoneButton: (Unit) -> Unit){
        back = onClickPreviousButton
        skip = onClickSkipButton
        next = onClickNextButton
        confirm = onClickDoneButton
        binding.apply {
            nextButton.setOnClickListener {
                Util.addHaptic(it)
                next?.invoke(Unit)
            }
            completeButton.setOnClickListener {
                Util.addHaptic(it)
                confirm?.invoke(Unit)
                // The spinner replaces the complete button right after confirm runs and stays
                // until setLoadingSpinner(false) is called.
                setLoadingSpinner(true)
            }
            skipButton.setOnClickListener {
                Util.addHaptic(it)
                // With no current item the skip tap only gives haptic feedback.
                currentItem?.let { item ->
                    skip?.invoke(item)
                }
            }
            prevButton.setOnClickListener {
                Util.addHaptic(it)
                back?.invoke(Unit)
            }
        }
    }

    /**
     * Null data first sets an intro state showing only next, then falls through; whatever the
     * pack type, none of the when branches match, so that state stays.
     */
    fun setCurrentDataObject(packType: String?, data: Any?){
        if(data == null){
            showConfirmButton(false)
            showSkipButton(false)
            showNextButton(true)
            showBackButton(false)
        }
        // Stored even when null, which clears the previous item so skip stops firing.
        currentItem = data
        // The interview pack type casts non-null data to KmmSurveyQuestion without a check, so any
        // other type throws here.
        if(packType == "interview" && data != null){
            showConfirmButton(KmmSurveyValidationManager.validateOnSurveyQuestion(data as KmmSurveyQuestion))
            showSkipButton(false)
            showNextButton(false)
            showBackButton(false)
        }else{
            // Compares objectIds, so if the list is null or empty and the data is not a
            // KmmParseObject, both sides are null and the item counts as both first and last.
            val isFirstItem = (KmmSurveyDataManager.dataObjects?.firstOrNull() as? KmmParseObject)?.objectId == (data as? KmmParseObject)?.objectId
            val isLastItem = (KmmSurveyDataManager.dataObjects?.lastOrNull() as? KmmParseObject)?.objectId == (data as? KmmParseObject)?.objectId
            // True for a one-item list, e.g. dataObjects of size 1 holding this item, so the item
            // is both first and last.
            val showOnlyConfirm = isFirstItem && isLastItem
            when (data) {
                is KmmSurveySection -> {
                    // A section always shows only next, whatever its place in the list.
                    showConfirmButton(false)
                    showSkipButton(false)
                    showNextButton(true)
                    showBackButton(false)
                }
                is KmmSectionAsset -> {
                    // showOnlyConfirm must be tested before isFirstItem, since a single item is
                    // also first. For a list of three assets: index 0 shows next, index 1 shows
                    // back and next, index 2 shows back and confirm.
                    when {
                        showOnlyConfirm -> {
                            showBackButton(false)
                            showConfirmButton(true)
                            showNextButton(false)
                        }
                        isFirstItem -> {
                            showBackButton(false)
                            showConfirmButton(false)
                            showNextButton(true)
                        }
                        isLastItem -> {
                            showBackButton(true)
                            showConfirmButton(true)
                            showNextButton(false)
                        }
                        else -> {
                            showBackButton(true)
                            showConfirmButton(false)
                            showNextButton(true)
                        }
                    }

                    showSkipButton(false)
                }
                is KmmSurveyQuestion -> {
                    // The forward button, next or confirm, appears only once the question passes
                    // validation.
                    val isValidated = KmmSurveyValidationManager.validateOnSurveyQuestion(data)

                    // Optional questions can be skipped; required ones never show skip.
                    showSkipButton(!data.isRequired)
                    // isLastItem is tested before isFirstItem here, which only matters when both
                    // are true, and that case is already taken by showOnlyConfirm.
                    when {
                        showOnlyConfirm -> {
                            showNextButton(false)
                            showConfirmButton(isValidated)
                            showBackButton(false)
                        }
                        isLastItem -> {
                            showNextButton(false)
                            showConfirmButton(isValidated)
                            showBackButton(true)
                        }
                        isFirstItem -> {
                            showNextButton(isValidated)
                            showConfirmButton(false)
                            showBackButton(false)
                        }
                        else -> {
                            showNextButton(isValidated)
                            showConfirmButton(false)
                            showBackButton(true)
                        }
                    }
                }
            }
        }

    }

    /**
     * Toggles the container, while setLoadingSpinner toggles the complete button inside it, so the
     * two visibilities are independent. GONE also removes the space.
     */
    private fun showConfirmButton(isVisible: Boolean){
        binding.completeButtonContainer.visibility = if(isVisible) View.VISIBLE else View.GONE
    }

    private fun showSkipButton(isVisible: Boolean){
        binding.skipButton.visibility = if(isVisible) View.VISIBLE else View.GONE
    }

    private fun showBackButton(isVisible: Boolean){
        binding.prevButton.visibility = if(isVisible) View.VISIBLE else View.GONE
    }

    private fun showNextButton(isVisible: Boolean){
        binding.nextButton.visibility = if(isVisible) View.VISIBLE else View.GONE
    }

    /**
     * true shows the spinner container and hides completeButton; false reverses both. Neither
     * changes completeButtonContainer.
     */
    fun setLoadingSpinner(isSpinning: Boolean){
        binding.completeLoadingSpinnerContainer.apply {
            if(isSpinning){
                visibility = View.VISIBLE
                binding.completeLoadingSpinner.animate()
                binding.completeButton.visibility = View.GONE
            }else{
                visibility = View.GONE
                binding.completeButton.visibility = View.VISIBLE
            }
        }
    }

}
