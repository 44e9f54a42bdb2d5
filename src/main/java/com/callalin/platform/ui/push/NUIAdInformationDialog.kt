/*
 * Shows a settings dialog with one switch row each for ad push, night ad push, phone number
 * collection and email collection, plus an exact alarm permission row on Android 12 and later.
 * createView reads labels from the option argument and sets up the list. activityCreated loads the
 * device push settings into pushPolicies, then displayedAdInformationPolicies loads the server
 * policy list and builds adInformationItems. A tap lands in onClickItem, which flips the row's
 * checked state before handing it to a per-row handler. Each handler sends its request and flips
 * the row back on any failure. Both delegates must be assigned before activityCreated runs.
 */
package com.callalin.platform.ui.push

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.push.NXPPolicy
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.base.setOnSwallowClickListener
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiSimpleRecyclerViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The adapter reports switch taps through onClickItem, and the progress view doubles as a busy
 * flag that blocks closing and repeated consent flows.
 */
internal class NUIAdInformationDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar>,
    NUIAdInformationListAdapter.ItemClickListener {
    companion object {
        const val KEY_OPTIONS = "nxp_push_option"
        /**
         * Stores the theme id under "android:theme" and the option parcel under KEY_OPTIONS;
         * createView reads KEY_OPTIONS back, so creating the dialog any other way leaves the title
         * empty and every label on its string resource default.
         */
        fun newInstance(activity: Activity, option: NUIPushMenuOption): NUIAdInformationDialog {
            val cls = NUIAdInformationDialog()

            val args = Bundle()
            val themeId = NUIDialogBase.getToyDefaultTheme(activity)
            args.putInt("android:theme", themeId)
            args.putParcelable(KEY_OPTIONS, option)
            cls.arguments = args

            return cls
        }

        const val TAG = "NUIAdInformationDialog"
    }

    private var title = ""
    /**
     * Server policy entries of type 4, 5, 1 and 2, kept by displayedAdInformationPolicies; each
     * stays null when the server list has no entry of that type, and its status holds 1 for agreed
     * and 2 for not agreed.
     */
    private var adPushPolicy: NXPPolicy? = null
    private var nightPushPolicy: NXPPolicy? = null
    private var phoneNumberPolicy: NXPPolicy? = null
    private var emailPolicy: NXPPolicy? = null
    /**
     * Device push settings from NUIPush.getPolicy; null until the activityCreated callback
     * succeeds, and the ad and night handlers change it in place before sending it.
     */
    private var pushPolicies: NUIPushPolicies? = null

    private var adPushTitle = ""
    private var nightPushTitle = ""
    private var phoneNumberCollectionTitle = ""
    private var emailCollectionTitle = ""

    /**
     * Both are lateinit and are first used once the list loads, so the dialog has to receive them
     * before activityCreated or the access throws UninitializedPropertyAccessException.
     */
    lateinit var termsManagerDelegate: TermsManagerDelegate
    lateinit var policyManagerDelegate: PolicyManagerDelegate

    /**
     * Receives NUIError(0, "", "") when the dialog closes through onBackPressed.
     */
    var resultListener: ((NUIError) -> Unit)? = null
    var currentAuthenticationEnvironment: NXPAuthenticationEnvironment? = null

    /**
     * Rows of the list; adInformationViewOrder is both the row kind (1 ad push, 2 night push, 3
     * phone, 4 email, 5 exact alarm) and the sort key.
     */
    private val adInformationItems = mutableListOf<NUIAdInformationItem>()
    private val adInformationListAdapter: NUIAdInformationListAdapter by lazy {
        NUIAdInformationListAdapter(adInformationItems, this)
    }

    /**
     * Inflated against activity on first access, which happens in createView.
     */
    private val binding by lazy {
        NuiSimpleRecyclerViewBinding.bind(View.inflate(activity,
            R.layout.nui_simple_recycler_view, null))
    }

    /**
     * Starts GONE and is added over the list in createView; isShowingProgress reads it to tell
     * whether a request is still running.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
            visibility = View.GONE
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val options: NUIPushMenuOption? = arguments.getParcelable(KEY_OPTIONS)
        title = options?.title ?: ""
        // A null or blank label falls back to the localized resource; for example pushLabelName "
        // " fails takeUnless and the resource string is used.
        adPushTitle = options?.pushLabelName?.takeUnless { it.isBlank() }
            ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_receive_on_off_setting_title)
        nightPushTitle = options?.nightPushLabelName?.takeUnless { it.isBlank() }
            ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_night_push_receive_on_off_setting_title)
        phoneNumberCollectionTitle = options?.smsLabelName?.takeUnless { it.isBlank() }
            ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_phone_collect_on_off_setting_title)
        emailCollectionTitle = options?.emailLabelName?.takeUnless { it.isBlank() }
            ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_email_receive_on_off_setting_title)

        binding.topContainer.findViewById<TextView>(R.id.title).text = title
        // INVISIBLE rather than GONE keeps the button's space, so the title does not shift.
        binding.topContainer.findViewById<ImageButton>(R.id.backBtn).visibility = View.INVISIBLE
        // Routing close through onBackPressed means it is ignored while busy and still reports to
        // resultListener.
        binding.topContainer.findViewById<View>(R.id.closeBtn).setOnSwallowClickListener {
            onBackPressed()
        }

        binding.simpleListView.layoutManager =
            LinearLayoutManager(applicationContext).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        binding.simpleListView.adapter = adInformationListAdapter

        (binding.root as ViewGroup).addView(progressView)

        return binding.root
    }

    override fun activityCreated() {
        showProgress()
        // A null policyResult counts as success, and only a non-SUCCESS code aborts; pushPolicies
        // must be set before displayedAdInformationPolicies runs because that method reads it for
        // the ad and night rows.
        NUIPush.getInstance().getPolicy(activity) { policyResult, nuiPushPolicies ->
            hideProgress()

            if (policyResult != null && policyResult.code != NXToyErrorCode.SUCCESS.code) {
                val message = NUILocaleManager.localizedContext(activity).getString(R.string.npres_request_failed)
                // Pressing OK closes the whole dialog; cancelling the alert runs no listener, so
                // the dialog stays open with an empty list.
                showAlertDialog(message, {
                    onBackPressed()
                })
                return@getPolicy
            }

            pushPolicies = nuiPushPolicies
            displayedAdInformationPolicies()
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()

        // Re-reads the exact alarm permission each time the dialog resumes, so a change made in
        // system settings is shown on return.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // 5: 정확한 알람 권한 항목
            val index = adInformationListAdapter.getItemList().indexOfFirst {
                it.adInformationViewOrder == 5
            }

            // Before the list is built indexOfFirst gives -1, so nothing is touched.
            if (index > 0) {
                adInformationListAdapter.getItemList()[index].isChecked = alarmManager.canScheduleExactAlarms()
                adInformationListAdapter.notifyItemChanged(index)
            }
        }
    }

    override fun onBackPressed() {
        // While a request is showing progress, back and close do nothing, so callbacks still
        // update this dialog.
        if (isShowingProgress()) return
        resultListener?.invoke(NUIError(0, "", ""))
        super.onBackPressed()
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun displayedAdInformationPolicies() {
        // Copied to a local so the null check holds for the callback below.
        val activity = activity
        if (activity == null) {
            ToyLog.dd("In displayedAdInformationPolicies, activity is null")
            return
        }
        showProgress()
        policyManagerDelegate.getPolicyListV2(
            activity.applicationContext
        ) { result, policyList ->
            hideProgress()

            // A failed list request shows the server's message and closes the dialog on OK.
            if (result.code != NXToyErrorCode.SUCCESS.code) {
                val errorMessage =
                    result.message
                showAlertDialog(errorMessage, {
                    onBackPressed()
                })
                return@getPolicyListV2
            }

            // This path adds only row 1 and refreshes directly, skipping sortList and the exact
            // alarm row.
            if (policyList.isEmpty()) {
                ToyLog.dd("policyList is empty. policyList:$policyList")
                // 정책 목록이 없으면 pushPolicies 값으로 광고성 푸시 항목만 표시한다.
                adInformationItems.add(
                    NUIAdInformationItem(
                        1,
                        adPushTitle,
                        "",
                        checkPolicyStatus(
                            if (pushPolicies?.adPolicy?.enable == true) 1
                            else 2
                        )
                    )
                )
                adInformationListAdapter.notifyDataSetChanged()
                return@getPolicyListV2
            }

            // Types 5, 4, 2 and 1 map to rows 2, 1, 4 and 3; any other type adds no row.
            for (policy in policyList) {
                when (policy.type) {
                    // The server status is overwritten from pushPolicies, so the night row shows
                    // the device setting: enable true gives 1, false or missing gives 2.
                    5 -> {
                        // Night policy는 TYPE_AD_PUSH 동일하게 동의 상태값 처리하에 표시된다.
                        nightPushPolicy = policy.apply {
                            status = if (pushPolicies?.nightPolicy?.enable == true) 1
                            else 2
                        }
                        adInformationItems.add(NUIAdInformationItem(
                            2,
                            nightPushTitle,
                            "",
                            checkPolicyStatus(policy.status)
                        ))
                    }
                    4 -> {
                        // Same as type 5: the ad row reflects pushPolicies.adPolicy, not the
                        // server's status.
                        adPushPolicy = policy.apply {
                            status = if (pushPolicies?.adPolicy?.enable == true) 1
                            else 2
                        }
                        adInformationItems.add(NUIAdInformationItem(
                            1,
                            adPushTitle,
                            "",
                            checkPolicyStatus(adPushPolicy?.status ?: 2)
                        ))
                    }
                    2 -> {
                        // Email and phone rows keep the status the server returned.
                        emailPolicy = policy
                        adInformationItems.add(NUIAdInformationItem(
                            4,
                            emailCollectionTitle,
                            "",
                            checkPolicyStatus(policy.status)
                        ))
                    }
                    1 -> {
                        phoneNumberPolicy = policy
                        adInformationItems.add(NUIAdInformationItem(
                            3,
                            phoneNumberCollectionTitle,
                            "",
                            checkPolicyStatus(policy.status)
                        ))
                    }
                }
            }

            // Guarantees row 1 is always present after the loop, even without a type 4 entry.
            if (adPushPolicy == null) {
                // adPushPolicy 정책이 서버에 없을 경우 pushPolicies를 참조하여 상태 표시
                adInformationItems.add(NUIAdInformationItem(
                    1,
                    adPushTitle,
                    "",
                    checkPolicyStatus(
                        if (pushPolicies?.adPolicy?.enable == true) 1
                        else 2
                    )
                ))
            }

            // 광고성 푸시 비활성화시 야간 광고성 푸시 비활성화 처리 해주어야 함.
            if (pushPolicies?.adPolicy?.enable == false) {
                // Runs only when adPolicy exists and is off; a null adPolicy leaves the night row
                // enabled.
                setEnabledNightPushPolicy(false)
            }

            // Android 12 이상에서는 정확한 알람 권한 항목을 추가한다.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The row's checked state shows whether exact alarms may be scheduled now;
                // onResume keeps it current.
                val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val exactAlarmItem = NUIAdInformationItem(
                    5,
                    NUILocaleManager.localizedContext(activity).getString(R.string.npres_exact_alarm_msg),
                    NUILocaleManager.localizedContext(activity).getString(R.string.npres_exact_alarm_permission_desc),
                    alarmManager.canScheduleExactAlarms()
                )
                adInformationItems.add(exactAlarmItem)
            }
            // For example, rows added as 3, 1, 4 and then 5 come out as 1, 3, 4, 5.
            sortList()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun sortList() {
        // sortBy is stable, so rows with the same order keep their insertion order.
        if (adInformationItems.size > 1) adInformationItems.sortBy { it.adInformationViewOrder }
        adInformationListAdapter.setItemList(adInformationItems)
        binding.simpleListView.adapter?.notifyDataSetChanged()
    }

    /**
     * adInformationItem.isChecked already holds the new wanted state, because onClickItem flipped
     * it before calling here.
     */
    private fun onClickAdPushButton(adInformationItem: NUIAdInformationItem) {
        adPushPolicy?.let { policy ->
            val loginTermsList = loginTermsList()
            // If the server ad policy's terms are not all agreed (status 1), its matching login
            // terms are marked agreed and sent with a null listener, so the push change below does
            // not wait for that result.
            val agreementStatus = policyManagerDelegate.getPolicyStatus(loginTermsList, policy)

            // 정책 약관이 모두 동의(1)된 상태가 아니면 약관 동의 처리
            if (agreementStatus != 1) {
                val changedTermsAgreementList = changeTermsAgreementStatus(loginTermsList, policy.termsList)
                termsManagerDelegate.agreeTermsWithoutUpdateToyToken(
                    applicationContext,
                    changedTermsAgreementList,
                    null
                )
            }
        }

        // Snapshot used to rebuild pushPolicies with NXPJsonUtil.fromObject if the request fails.
        val prevPushPoliciesJsonStr = pushPolicies.toString()

        // Without device ad settings nothing is sent; the row is flipped back to its old state.
        if (pushPolicies?.adPolicy == null) {
            // 푸시 정책 정보가 없는 경우 예외처리
            ToyLog.d(Push.PUSH, "Ad push policy is null")
            val viewIndex = adInformationItems.indexOf(adInformationItem)
            adInformationItem.isChecked = !adInformationItem.isChecked
            adInformationListAdapter.notifyItemChanged(viewIndex, adInformationItem)
            return
        }

        showProgress()
        // Applied before the request; the failure branch below undoes it from the snapshot.
        pushPolicies?.setEnableAdPolicy(adInformationItem.isChecked)

        policyManagerDelegate.setPushPolicy(
            activity,
            pushPolicies
        ) { nuiError ->
            hideProgress()

            // On failure the whole pushPolicies object is replaced from the snapshot, an error
            // alert is shown and the row is flipped back.
            if (nuiError.code != NXToyErrorCode.SUCCESS.code) {
                // 요청 실패하면 이전값으로 되돌린다.
                pushPolicies =
                    NXPJsonUtil.fromObject(prevPushPoliciesJsonStr, NUIPushPolicies::class.java)

                val message = NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error)
                showAlertDialog(message)

                val viewIndex = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = !adInformationItem.isChecked
                adInformationListAdapter.notifyItemChanged(viewIndex, adInformationItem)
                return@setPushPolicy
            }

            val policy = pushPolicies?.adPolicy
            // 광고성 푸시 정책이 비활성화 된 경우 광고성 야간 푸시 정책 비활성화 되어야 함.
            setEnabledNightPushPolicy(policy?.enable ?: false)

            // Keeps the server policy's status in step with the new setting so later consent
            // checks see it.
            adPushPolicy?.status = if (policy?.enable == true) {
                1
            } else {
                2
            }

            val messageId = when {(policy?.enable == true) ->
                R.string.npres_push_receive_on
                else -> R.string.npres_push_receive_off
            }
            // The confirmation carries the company name and today's date, see
            // makeFormattedMessage.
            val message = makeFormattedMessage(messageId)
            showAlertDialog(message)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setEnabledNightPushPolicy(isEnable: Boolean) {
        // Acts only on the first row with order 2, replacing it in the adapter's list at the same
        // order and redrawing that one row.
        adInformationItems.forEach { item ->
            if (item.adInformationViewOrder == 2) {

                item.isEnabled = isEnable
                // Disabling also unchecks, so a disabled night row never shows as on.
                if (!isEnable) item.isChecked = false

                val viewIndex = adInformationListAdapter.getItemList().indexOfFirst {
                    it.adInformationViewOrder == item.adInformationViewOrder
                }
                adInformationListAdapter.getItemList()[viewIndex] = item
                adInformationListAdapter.notifyItemChanged(viewIndex)
                return
            }
        }
    }

    private fun onClickNightPushButton(adInformationItem: NUIAdInformationItem) {
        // Same consent step as the ad handler, using the type 5 policy.
        nightPushPolicy?.let {  policy ->
            val loginTermsList = loginTermsList()
            val agreementStatus = policyManagerDelegate.getPolicyStatus(loginTermsList, policy)

            // 정책 약관이 모두 동의(1)된 상태가 아니면 약관 동의 처리
            if (agreementStatus != 1) {
                val changedTermsAgreementList = changeTermsAgreementStatus(loginTermsList, policy.termsList)
                termsManagerDelegate.agreeTermsWithoutUpdateToyToken(
                    applicationContext,
                    changedTermsAgreementList,
                    null
                )
            }
        }

        //Night policy 없는 경우 예외처리
        val policy: NUIPushPolicy = pushPolicies?.nightPolicy ?: run {
            ToyLog.d(Push.PUSH, "Night push Policy is null")
            val viewIndex = adInformationItems.indexOf(adInformationItem)
            adInformationItem.isChecked = !adInformationItem.isChecked
            adInformationListAdapter.notifyItemChanged(viewIndex, adInformationItem)
            return
        }

        //push policy 값을 바로 업데이트 한다.
        val prevNightPolicy = policy.enable
        // policy is the same object as pushPolicies.nightPolicy, so this toggles the settings that
        // are sent below.
        policy.enable = !prevNightPolicy
        showProgress()
        pushPolicies?.setEnableNightPolicy(adInformationItem.isChecked)

        policyManagerDelegate.setPushPolicy(
            activity,
            pushPolicies
        ) { nuiError ->
            hideProgress()
            if (nuiError.code != NXToyErrorCode.SUCCESS.code) {
                //에러의 경우 prevNightPolicy 이용해서 values를 set 한다.
                pushPolicies?.nightPolicy?.enable = prevNightPolicy
                val errorMsg = NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error)
                showAlertDialog(errorMsg)

                val viewIndex = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = !adInformationItem.isChecked
                adInformationListAdapter.notifyItemChanged(viewIndex, adInformationItem)
                return@setPushPolicy
            }

            // Uses policy.enable, the value toggled above, to set the server policy status to 1 or
            // 2.
            nightPushPolicy?.status = if (policy.enable) {
                1
            } else {
                2
            }
            val messageId = when {
                policy.enable -> R.string.npres_night_push_receive_on
                else -> R.string.npres_night_push_receive_off
            }
            val message = makeFormattedMessage(messageId)
            showAlertDialog(message)
        }
    }

    private fun onClickSmsButton(adInformationItem: NUIAdInformationItem) {
        // On this platform the phone permission flow is not offered; the row is flipped back with
        // a toast.
        val isHpePlatform = NXPGooglePlayGamesUtil.isHpePlatform(applicationContext)

        if (isHpePlatform) {
            ToyLog.dd("Not supported permission with GPG platform")
            val errorMessage =
                NUILocaleManager.localizedContext(activity).getString(R.string.npres_runtime_permission_not_supported_env)
            showToastWithPolicyEnabledError(errorMessage)

            val viewIndex = adInformationItems.indexOf(adInformationItem)
            adInformationItem.isChecked = !adInformationItem.isChecked
            adInformationListAdapter.notifyItemChanged(viewIndex, adInformationItem)
            return
        }

        // Shared end of the put and delete requests: on failure it alerts and flips the row back;
        // on success it stores the returned status and shows the on message for 1 and the off
        // message for anything else.
        val policyCompletionListener: (error: NUIError, policyStatus: Int, policyTitleId: Int, policyMessageId: Int) -> Unit = { error, policyStatus, _, _ ->
            hideProgress()
            ToyLog.dd("validate policy result : $error")
            if (error.code != NXToyErrorCode.SUCCESS.code) {
                val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error)
                showAlertDialog(errorMessage)

                val viewIndex = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = !adInformationItem.isChecked
                adInformationListAdapter.notifyItemChanged(viewIndex, adInformationItem)
            } else {
                phoneNumberPolicy?.status = policyStatus
                val messageId = when (policyStatus) {
                    1 -> R.string.npres_phone_collect_on
                    else -> R.string.npres_phone_collect_off
                }
                val message = makeFormattedMessage(messageId)
                showAlertDialog(message)
            }
        }

        val loginTermsList = loginTermsList()

        // Row 3 is only built from a type 1 policy, so phoneNumberPolicy is set whenever this row
        // is tapped.
        val agreementStatus = policyManagerDelegate.getPolicyStatus(loginTermsList, phoneNumberPolicy!!)

        // Android 10 and lower check READ_PHONE_STATE; later versions check READ_PHONE_NUMBERS.
        val permissionCheckFlag: Boolean = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            // Android 10 이하
            NUIRuntimePermission.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_STATE)
        } else {
            NUIRuntimePermission.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_NUMBERS)
        }

        // After the phone number is read: an error reverts the row and clears the stored phone
        // number flag for the session user; otherwise the current status picks the request, where
        // 1 deletes and anything else puts, so each tap toggles.
        val permissionListener: (result: NUIError, phoneNumber: String) -> Unit = { result, phoneNumber ->
            hideProgress()
            if (result.code != NXToyErrorCode.SUCCESS.code) {
                //에러인 경우 토스트 메시지를 띄우고 체크 상태를 되돌린다.
                val errorMessage =
                    NUILocaleManager.localizedContext(activity).getString(R.string.npres_phone_number_not_using_msg)
                showToastWithPolicyEnabledError(errorMessage)
                val viewIndex = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = !adInformationItem.isChecked
                adInformationListAdapter.notifyItemChanged(viewIndex, adInformationItem)

                NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(
                    NXToySessionManager.getInstance().session.userId,
                    false
                )
            } else if (phoneNumberPolicy?.status == 1) {
                policyManagerDelegate.deletePhoneNumberPolicy(phoneNumber, policyCompletionListener)
                showProgress()
            } else {
                policyManagerDelegate.putPhoneNumberPolicy(phoneNumber, policyCompletionListener)
                showProgress()
            }
        }

        // A null error counts as success and leads to reading the phone number now that permission
        // is granted.
        val permissionListeners: (NUIError?) -> Unit = { error ->
            if (error != null && error.code != NXToyErrorCode.SUCCESS.code) {
                permissionListener.invoke(error, "")
            } else {
                showProgress()
                policyManagerDelegate.getPhoneNumberAfterGrantPermission(activity, permissionListener)
            }
        }

        when {
            // Status 0 means the policy terms cannot be used, so nothing is sent.
            agreementStatus == 0 -> {
                val errorMessage =
                    NUILocaleManager.localizedContext(activity).getString(R.string.npres_policy_terms_not_using_msg)
                showToastWithPolicyEnabledError(errorMessage)

                val viewIndex = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = !adInformationItem.isChecked
                adInformationListAdapter.notifyItemChanged(viewIndex, adInformationItem)
            }

            // 정책 약관 동의 팝업 노출
            agreementStatus == 2 -> {
                // If progress is already showing, the tap is undone instead of opening a second
                // consent dialog.
                if (isShowingProgress()) {
                    val viewIndex = adInformationItems.indexOf(adInformationItem)
                    adInformationItem.isChecked = !adInformationItem.isChecked
                    adInformationListAdapter.notifyItemChanged(viewIndex, adInformationItem)
                    return
                }
                showProgress()
                val onlyPolicyTextList = policyManagerDelegate.getPolicyTermsListFromLoginTermsList(
                    loginTermsList,
                    phoneNumberPolicy
                )
                // The policy's terms list is replaced with the delegate's result before the
                // consent dialog is shown.
                phoneNumberPolicy?.termsList = onlyPolicyTextList

                termsManagerDelegate.showTermsAgreementFromPolicyDialog(
                    activity,
                    phoneNumberPolicy?.termsList,
                    loginTermsList
                ) { result ->
                    hideProgress()
                    // A failure to read the phone number gets its own toast; any other failure
                    // gets the general error alert.
                    if (result.code == NXToyErrorCode.FAILED_GET_PHONE_NUMBER.code) {
                        val errorMessage =
                            NUILocaleManager.localizedContext(activity).getString(R.string.npres_phone_number_not_using_msg)
                        showToastWithPolicyEnabledError(errorMessage)
                        val viewIndex = adInformationItems.indexOf(adInformationItem)
                        adInformationItem.isChecked = !adInformationItem.isChecked
                        adInformationListAdapter.notifyItemChanged(viewIndex, adInformationItem)
                    } else if (result.code != NXToyErrorCode.SUCCESS.code) {
                        val errorMessage =
                            NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error)
                        showAlertDialog(errorMessage)
                        val viewIndex = adInformationItems.indexOf(adInformationItem)
                        adInformationItem.isChecked = !adInformationItem.isChecked
                        adInformationListAdapter.notifyItemChanged(viewIndex, adInformationItem)
                    } else {
                        // After consent the permission notice is always shown, even when
                        // permission is already granted.
                        policyManagerDelegate.showPermissionNoticeDialog(activity, permissionListeners)
                    }
                }
            }

            // Reached only for statuses other than 0 and 2 while the permission is missing.
            !permissionCheckFlag -> {
                // Dialog를 보여주고 액션 후 특정 interface 넘겨주기.
                // 그 interface에서 실패한 경우 UI Change 및 Error 처리, 성공한 경우 전화번호를 가져온 후 정책 put/delete 실행
                policyManagerDelegate.showPermissionNoticeDialog(activity, permissionListeners)
                return
            }

            else -> {
                // Permission is granted here, so the number is read directly; an empty result
                // stops with a toast and the row flipped back.
                val phoneNumber = NXPTelephonyUtil.getPhoneNumber(applicationContext)
                if (phoneNumber.isEmpty()) {
                    val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_phone_number_not_using_msg)
                    showToastWithPolicyEnabledError(errorMessage)

                    val viewIndex = adInformationItems.indexOf(adInformationItem)
                    adInformationItem.isChecked = !adInformationItem.isChecked
                    adInformationListAdapter.notifyItemChanged(viewIndex, adInformationItem)
                    return
                }

                showProgress()

                // Status 1 means currently collected, so the request removes it; otherwise it adds
                // it.
                if (phoneNumberPolicy?.status == 1) {
                    policyManagerDelegate.deletePhoneNumberPolicy(phoneNumber, policyCompletionListener)
                } else {
                    policyManagerDelegate.putPhoneNumberPolicy(phoneNumber, policyCompletionListener)
                }
            }
        }

    }

    private fun onClickEmailButton(adInformationItem: NUIAdInformationItem) {
        // Same role as policyCompletionListener in the phone flow, but it updates emailPolicy and
        // uses the email messages.
        val completionListener: (result: NUIError, policyStatus: Int, policyTitleId: Int, policyMessageId: Int) -> Unit = { error, policyStatus, _, _ ->
            hideProgress()
            ToyLog.dd("validate policy result : $error")
            if (error.code != NXToyErrorCode.SUCCESS.code) {
                val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error)
                showAlertDialog(errorMessage)

                val viewIndex = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = !adInformationItem.isChecked
                adInformationListAdapter.notifyItemChanged(viewIndex, adInformationItem)
            } else {
                emailPolicy?.status = policyStatus
                val messageId = when (policyStatus) {
                    1 -> R.string.npres_email_receive_on
                    else -> R.string.npres_email_receive_off
                }
                val message = makeFormattedMessage(messageId)
                showAlertDialog(message)
            }
        }

        val email =
            NXToySessionManager.getInstance().session?.emailId ?: ""
        // An already agreed email policy is removed at once, before the consent and empty-email
        // checks, so the session email may be empty here.
        if (emailPolicy?.status == 1) {
            showProgress()
            policyManagerDelegate.deleteEmailPolicy(email, completionListener)
            return
        }

        val loginTermsList = loginTermsList()
        // Row 4 is only built from a type 2 policy, so emailPolicy is set when this runs.
        val agreementStatus = policyManagerDelegate.getPolicyStatus(loginTermsList, emailPolicy!!)

        if (agreementStatus == 0) {
            val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_policy_terms_not_using_msg)
            showToastWithPolicyEnabledError(errorMessage)
            val viewIndex = adInformationItems.indexOf(adInformationItem)
            adInformationItem.isChecked = !adInformationItem.isChecked
            adInformationListAdapter.notifyItemChanged(viewIndex, adInformationItem)
            return
        }

        // Opting in needs a session email; without one the row is flipped back and nothing is
        // sent.
        if (email.isEmpty()) {
            ToyLog.dd("No email to collect.")
            val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_email_can_not_activated_reception)
            showToastWithPolicyEnabledError(errorMessage)

            val viewIndex = adInformationItems.indexOf(adInformationItem)
            adInformationItem.isChecked = !adInformationItem.isChecked
            adInformationListAdapter.notifyItemChanged(viewIndex, adInformationItem)
            return
        }

        // 정책 약관 동의 팝업 노출
        if (agreementStatus == 2) {
            if (isShowingProgress()) {
                val viewIndex = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = !adInformationItem.isChecked
                adInformationListAdapter.notifyItemChanged(viewIndex, adInformationItem)
                return
            }
            showProgress()
            val onlyPolicyTextList = policyManagerDelegate.getPolicyTermsListFromLoginTermsList(
                loginTermsList,
                emailPolicy
            )
            emailPolicy?.termsList = onlyPolicyTextList

            termsManagerDelegate.showTermsAgreementFromPolicyDialog(
                activity,
                emailPolicy?.termsList,
                loginTermsList
            ) { result ->
                hideProgress()
                if (result.code != NXToyErrorCode.SUCCESS.code) {
                    val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error)
                    showAlertDialog(errorMessage)

                    val viewIndex = adInformationItems.indexOf(adInformationItem)
                    adInformationItem.isChecked = !adInformationItem.isChecked
                    adInformationListAdapter.notifyItemChanged(viewIndex, adInformationItem)
                } else {
                    policyManagerDelegate.putEmailPolicy(email, completionListener)
                    showProgress()
                }
            }
            return
        }

        // Any other status puts the email without asking for consent.
        showProgress()
        policyManagerDelegate.putEmailPolicy(email, completionListener)
    }

    private fun makeFormattedMessage(stringResourcesId: Int): String {
        val activity = activity
        val message = NUILocaleManager.localizedContext(activity).getString(stringResourcesId)

        // Today's date as text, for example 2024.01.31 for that day.
        val currentDate = NXPDateUtil.getCurrentTimeFormat("yyyy.MM.dd")
        // One authentication environment uses a fixed publisher name; all others use the
        // configured company name, falling back to the default company name resource.
        val companyName = if (NXPAuthenticationEnvironment.GAMANIA == currentAuthenticationEnvironment) {
            "Example Publisher"
        } else {
            NXPApplicationConfigManager.getInstance().getCompanyName(
                NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_default_company_name))!!
        }
        // The company name is passed as the first format argument and the date as the second.
        return NXStringUtil.formatString(message, companyName, currentDate)
    }


    private fun showToastWithPolicyEnabledError(errorMessage: String) {
        // An empty message shows no toast.
        if (errorMessage.isEmpty()) return
        NUIToastUtil.show(applicationContext, errorMessage, Toast.LENGTH_SHORT)
    }

    private fun showAlertDialog(
        resultMsg: String,
        onClickListener: View.OnClickListener? = null,
        onCancelListener: DialogInterface.OnCancelListener? = null,
    ) {
        // Nothing is shown when the dialog has no activity; otherwise the alert is built on the
        // main dispatcher, so delegate callbacks can call this from any thread.
        activity?.also { activity ->
            CoroutineScope(Dispatchers.Main).launch {
                // OK calls onClickListener with a null view; a cancel runs only onCancelListener.
                AlertDialog.Builder(activity)
                    .setMessage(resultMsg)
                    .setPositiveButton(android.R.string.ok) { _, _ -> onClickListener?.onClick(null) }
                    .setOnCancelListener(onCancelListener)
                    .show()
            }
        }
    }

    override fun onClickItem(v: CompoundButton?, adInformationItem: NUIAdInformationItem) {
        // 알람 권한 뷰 인 경우는 uncheckable 하므로 제외 처리 해준다.
        if (adInformationItem.adInformationViewOrder != 5
            && (v != null && v.isChecked == adInformationItem.isChecked)) return

        v?.isEnabled = false
        // Flipped before dispatch, so handlers read isChecked as the wanted state and flip it
        // again to undo.
        adInformationItem.isChecked = !adInformationItem.isChecked

        // Order 5 has no branch, so its flipped state stays until onResume reads AlarmManager
        // again.
        when (adInformationItem.adInformationViewOrder) {
            1 -> onClickAdPushButton(adInformationItem)
            // 야간 광고성 푸시는 광고성 푸시와 동의 상태 및 버튼 UI 처리가 동일함.
            2 -> onClickNightPushButton(adInformationItem)
            3 -> onClickSmsButton(adInformationItem)
            4 -> onClickEmailButton(adInformationItem)
        }
        // Posted to the main dispatcher, so the switch is enabled again after this handler
        // returns, not when the request finishes.
        CoroutineScope(Dispatchers.Main).launch { v?.isEnabled = true }
    }

    private fun loginTermsList(): List<NXToyTerm> {
        // No session gives an empty list, so no terms are agreed or sent.
        return NXToySessionManager.getInstance().session?.loginTermsList ?: emptyList()
    }

    /**
     * Changes the given term objects in place and returns the same list; for example login terms
     * 10, 11 and 12 with policy term 11 come back as all three, with 11 now agreed.
     */
    private fun changeTermsAgreementStatus(originalTermsList: List<NXToyTerm>?, policyTermsList: List<NXToyTerm>?): List<NXToyTerm> {
        val map = policyTermsList?.associateBy { it.termID } ?: emptyMap()

        originalTermsList?.forEach {
            if (map.containsKey(it.termID)) {
                it.isAgree = 1
            }
        }

        return originalTermsList ?: emptyList()
    }

    // 1이면 활성(수신 동의) 상태
    private fun checkPolicyStatus(status: Int): Boolean {
        // Only 1 counts as on; 2, 0 or any other value shows the row as off.
        return status == 1
    }
}
