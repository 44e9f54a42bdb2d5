/*
 * Opens the community dialog for the signed-in user's country and routes every outcome of the
 * community-info request to the UI. showCommunity checks the session, then asks for community
 * info; on success it shows the dialog, or first a one-time region-change alert, and on failure it
 * shows maintenance content or a coming-soon popup, or reports the error. The callbacks passed in
 * are stored in companion fields and given to each newly created NUICommunityDialog. The region
 * listener refetches info for a chosen community and reloads the dialog that is already open. A
 * per-country id cache lets getCommunityAlarmInfo skip the info request, and dialog and popup work
 * is launched on Dispatchers.Main.
 */
package com.callalin.platform.ui.community

import android.app.Activity
import android.view.View
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXActivityUtil
import com.callalin.core.util.NXCharUtil
import com.callalin.core.util.NXDateUtil
import com.callalin.core_ktx.auth.NXPLoginType
import com.callalin.core_ktx.community.NXPCommunity
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Community
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityResponse
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityThreadsResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.boara.response.NXPNewRecordNumResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUINXLogDelegate
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NUICommunity {

    companion object {

        /**
         * Replaced on every showCommunity call and attached only when a new dialog is created, so
         * a dialog reloaded by a region change keeps the listener it was built with.
         */
        var bannerClickListener: ((String) -> Unit)? = null

        var closeListener: ((String,Int) -> Unit)? = null

        /**
         * Set from showCommunity's failedCallback; RegionChangeFailureAction reads it through the
         * companion after a failed region reload.
         */
        var failedListener: ((NXPError) -> Unit)? = null

        const val KEY_META_BOARD_ID = "boardId"

        const val KEY_META_THREAD_ID = "threadId"

        // Reloads the community of the selected region inside the already opened dialog
        private val regionChangeListener: (NUICommunityDialog, Long) -> Unit = { dialog, communityId ->
            val countryCode = NUILocaleManager.getCountry().countryCode
            NXPCommunity.fetchCommunityInfo(null,
                countryCode, communityId, null, object : NXPNetworkCallback<NXPGetCommunityResponse> {
                    // The response is serialized back to JSON and parsed as NUICommunityInfo; the
                    // id is cached under the current country code, not the requested communityId,
                    // and nothing is shown if the dialog no longer has an activity.
                    override fun onSuccess(response: NXPGetCommunityResponse) {
                        val communityInfo = NXPJsonUtil.fromObject<NUICommunityInfo>(response.toJsonString().orEmptyJsonString())
                        cachedCommunityIdMap[countryCode] = response.communityId
                        dialog.activity?.let { showDialog(it, dialog, communityInfo) }
                    }

                    // Closing the unavailable popup, by button or by cancel, dismisses this dialog
                    // and passes nxpError to failedListener.
                    override fun onFailure(nxpError: NXPError) {
                        dialog.activity?.let {
                            showUnavailablePopup(it, RegionChangeFailureAction(dialog, this@Companion, nxpError))
                        }
                    }
                })
        }

        /**
         * The first three keys are read from a maintenance errorDetail JSON; date and content are
         * the two keys of the map handed to the dialog.
         */
        const val KEY_MAINTENANCE_INFO_STARTDATE = "startDate"
        const val KEY_MAINTENANCE_INFO_ENDDATE = "endDate"
        const val KEY_MAINTENANCE_INFO_CONTENT = "content"
        const val KEY_MAINTENANCE_INFO_DATE = "date"

        /**
         * Maps country code to community id, in memory only, so it is empty after a process
         * restart; it may hold 0 when a showCommunity response could not be parsed.
         */
        private val cachedCommunityIdMap = mutableMapOf<String, Long>()

        /**
         * Does nothing when no log delegate has been set.
         */
        fun sendNXLog(key: String, jsonData: String) {
            NUINXLogDelegate.nxLogDelegate?.sendNXLog(key,jsonData)
        }

        fun showCommunity(
            activity: Activity,
            bannerClickListener: ((String) -> Unit)?,
            closeListener: ((String,Int) -> Unit)?,
            failedListener: ((NXPError) -> Unit)?,
        ) {
            showCommunity(activity, emptyMap(), bannerClickListener, closeListener, failedListener)
        }

        /**
         * The listener fields are replaced before the session check, so even a call that fails at
         * once leaves these callbacks stored.
         */
        fun showCommunity(
            activity: Activity,
            meta: Map<String, String> = mapOf(),
            bannerClickCallback: ((String) -> Unit)?,
            closeCallback: ((String,Int) -> Unit)?,
            failedCallback: ((NXPError) -> Unit)?,
        ) {
            val metaData = meta
            val failedListener = failedCallback
            this.bannerClickListener = bannerClickCallback
            this.closeListener = closeCallback
            this.failedListener = failedCallback
            val applicationContext = activity.applicationContext
            val session = NXToySessionManager.getInstance().getValidSession()
            // Without a valid session of an accepted login type, no request is made;
            // failedCallback gets the auth-not-valid code with a localized message.
            if (session == null || !NXPLoginType.isValidLoginType(session.type)) {
                failedListener?.invoke(NXPError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, NUILocaleManager.getString(applicationContext, R.string.npres_get_userinfo_fail)))
                return
            }
            // Community id 0L is sent together with the caller's meta map.
            NXPCommunity.fetchCommunityInfo(null,
                NUILocaleManager.getCountry().countryCode, 0L, metaData, object : NXPNetworkCallback<NXPGetCommunityResponse> {
                    override fun onSuccess(response: NXPGetCommunityResponse) {
                        // If the activity has finished, the result is dropped with only a log
                        // entry and no callback runs.
                        if (NXActivityUtil.isNotRunningActivity(activity)) { // activity is not running anymore
                            ToyLog.e(Community.COMMUNITY, "Failed showCommunity. Activity is not running.")
                            return
                        }
                        val originResult = response.toJsonString().orEmptyJsonString()
                        val result = NXPJsonUtil.fromObject<NUICommunityInfo>(originResult)
                        val lastAccessId = NXPCommunity.getLastAccessCommunityId()
                        // The dialog opens directly when there is no last-accessed id, when
                        // regionChangeList is non-empty, or when the alert was already shown; e.g.
                        // last id 5, an empty list and no alert shown yet lead to the alert popup
                        // instead.
                        if (lastAccessId <= 0
                            || result?.regionChangeList?.isNotEmpty() == true
                            || NXPCommunity.getRegionChangeAlertShown()) {
                            // A null parse result caches 0, which getCommunityAlarmInfo treats as
                            // no id and resolves again by a fetch.
                            cachedCommunityIdMap[NUILocaleManager.getCountry().countryCode] = result?.communityId ?: 0
                            showDialog(activity, communityInfo = result, metaData = metaData, maintenanceInfo = null)
                        } else {
                            // Both buttons and cancelling open the same dialog; this path does not
                            // update the id cache.
                            showRegionChangeAlertPopup(activity, result?.userTitle.orEmpty(),
                                confirmListener = { showDialog(activity, communityInfo = result, metaData = metaData) },
                                cancelListener = { showDialog(activity, communityInfo = result, metaData = metaData) })
                        }
                    }

                    override fun onFailure(nxpError: NXPError) {
                        when (nxpError.errorCode) {
                            // getMaintenanceInfo returns null when errorDetail lacks a field or
                            // cannot be parsed, and showDialog then only logs and returns.
                            NUICommunityErrorCode.Maintenance.value ->
                                showDialog(activity, null, null, null, getMaintenanceInfo(nxpError.errorDetail))

                            // failedListener runs only after the coming-soon popup is confirmed or
                            // cancelled.
                            NUICommunityErrorCode.RestrictCountry.value ->
                                showComingSoonPopup(activity, false) { failedListener?.invoke(nxpError) }

                            else ->
                                failedListener?.invoke(nxpError)
                        }

                    }
                })
        }

        /**
         * With a dialog given, it is refilled and restarted in place; otherwise a new dialog is
         * built with the current companion listeners.
         */
        private fun showDialog(activity: Activity, dialog: NUICommunityDialog? = null,
                               communityInfo: NUICommunityInfo? = null,
                               metaData: Map<String, String>? = null, maintenanceInfo: HashMap<String, String>? = null) {
            // The check runs before anything is launched, so no dialog is touched when both inputs
            // are null.
            if (communityInfo == null && maintenanceInfo == null) {
                ToyLog.e(Community.COMMUNITY, "At least 1 non null data required, communityInfo or maintenanceInfo")
                return
            }

            CoroutineScope(Dispatchers.Main).launch {
                if (dialog != null) {
                    dialog.setCommunityInfo(communityInfo)
                    // Both setters run before restartDialog, so a null maintenanceInfo is also
                    // written into the reused dialog.
                    dialog.setMaintenanceInfo(maintenanceInfo)
                    dialog.restartDialog()
                } else {
                    NUICommunityDialog.newInstance(communityInfo, metaData, maintenanceInfo).apply {
                        setBannerClickListener(bannerClickListener)
                        setCloseListener(closeListener)
                        setRegionChangeListener(regionChangeListener)
                        showDialog(activity, "")
                    }
                }
            }
        }

        private fun showRegionChangeAlertPopup(activity: Activity, communityName: String,
                                               confirmListener: ((View) -> Unit)?,
                                               cancelListener: ((View?) -> Unit)?) {
            CoroutineScope(Dispatchers.Main).launch {
                // The flag is stored before the popup is built, which keeps showCommunity from
                // offering this alert again while the flag stays set.
                NXPCommunity.setRegionChangeAlertShown(true)

                NUIAlertDialog(activity, useActionMode = false, useTextMode = true).apply {
                    val confirmText =
                        NUILocaleManager.getString(activity.applicationContext, R.string.npres_community_region_change_remain)
                    val cancelText =
                        NUILocaleManager.getString(activity.applicationContext, R.string.npres_community_region_change_not_remain)
                    val messageText =
                        NUILocaleManager.getString(activity.applicationContext, R.string.npres_community_region_change_not_support_popup_message)
                    // communityName fills the format argument of the localized message.
                    setMessage(String.format(messageText, communityName))
                    // A null listener gives the button a null handler instead of a wrapper.
                    setPositiveButton(confirmText, confirmListener?.let { { clickedView -> it.invoke(clickedView) } })
                    setNegativeButton(cancelText, cancelListener?.let { { clickedView -> it.invoke(clickedView) } })
                    // Cancelling has no clicked view, so cancelListener receives null.
                    setOnCancelListener { _ ->
                        cancelListener?.invoke(null)
                    }
                    show()
                }
            }
        }

        fun showUnavailablePopup(activity: Activity, onClickListener: (() -> Unit)?) {
            CoroutineScope(Dispatchers.Main).launch {
                NUIAlertDialog(activity,useActionMode = false, useTextMode = false).apply {
                    setMessage(NUILocaleManager.getString(activity.applicationContext, R.string.npres_community_error_in_baseplate))
                    // Confirming and cancelling both run onClickListener.
                    setPositiveButton(NUILocaleManager.getString(activity.applicationContext, R.string.confirm)) { onClickListener?.invoke() }
                    setOnCancelListener { onClickListener?.invoke() }
                    show()
                }
            }
        }

        /**
         * Passes isInnerCall as false, which sets useTextMode to false on the alert.
         */
        fun showComingSoonPopup(activity: Activity, callback: (() -> Unit)? = null) {
            showComingSoonPopup(activity, false, callback)
        }

        fun showComingSoonPopup(activity: Activity, isInnerCall: Boolean = false, callback: (() -> Unit)? = null) {
            CoroutineScope(Dispatchers.Main).launch {
                // isInnerCall only chooses the alert's useTextMode; confirming and cancelling both
                // run callback.
                NUIAlertDialog(activity,useActionMode = false, useTextMode = isInnerCall).apply {
                    setMessage(NUILocaleManager.getString(activity.applicationContext, R.string.npres_community_error_coming_soon))
                    setPositiveButton(NUILocaleManager.getString(activity.applicationContext, R.string.confirm)) { callback?.invoke() }
                    setOnCancelListener { callback?.invoke() }
                    show()
                }
            }
        }

        /**
         * Returns a two-entry map (date, content) only when startDate, endDate and content are all
         * present; a missing key, unparsable JSON or any thrown exception, such as from a
         * non-string value, yields null.
         */
        private fun getMaintenanceInfo(errorDetail: String): HashMap<String, String>? {
            try {
                val maintenanceInfoMap = HashMap<String, String>()
                val jsonObject = NXPJsonUtil.fromJsonString(errorDetail)
                if (jsonObject?.has(KEY_MAINTENANCE_INFO_STARTDATE) == true && jsonObject.has(KEY_MAINTENANCE_INFO_ENDDATE) && jsonObject.has(KEY_MAINTENANCE_INFO_CONTENT)) {
                    val startDate = jsonObject[KEY_MAINTENANCE_INFO_STARTDATE].asString
                    val endDate = jsonObject[KEY_MAINTENANCE_INFO_ENDDATE].asString
                    val content = jsonObject[KEY_MAINTENANCE_INFO_CONTENT].asString
                    val dateString = generateMaintenanceDateString(startDate, endDate)
                    val unescapedContent = unescapeMaintenanceContentString(content)

                    maintenanceInfoMap[KEY_MAINTENANCE_INFO_DATE] = dateString
                    maintenanceInfoMap[KEY_MAINTENANCE_INFO_CONTENT] = unescapedContent
                    return maintenanceInfoMap
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return null
        }

        protected fun unescapeMaintenanceContentString(content: String): String {
            // Unescaping works on the character array and builds a new String from the result.
            return String(NXCharUtil.unescape(content.toCharArray()))
        }

        /**
         * Produces three lines, KST then PST then EST, each in the form "start - end"; the PST and
         * EST values come from NXDateUtil.changeHour with the pattern yyyy.MM.dd HH:mm, which the
         * inputs are expected to follow.
         */
        protected fun generateMaintenanceDateString(startDate: String, endDate: String): String {
            // Korea timezone date string
            val kstPart = String.format("[KST] %s - %s", startDate, endDate)

            // US Pacific timezone date string
            val pstStartDate = NXDateUtil.changeHour(startDate, "yyyy.MM.dd HH:mm", -17)
            val pstEndDate = NXDateUtil.changeHour(endDate, "yyyy.MM.dd HH:mm", -17)
            val pstPart = String.format("[PST] %s - %s", pstStartDate, pstEndDate)

            // US Eastern timezone date string
            val estStartDate = NXDateUtil.changeHour(startDate, "yyyy.MM.dd HH:mm", -14)
            val estEndDate = NXDateUtil.changeHour(endDate, "yyyy.MM.dd HH:mm", -14)
            val estPart = String.format("[EST] %s - %s", estStartDate, estEndDate)

            return String.format("%s\n%s\n%s", kstPart, pstPart, estPart)
        }

        /**
         * On failure the count is 0 together with the error, so callers must check nxpError rather
         * than the count to spot a failure.
         */
        protected fun getCommunityAlarmInfo(communityId: Long, callback: (count: Int, nxpError: NXPError?) -> Unit) {
            NXPCommunity.fetchNewRecordNum(communityId, object : NXPNetworkCallback<NXPNewRecordNumResponse> {
                override fun onSuccess(response: NXPNewRecordNumResponse) {
                    callback.invoke(response.result.newRecordNum, null)
                }

                override fun onFailure(nxpError: NXPError) {
                    callback.invoke(0, nxpError)
                }
            })
        }

        /**
         * On failure the error is only logged and the callback receives an empty default response,
         * so it cannot tell failure from an empty result.
         */
        fun fetchThreads(boardId: Long, callback: (result: NXPGetCommunityThreadsResponse) -> Unit) {
            NXPCommunity.fetchThreads(boardId, object : NXPNetworkCallback<NXPGetCommunityThreadsResponse> {
                override fun onSuccess(response: NXPGetCommunityThreadsResponse) {
                    callback.invoke(response)
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.e(Community.COMMUNITY, "fetchThreads is failed : ${nxpError.toJsonString(true)}")
                    callback.invoke(NXPGetCommunityThreadsResponse())
                }
            })
        }

        fun getCommunityAlarmInfo(callback: (count: Int, nxpError: NXPError?) -> Unit) {
            val session = NXToySessionManager.getInstance().getValidSession()
            // Without a valid session the callback gets 0 and the auth-not-valid code, and no
            // request is made.
            if (session == null || !NXPLoginType.isValidLoginType(session.type)) {
                callback.invoke(0, NXPError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code))
                return
            }
            val currentCountryCode = NUILocaleManager.getCountry().countryCode
            val alreadyCachedId = cachedCommunityIdMap[currentCountryCode]
            // Any cached value wins, even 0; only when the country has no entry does the
            // last-accessed id count, and only if positive, e.g. no entry and last id 12 request
            // counts for 12 without fetching community info.
            val lastCommunityId = alreadyCachedId ?: if (NXPCommunity.getLastAccessCommunityId() > 0L) {
                NXPCommunity.getLastAccessCommunityId()
            } else {
                0L
            }
            if (lastCommunityId > 0L) {
                getCommunityAlarmInfo(lastCommunityId, callback)
            } else {
                // With no usable id, community info is fetched with id 0, its id is cached, and
                // the count is then requested for that id.
                NXPCommunity.fetchCommunityInfo(null,
                    currentCountryCode, lastCommunityId, null, object : NXPNetworkCallback<NXPGetCommunityResponse> {
                        override fun onSuccess(response: NXPGetCommunityResponse) {
                            val communityId = response.communityId
                            cachedCommunityIdMap[currentCountryCode] = communityId
                            getCommunityAlarmInfo(communityId, callback)
                        }

                        override fun onFailure(nxpError: NXPError) {
                            callback.invoke(0, nxpError)
                        }
                    })
            }
        }
    }


}
