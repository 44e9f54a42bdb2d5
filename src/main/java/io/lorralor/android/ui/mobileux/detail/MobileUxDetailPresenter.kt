/*
 * Presents a detail screen that loads a campaign participant and its campaign, then prepares a
 * Janus video room and asks the view to start a hover service. Each step runs as a coroutine on
 * the main dispatcher under one shared job, and each step brackets its work with showing and
 * hiding the progress bar. setView and init must run before any other call, because the view
 * getter force-unwraps viewRef and job is lateinit. onDestroy cancels the job, which also cancels
 * every pending fetch launched in this scope.
 */
package io.lorralor.android.ui.mobileux.detail

import io.lorralor.sdk.mtk_client_rtc.MTKRTCDataManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmJanusRoom
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class MobileUxDetailPresenter: CoroutineScope {
    /**
     * Created fresh by each init call, so calling init again after onDestroy gives a usable scope;
     * launching or calling onDestroy before init throws.
     */
    private lateinit var job: Job // Our Lifecycle job
    override val coroutineContext: CoroutineContext
        get()  = Dispatchers.Main + job 
    private var viewRef: MobileUxDetailContract.View? = null
    /**
     * Throws NullPointerException if setView has not been called yet.
     */
    val view: MobileUxDetailContract.View get() = viewRef!!

    fun setView(view: MobileUxDetailContract.View) {
        viewRef = view
    }

    private var participant: KmmCampaignParticipant? = null
    private var campaign: KmmCampaign? = null
    private var janusRoom: KmmJanusRoom? = null
    /**
     * These connection fields are only filled by onConfirmPermissions, from the room info returned
     * by the cloud call.
     */
    private var roomId: Long = 0
    private var roomPin: String? = null
    private var apiToken: String? = null
    private var socketUrl: String? = null

    fun init() {
        job = Job()
        launch {
            view.showProgressBar()
            try {
                // A null participant id yields a null participant, which passes a null campaign id
                // on, so both fetches return null and the description is set to null.
                participant = fetchParticipant(view.getParticipantId())
                campaign = fetchCampaign(participant?.campaign?.objectId)
                view.hideProgressBar()
                view.setCampaignDescription(campaign?.getLocalizedDescription())
            } catch (e: Throwable) {
                // Failures from either fetch land here and are turned into a message for the
                // popup.
                view.showErrorPopup(KmmCommonUtil.getDisplayMessage(e))
                view.hideProgressBar()
            }
        }
    }

    fun onDestroy() {
        job.cancel()
    }

    fun onConfirmPermissions() {
        launch {
            view.showProgressBar()
            try {
                // Without a loaded participant the coroutine hides the progress bar and returns.
                val participant = participant ?: run {
                    view.hideProgressBar()
                    return@launch
                }
                // When the participant has no mobile UX room, janusRoom stays null, and the
                // janusTransaction unwrap below then throws into the catch block.
                janusRoom = fetchJanusRoom(participant.janusRoomMobileUx?.objectId)

                val info = KmmParseCloud.getJanusRoomInfo(
                    "mobileux",
                    "screen",
                    participant.objectId,
                    listOf("janus.plugin.videoroom"),
                    "customer",
                    true)

                MTKRTCDataManager.setRecordingPath(info.recordingPath)
                socketUrl = info.socketUrl
                roomId = info.id
                roomPin = info.pin
                apiToken = info.apiToken

                view.hideProgressBar()
                // When the campaign never loaded, the coroutine stops quietly after hiding the
                // progress bar.
                val campaign = campaign ?: return@launch
                // Each force-unwrap can throw NullPointerException, which the catch block reports
                // as an error popup.
                view.startHoverService(
                    campaign,
                    participant.objectId!!,
                    janusRoom?.janusTransaction!!,
                    socketUrl!!,
                    roomId,
                    roomPin!!,
                    apiToken!!,
                    info.stunUrlStr
                )
            } catch (e: Throwable) {
                view.showErrorPopup(KmmCommonUtil.getDisplayMessage(e))
                view.hideProgressBar()
            }
        }
    }

    private suspend fun fetchParticipant(participantId: String?): KmmCampaignParticipant? {
        if (participantId == null) {
            return null
        }

        // Bridges the callback lookup into a suspend call, but the try only catches exceptions
        // thrown while starting the lookup.
        return suspendCancellableCoroutine<KmmCampaignParticipant?> { continuation ->
            launch {
                try {
                    // This callback has no error argument, so the caller stays suspended until the
                    // lookup answers or the scope is cancelled.
                    KmmParseCloud.getCampaignParticipantObject(participantId) { participant ->
                        continuation.resume(participant)
                    }
                } catch (throwable: Throwable) {
                    continuation.cancel(throwable)
                }
            }
        }
    }


    private suspend fun fetchCampaign(campaignId: String?): KmmCampaign? {
        if (campaignId == null) {
            return null
        }

        return suspendCancellableCoroutine<KmmCampaign?> { continuation ->
            launch {
                // On error the continuation is cancelled with that error, so the waiting call
                // throws instead of returning.
                KmmParseCloud.getSingleProject(mapOf("campaignId" to campaignId)) { o, e ->
                    e?.let {
                        it.printStackTrace()
                        continuation.cancel(it)
                    } ?: continuation.resume(o)
                }

            }
        }
    }

    private suspend fun fetchJanusRoom(janusRoomId: String?): KmmJanusRoom? {
        if (janusRoomId == null) {
            return null
        }

        return suspendCancellableCoroutine<KmmJanusRoom?> { continuation ->
            launch {
                // Follows the same pattern as fetchCampaign, looking the room up by its objectId.
                KmmParseCloud.getJanusRoomObject(mapOf("objectId" to janusRoomId)) { o, e ->
                    e?.let {
                        it.printStackTrace()
                        continuation.cancel(it)
                    } ?: continuation.resume(o)
                }

            }
        }
    }
}
