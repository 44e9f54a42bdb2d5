/*
 * Signs in, seeds a survey with a single imageUpload question, and opens it in the section survey
 * activity. Clicking the cell's upload button shows a chooser. Picking its second item starts
 * ACTION_PICK, which is answered with a content URI served by the Gallery provider registered for
 * the test. The test waits for the thumbnail, then reads the answer that KmmSurveyDataManager
 * stored as an upload id. It fetches that UserImageUpload and checks that it points at the
 * question.
 */
package io.lorralor.sdk.sectionsurvey

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sharedmodule.SharedTestSupport
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import java.io.File
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Needs the backend stand-in running (stubs/parse-server): the picked photo is uploaded and made a UserImageUpload. */
@RunWith(RobolectricTestRunner::class)
class ImageUploadTest {

    /** The gallery app's side of ACTION_PICK: one photo, with the file path in MediaStore's DATA column. */
    class Gallery : ContentProvider() {
        /**
         * A getter, so the path is resolved against the provider's context on each access. The
         * test writes the PNG to it before the pick.
         */
        val photo: File get() = File(context!!.cacheDir, "picked.png")
        override fun onCreate() = true
        /**
         * Whatever the URI, projection or selection, it returns one row with the file path in
         * DATA, so code that turns the picked URI into a path finds the PNG.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { addRow(arrayOf(photo.absolutePath)) }
        /**
         * Serves the same file read-only, for code that opens the URI as a stream instead of
         * reading DATA.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "image/png"
        /**
         * Writes do nothing: insert returns null, and delete and update report 0 rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun aPickedPhotoIsUploadedAndBecomesTheAnswer() {
        val app = RuntimeEnvironment.getApplication()
        // Granting the media-read permissions up front lets the pick go ahead without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // Registers the provider under the authority test.gallery, which the URI returned at the
        // pick uses.
        val gallery = Robolectric.setupContentProvider(Gallery::class.java, "test.gallery")
        gallery.photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        SharedTestSupport.signIn()
        // The pack id and the question ids come back in the order given, so ids[0] is the image
        // question.
        val (pack, ids) = SurveyTestSupport.seedSurvey(listOf("imageUpload" to ""))

        val survey = Robolectric.buildActivity(MTKSectionSurveyActivity::class.java, MTKSectionSurveyActivity.getIntent(
            app, "survey", surveyPackId = pack, scrollType = KmmSurveyScrollType.VERTICAL_SCROLL)).setup().get()
        val list = survey.findViewById<RecyclerView>(R.id.rv_cell_list)!!
        SurveyTestSupport.idleUntil { list.childCount == 1 }
        val button = list.getChildAt(0).findViewById<android.view.View>(R.id.upload_button)!!
        // A non-zero height shows the cell has been laid out before the click.
        assertTrue(button.height > 0)
        button.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Position 1 is the chooser dialog's second item.
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 1, 1) // "Photo"

        val pick = shadowOf(survey).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(survey).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://test.gallery/images/1")))
        val images = list.getChildAt(0).findViewById<ViewGroup>(R.id.ll_image_list)!!
        // One child in the image list shows the picked photo has been handled.
        SurveyTestSupport.idleUntil { images.childCount == 1 }

        // single() requires exactly one answer value. It is the UserImageUpload object id, fetched
        // next.
        val uploadId = KmmSurveyDataManager.getFinalAnswersFromQuestionObjects()[ids[0]]!!.single() as String
        val upload = SharedTestSupport.rest("GET", "/parse/classes/UserImageUpload/$uploadId", null)
        // toString on a JSON string primitive keeps the quotes, so the expected value is quoted
        // too.
        assertEquals("\"${ids[0]}\"", (upload["question"] as JsonObject)["objectId"].toString())
    }
}
