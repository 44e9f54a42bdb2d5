/*
 * Shows a survey question's attached media as a row of thumbnails and lets the user add or remove
 * entries. onBind stores the question and callback, redraws the row from the question's
 * localImages, and wires the upload button to a permission check and a video/photo dialog. That
 * dialog hands off to the cell listener's picker. Returned files are appended to localImages,
 * answers are rebuilt from each entry's key, the data manager and callback are notified, and the
 * row is redrawn. Each thumbnail is tagged with its key, which its remove button uses to drop the
 * view and the matching data.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.content.res.AppCompatResources

import io.lorralor.sdk.common.R.string
import io.lorralor.sdk.common.custom.widget.MTKSelectionDialog
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.R.drawable
import io.lorralor.sdk.sectionsurvey.databinding.ItemImageUploadViewHolderBinding
import io.lorralor.sdk.sectionsurvey.listener.OnCellListener
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.utils.KmmPermissionManger

class ImageUploadViewHolder(val binding: ItemImageUploadViewHolderBinding): BaseScrollSurveyViewHolder(binding.root) {

    /**
     * Set only when the bound question has text; the picker and remove handlers read it with !!,
     * so they rely on an earlier onBind having stored it.
     */
    private var currentQuestion: KmmSurveyQuestion? = null
    private var questionCallback: ((q: KmmSurveyQuestion) -> Unit)? = null

    companion object {
        /**
         * attachToRoot is false, so the adapter attaches the inflated root itself.
         */
        fun from(parent: ViewGroup): ImageUploadViewHolder {
            return ImageUploadViewHolder(ItemImageUploadViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    fun onBind(context: Context, question: KmmSurveyQuestion, otherListener: OnCellListener?, callback: (v: KmmSurveyQuestion) -> Unit) {

        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context = context, currentQuestion = question)

        // With null question text nothing below runs, so currentQuestion, the callback and the
        // button's click listener keep the values from the previous bind.
        if(question.question != null) {
            currentQuestion = question
            questionCallback = callback
            binding.llImageList.removeAllViews()
            addLocalImages(context, currentQuestion!!)

            binding.uploadButton.setOnClickListener {
                Util.addHaptic(it)
                // Stops here, before any dialog, when the permission call returns false.
                if (!KmmPermissionManger.getAllMediaUploadPermissions(context, null)) return@setOnClickListener
                // With no listener the tap only gives haptic feedback and checks permissions.
                otherListener?.let {listener ->

                    // ask whether a video or a photo should be picked
                    MTKSelectionDialog()
                        .setTitleText(context.resources.getString(string.common_msg_select_media_type))
                        .setItems(arrayOf(context.resources.getString(string.common_text_video), context.resources.getString(string.common_text_photo)))
                        .setSelectionBlock { selected ->
                            if(selected == 0) {
                                // Index 0 is the video item, following the order of the items
                                // array; every other index picks an image. The indicator stays
                                // visible until the picker's callback hides it.
                                binding.uploadButton.showLoadingIndicator()
                                initiatePickerInteraction(context, "video", listener)
                            } else {
                                binding.uploadButton.showLoadingIndicator()
                                initiatePickerInteraction(context, "image", listener)
                            }
                        }
                        .showWithContext(context)
                }
            }
        }
    }

    // ___ BUSINESS
    fun initiatePickerInteraction(context: Context, type: String, listener: OnCellListener) {
        // A null or empty result leaves the question untouched, but the indicator is still hidden
        // below.
        listener.onChoosePictureUpload(currentQuestion!!, type) { files ->
            files
                ?.run { if(isEmpty()) null else this }
                ?.let { newFiles ->
                    if (currentQuestion?.localImages.isNullOrEmpty()) {
                        currentQuestion?.localImages = newFiles
                    } else {
                        // New files go after the existing ones: existing [a, b] plus new [c] gives
                        // [a, b, c].
                        currentQuestion?.localImages = currentQuestion?.localImages!!.toMutableList().apply { addAll(newFiles) }.toList()
                    }
                    // Each answer is the first key of the matching image map, so answers stays
                    // parallel to localImages; the list above yields answers [a, b, c].
                    currentQuestion?.answers = currentQuestion?.localImages?.map { it.keys.toList()[0] }
                    KmmSurveyDataManager.updateSurveyQuestionWith(currentQuestion)
                    // The stored data is updated and the callback is told before the row is
                    // redrawn from the merged list.
                    currentQuestion?.let { question ->
                        questionCallback?.invoke(question)
                        addLocalImages(context, question)
                    }
                }

            binding.uploadButton.hideLoadingIndicator()
        }
    }

    // view adapter

    private fun addLocalImages(context: Context, q: KmmSurveyQuestion) {
        // Clears the row first, so repeated calls rebuild it instead of appending duplicates.
        binding.llImageList.removeAllViews()
        q.localImages?.forEach { image ->
            val bitmap = image.values.first() as Bitmap
            // The first key becomes the thumbnail's tag and links it to its answer entry.
            binding.llImageList.addView(getLayout(context, bitmap, image.keys.first()))
        }
    }

    /**
     * Builds a 100dp square frame with 2dp side margins and 1dp padding, tagged with the image key
     * so the remove handler can find it in the row.
     */
    private fun getLayout(context: Context, bitmap: Bitmap, tag: String): RelativeLayout {
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.width = Util.convertDpToPixel(context, 100f).toInt()
        params.height = Util.convertDpToPixel(context, 100f).toInt()
        params.setMargins(Util.convertDpToPixel(context, 2f).toInt(),0,
            Util.convertDpToPixel(context, 2f).toInt(),0)
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1)

        val scrollView = RelativeLayout(context).apply {
            // The image is added before the remove button, so the button is drawn over it.
            addView(getUploadedImage(context, bitmap))
            addView(getRemoveImage(context, tag))
            background = AppCompatResources.getDrawable(context, drawable.bg_stroke_pale_grey_two_radius_4)
            layoutParams = params
            setTag(tag)
            setPadding(
                Util.convertDpToPixel(context, 1f).toInt(),
                Util.convertDpToPixel(context, 1f).toInt(),
                Util.convertDpToPixel(context, 1f).toInt(),
                Util.convertDpToPixel(context, 1f).toInt()
            )
        }
        return scrollView
    }

    private fun getRemoveImage(context: Context, tag: String): ImageView {
        return ImageView(context).apply {
            this.tag = tag
            setImageResource(io.lorralor.sdk.sectionsurvey.R.drawable.btn_image_remove_charcoal_grey_32)
            scaleType = ImageView.ScaleType.CENTER
            setOnClickListener {
                // Acts only when the tag is still among the answers; otherwise the tap is ignored.
                if(currentQuestion?.answers?.contains(it.tag as String) == true) {
                    // Remove pic view
                    for(index in 0 until binding.llImageList.childCount) {
                        if(binding.llImageList.getChildAt(index).tag as String == it.tag) {
                            // The removal is posted to the main thread, and the loop stops at the
                            // first child whose tag matches.
                            Util.runOnMainThread {
                                binding.llImageList.removeViewAt(index)
                            }
                            break
                        }
                    }
                    // Remove data
                    currentQuestion?.answers = currentQuestion?.answers?.filter {
                        it != tag
                    }
                    currentQuestion?.localImages = currentQuestion?.localImages?.filter {
                        it.keys.first() != tag
                    }
                    // The shortened question is stored first, then the callback receives it.
                    KmmSurveyDataManager.updateSurveyQuestionWith(currentQuestion)
                    questionCallback?.invoke(currentQuestion!!)
                }
            }
        }
    }

    private fun getUploadedImage(context: Context, bitmap: Bitmap): ImageView {
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
        // The bitmap is scaled so its longer side is 100 and the aspect ratio is kept; integer
        // division truncates the shorter side.
        val pictureWidth = bitmap.width
        val pictureHeight = bitmap.height
        return ImageView(context).apply {
            layoutParams = params
            scaleType = ImageView.ScaleType.CENTER
            if(pictureWidth == pictureHeight)
                setImageBitmap(Util.resizeBitmapWithDP(context, bitmap, 100, 100))
            else if(pictureWidth > pictureHeight) {
                // A landscape 400x200 image gives 200*100/400 = 50, so it is resized to 100x50.
                val difference: Int = pictureHeight * 100 / pictureWidth
                setImageBitmap(Util.resizeBitmapWithDP(context, bitmap, 100,difference))
            }
            else {
                // A portrait 300x900 image gives 300*100/900 = 33, so it is resized to 33x100.
                val difference: Int = pictureWidth * 100 / pictureHeight
                setImageBitmap(Util.resizeBitmapWithDP(context, bitmap, difference,100))
            }
        }
    }
}
