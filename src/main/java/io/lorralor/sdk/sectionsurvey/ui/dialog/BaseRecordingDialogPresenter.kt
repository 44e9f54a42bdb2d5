/*
 * Runs coroutines for recording dialogs on the main dispatcher under its own job, and turns a
 * recorded file into a stored recording object. setContext must be given a context before
 * createRecordingObject, which reads the test user code from it.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog

import android.content.Context
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmUserCodeManager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

open class BaseRecordingDialogPresenter: CoroutineScope {
    private var job: Job = Job()
    private var context: Context? = null

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    fun setContext(context: Context?) {
        this.context = context
    }

    /**
     * Returns the new object's id, or null when path is null or anything in the call throws,
     * including a missing context; upload progress is only printed.
     */
    suspend fun createRecordingObject(questionId: String?, type: String?, path: String?, duration: Double, transcription: String?): String? {
        if (path == null) {
            return null
        }

        return try {
            KmmSurveyDataManager.makeRecordingObject(questionId, type, path, duration, "android", transcription, KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.getAppTestUserCode(context!!))) { current: Long, total: Long ->
                println("progress: $current / $total")
            }?.objectId
        } catch (e: Throwable) {
            null
        }
    }
}
