/*
 * Plain helpers shared across the SDK: dp-to-pixel scaling, two-way conversion between org.json
 * values and Kotlin maps and lists, reading a bitmap with EXIF or video metadata from a content
 * URI, fade animations, haptic and toast feedback, keyboard dismissal, screenshots and main-thread
 * scheduling. Most helpers stand alone and keep no state. showUploadProgress and
 * hideUploadProgress share one overlay, which they find among the direct children of the
 * activity's content view by its tag, so an overlay stays in place until a hide call finds it.
 * Toasts, overlay removal and delayed code are posted to the main looper, so they run later rather
 * than inline.
 */
package io.lorralor.sdk.common.util

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.drawable.GradientDrawable
import android.media.ExifInterface
import android.media.ExifInterface.TAG_DATETIME
import android.media.ExifInterface.TAG_MAKE
import android.media.ExifInterface.TAG_MODEL
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.format.DateFormat
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.children
import io.lorralor.sdk.common.custom.widget.MTKUploadProgressView
import java.util.HashMap
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object Util {
    /**
     * The campaign id and the context for an app-test task's click, when both are there: the project detail then
     * shows the test app's download and user code.
     */
    fun checkIfAnotherAppIsInstalled(campaignId: String?, context: Context?): Pair<String, Context>? =
        if (campaignId != null && context != null) Pair(campaignId, context) else null


    private var isDebug: Boolean? = null
    fun setDebug(isDebug: Boolean?) {
        this.isDebug = isDebug
    }


    @JvmStatic
    fun convertDpToPixel(context: Context, dp: Float): Float {
        // 160 dpi is the baseline density, so at 480 dpi 10dp becomes 10 * 3 = 30px, and the Float
        // result is not rounded.
        val displayMetrics = context.resources.displayMetrics
        return dp * (displayMetrics.densityDpi/160f)
    }

    @JvmStatic
    fun resizeBitmapWithDP(context: Context, origin: Bitmap?, widthDP: Int, heightDP: Int): Bitmap {
        // origin must be non-null. Both sizes are truncated by toInt, so 10dp at 420 dpi gives
        // 26px, not 26.25. filter false scales without bilinear filtering.
        return Bitmap.createScaledBitmap(origin!!,
            convertDpToPixel(context, widthDP.toFloat()).toInt(),
            convertDpToPixel(context, heightDP.toFloat()).toInt(), false)
    }

    @JvmStatic
    fun <T> convertJSONArrayToList(jsonArray: JSONArray?) : List<T> {
        val list = mutableListOf<T>()
        // A null array yields an empty list. Nested arrays and objects are added as they are, not
        // converted. A JSONException ends the loop and returns the items gathered so far.
        try {
            jsonArray?.let { json ->
                for (i in 0 until json.length()) {
                    json.get(i)?.let { list.add(it as T) }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return list
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun convertJSONToMap(json: JSONObject): Map<String, Any> {
        // Keys go into a HashMap, so the JSON key order is not kept. Nested objects recurse.
        // Arrays go through convertJSONArrayToList, which leaves objects inside arrays as
        // JSONObject. For example {"a":[1,2],"b":{"c":true}} becomes a=[1,2], b={c=true}.
        val map = json.keys().asSequence().associateByTo(HashMap<String, Any>(), {it}, {
            val value = json[it]
            when(value) {
                is JSONArray -> convertJSONArrayToList<Any>(value)
                is JSONObject -> convertJSONToMap(value)
                else -> value
            }
        })
        return map
    }

    fun convertMapToJSON(data: Map<*, *>) : JSONObject {
        val result = JSONObject()
        data.forEach {
            try {
                // Keys must be Strings. JSONObject.wrap returns null for a value it cannot wrap,
                // and put with null removes the key, so such entries are left out.
                result.put((it.key as String), JSONObject.wrap(it.value))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return result
    }

    @JvmStatic
    fun getImageBitmapAndData(context: Context, uri: Uri?) : Map<String, Any>? {
        if(uri == null) return null
        // The URI is opened twice because ExifInterface consumes the first stream. A second, fresh
        // stream feeds BitmapFactory.
        uri.let {
            val dataMap = mutableMapOf<String, Any>()
            val input = context.contentResolver.openInputStream(it)
            input?.let {
                val exif = ExifInterface(input)
                val imageInput = context.contentResolver.openInputStream(uri)
                imageInput?.let { stream ->
                    val bitmap = BitmapFactory.decodeStream(stream)
                    // If the image cannot be decoded, the EXIF data alone is not returned and the
                    // method yields null.
                    if(bitmap != null) {
                        dataMap["bitmap"] = bitmap

                        val exifMap = mutableMapOf<String, String>()
                        exif.getAttribute(TAG_MAKE)?.let { exifMap["maker"] = it }
                        exif.getAttribute(TAG_MODEL)?.let { exifMap["model"] = it }
                        // EXIF date-time is a text value, so it is read and stored as text.
                        exif.getAttribute(TAG_DATETIME)?.let { exifMap["date"] = it }
                        dataMap["exif"] = exifMap.toMap()

                        return dataMap
                    }
                }
            }
        }
        return null
    }

    // The upload progress overlay is recognised by its view tag 111234.
    fun hideUploadProgress(activity: Activity): Unit = with(activity) {
        // Only direct children of the content root are searched. The removal is posted, so the
        // view stays attached until that message runs. With no overlay present, the call does
        // nothing.
        findViewById<ViewGroup>(android.R.id.content)!!.let { root ->
            val progressView = root.children.firstOrNull { it?.tag == 111234 } as? MTKUploadProgressView
            progressView?.let {
                runOnMainThread {
                    root.removeView(progressView)
                }
            }
        }
    }

    fun showUploadProgress(activity: Activity, progress: Long, total: Long): Unit = with(activity) {
        // An existing overlay is updated at once on the calling thread. With none present, an
        // overlay is only created while progress differs from total. For example, 0 of 100 adds
        // one, but 100 of 100 adds nothing. An overlay that reaches total stays until
        // hideUploadProgress removes it.
        findViewById<ViewGroup>(android.R.id.content)!!.let { root ->
            var progressView = root.children.firstOrNull { it?.tag == 111234 } as? MTKUploadProgressView
            progressView?.let {
                it.setUploadProgress(progress, total)
            } ?: run {
                if(progress != total) {
                    // Match-parent params make the overlay cover the whole content root.
                    progressView = MTKUploadProgressView(this).apply {
                        layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                    }
                    // The overlay is added in the posted block, which reuses one already added
                    // by an earlier call.
                    runOnUiThread {
                        val existing = root.children.firstOrNull { it?.tag == 111234 } as? MTKUploadProgressView
                        if (existing != null) {
                            existing.setUploadProgress(progress, total)
                        } else {
                            // When the posted block finds an overlay that another call added
                            // first, the view made here is never added.
                            root.addView(progressView)
                            progressView?.setUploadProgress(progress, total)
                        }
                    }
                }
            }
        }
    }

    @JvmStatic
    fun getThumbnailAndData(context: Context, uri: Uri?): Map<String, Any>? {
        return try {
            val retriever = MediaMetadataRetriever()
            // Any exception from setting the source or reading metadata makes the method return
            // null.
            retriever.setDataSource(context, uri)
            // Each missing field becomes an empty string, so all four keys are always present.
            // Width and height stay as text.
            val metaData = mapOf(
                "date" to (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE) ?: ""),
                "mime" to (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE) ?: ""),
                "width" to (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) ?: ""),
                "height" to (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) ?: "")
            )
            // When no frame can be extracted, a 1x1 ARGB_8888 bitmap is returned, so "bitmap" is
            // never null.
            val bitmap = retriever.frameAtTime ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            mapOf(
                "exif" to metaData,
                "bitmap" to bitmap
            )
        } catch (ex: Exception) {
            null
        }
    }

    @JvmStatic
    fun startFadeInAnimation(view: View?, duration: Long) {
        view?.apply {
            // A view that is already fully visible is left alone, so repeated calls do not restart
            // from transparent.
            if(visibility == View.VISIBLE && alpha == 1.0f) return
            alpha = 0.0f
            visibility = View.VISIBLE
            // Setting a null listener drops the GONE callback that an earlier fade-out set on this
            // view's animator.
            animate().setDuration(duration).alpha(1.0f).setListener(null)
        }
    }

    @JvmStatic
    fun startFadeOutAnimation(view: View?, duration: Long) {
        view?.apply {
            // The fade is skipped only when the view is both GONE and at alpha 0.
            if(visibility == View.GONE && alpha == 0.0f) return
            animate().alpha(0.0f).setDuration(duration).setListener(object: Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                // Visibility changes only when the fade ends. A cancelled fade leaves the view
                // visible at whatever alpha it reached.
                override fun onAnimationEnd(animation: Animator) {
                    visibility = View.GONE
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
        }

    }

    @JvmStatic
    fun getImageColorFilter(colorId: Int): ColorFilter? {
        // The int is used as the color itself. SRC_ATOP tints only the drawn pixels and keeps
        // their alpha.
        return BlendModeColorFilterCompat.createBlendModeColorFilterCompat(colorId, BlendModeCompat.SRC_ATOP)
    }

    @JvmStatic
    fun showPhoto(context: Context, photoUri: String?) {
        photoUri ?: return
        MTKImageActivity.open(context, photoUri)
    }

    fun addHaptic(view: View?) {
        // With a null view, nothing happens. Haptic feedback runs only while the stored preference
        // allows it.
        if(hapticEnabled(view?.context)) {
            view?.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
        }
    }

    /**
     * The JvmName keeps this extension's JVM signature from clashing with addHaptic(View).
     */
    @JvmName("addHapticTo") fun View.addHaptic() = addHaptic(this)

    fun hapticEnabled(context: Context?) : Boolean {
        // Haptics default to on: a missing key or a null context both give true.
        return context?.getSharedPreferences("haptic_feedback", Context.MODE_PRIVATE)?.getBoolean("haptic_feedback", true) ?: true
    }

    @JvmStatic
    fun showToastMessage(context: Context, message: String?, isLong: Boolean) {
        message?.let {
            val length = if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            // A null or empty message shows nothing. Posting lets callers on any thread show a
            // toast.
            if (it.isNotEmpty()) {
                Handler(Looper.getMainLooper()).post { Toast.makeText(context, it, length).show() }
            }
        }
    }

    fun runOnMainThread(callback: (Unit) -> Unit) {
        // The callback always runs later, even when called on the main thread. Unit is passed only
        // to fit its type.
        Handler(Looper.getMainLooper()).post { callback(Unit) }
    }

    inline fun <R> String.notBlankLet(block: (String) -> R): R? {
        // Blank means empty or only whitespace, so "  " returns null without running block.
        return if(isNotBlank()) block(this) else null
    }

    @JvmName("notBlankLetOf")
    inline fun <R> notBlankLet(string: String, block: (String) -> R): R? = string.notBlankLet(block)

    /** Runs block with both values of the pair when neither is null. */
    inline fun <A, B, R> safeLet(pair: Pair<A?, B?>, block: (A, B) -> R): R? {
        val (first, second) = pair
        return if (first != null && second != null) block(first, second) else null
    }


    fun setDivider(layout: LinearLayout, vertical: Boolean, leftRightMargin: Int): Unit = with(layout) {
        // Dividers go only between children, never before the first or after the last.
        showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        val defaultColor = 0
        val customSizeDrawable = GradientDrawable().apply {
            setColor(defaultColor)
            // The divider is 20px thick across the layout direction and leftRightMargin px along
            // it; color 0 makes it transparent.
            if (vertical) setSize(20, leftRightMargin) else setSize(leftRightMargin, 20)
        }
        setDividerDrawable(customSizeDrawable)
    }

    fun getActivity(context: Context): Activity? {
        // The search follows baseContext through wrappers. An application context yields null.
        return when (context) {
            is Activity -> context
            is ContextWrapper -> getActivity(context.baseContext)
            else -> null
        }
    }

    fun hideKeyBoard(context: Context, view: TextView?) {
        val imm = (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        // Differs from dismissKeyboardOnInput in requiring a non-null context and taking a
        // TextView.
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    @JvmStatic
    fun getMediaPath(context: Context, uri: Uri?): String? {
        uri ?: return null
        val column = MediaStore.MediaColumns.DATA
        val projection = arrayOf(column)
        // A null cursor gives null. getColumnIndexOrThrow throws when the provider has no DATA
        // column, so the method can throw rather than return null.
        context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            cursor.apply {
                val columnIndex = getColumnIndexOrThrow(column)
                // The cursor is closed on return; an empty result yields null.
                if (moveToFirst()) return getString(columnIndex)
            }
        }
        return null
    }

    @JvmStatic
    fun runAfterDelay(sec: Float, code: () -> Unit) {
        // Seconds become milliseconds truncated by toLong: 1.5f gives 1500 ms and 0.0005f gives 0.
        // The code runs on the main thread.
        Handler(Looper.getMainLooper()).postDelayed({
            code.invoke()
        }, (sec * 1000).toLong())
    }

    @JvmStatic
    fun runAfterDelay(sec: Long, code: () -> Unit) {
        // Whole seconds only: 2 gives 2000 ms.
        Handler(Looper.getMainLooper()).postDelayed({
            code.invoke()
        }, sec * 1000)
    }

    fun getDateFormat(defaultFormat: String?): String? {
        // Only an exact en_US default gets the pattern unchanged. Other locales get the platform's
        // best field order with parentheses stripped from weekday fields, so "d MMM (EEE)" becomes
        // "d MMM EEE".
        return if(Locale.US == Locale.getDefault()) { defaultFormat }
        else DateFormat.getBestDateTimePattern(Locale.getDefault(), defaultFormat).replace("(EEE)", "EEE").replace("(EE)", "EE")
    }

    @JvmStatic
    fun dismissKeyboardOnInput(context: Context?, input: View?) {
        // A null context or a service that is not an InputMethodManager makes this a no-op.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(input?.windowToken, 0)
    }

    var currentPlatfrom: String? = null


    fun takeScreenShotToBitmap(activity: Activity?): Bitmap? {
        activity ?: return null
        // The capture covers the window's decor view. The method yields null when the activity or
        // its window is missing.
        activity.window?.decorView?.apply {
            return takeScreenShotToBitmap(this)
        }
        return null
    }

    fun takeScreenShotToBitmap(view: View): Bitmap? {
        // A view that has not been laid out has zero size, and createBitmap rejects zero
        // dimensions, so it yields null here.
        if (view.width == 0 || view.height == 0) {
            return null
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // The view's current state is drawn synchronously at its pixel size, so a 1080x2400 view
        // gives a 1080x2400 ARGB_8888 bitmap of about 10.4 MB.
        Canvas(bitmap).run { view.draw(this) }
        return bitmap
    }
}
