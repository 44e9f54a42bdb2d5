/*
 * A dialog fragment that newInstance builds with its theme, title and placement codes stored in
 * the arguments. createView wires the title bar and an empty RecyclerView. activityCreated then
 * loads every placement in turn through NUIOperate and fills consents. Each row's switch calls
 * sendAnswer, which writes the server's reply back into that row's UserConsentInfo, so consents
 * stays the only state the adapter reads.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiUserConsentListViewBinding
import com.callalin.platform.ui.databinding.NuiUserConsentListViewItemBinding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The user's consents of the given placements, each with its switch: the pop-up's texts and the
 * user's answer are read from the SDK API server, and turning a switch sends the new answer (the
 * switch shows what the server kept).
 */
class NUIUserConsentListDialog : NUIDialogBase() {
    companion object {
        const val TAG = "NUIUserConsentListDialog"

        private const val KEY_TITLE = "title"
        private const val KEY_PLACEMENT_CODES = "placementCodes"

        @JvmStatic
        fun newInstance(activity: Activity, title: String, placementCodes: ArrayList<String>): NUIUserConsentListDialog {
            return NUIUserConsentListDialog().apply {
                arguments = Bundle().apply {
                    putInt("android:theme", getToyDefaultTheme(activity))
                    putString(KEY_TITLE, title)
                    putStringArrayList(KEY_PLACEMENT_CODES, placementCodes)
                }
            }
        }
    }

    /**
     * isAgreed is mutable because sendAnswer overwrites it with the status the server returned;
     * onBindViewHolder copies it into the row as isUserAgreement.
     */
    data class UserConsentInfo(val placementCode: String, val subtitle: String, val description: String, var isAgreed: Boolean)

    /**
     * Filled only in activityCreated and read directly by the adapter, so any change here needs an
     * adapter notify call to appear.
     */
    private val consents = mutableListOf<UserConsentInfo>()

    /**
     * Lazy, so inflation waits until createView first touches the binding, when the dialog's
     * activity is available.
     */
    private val binding: NuiUserConsentListViewBinding by lazy {
        NuiUserConsentListViewBinding.inflate(LayoutInflater.from(activity), null, false)
    }

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(NuiUserConsentListViewItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).root) {}

        override fun getItemCount() = consents.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val info = consents[position]
            // getBinding gives null for a view not inflated through data binding, and the row is
            // then left unbound.
            DataBindingUtil.getBinding<NuiUserConsentListViewItemBinding>(holder.itemView)?.apply {
                userConsentInfo = info
                isUserAgreement = info.isAgreed
                // Every bind turns the switch on again; only sendAnswer disables it, and only
                // while its request runs.
                isSwitchEnabled = true
                // Only clicks on the Switch itself send an answer, and the captured info ties the
                // answer to this row's placement code.
                onClickListener = View.OnClickListener { view -> if (view is Switch) sendAnswer(info, view) }
                executePendingBindings()
            }
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The title comes from the arguments, and the title bar's click listener closes the
        // dialog.
        binding.userConsentListTitle.commonTitleBarInfo = NUICommonTitleBarInfo(arguments.getString(KEY_TITLE), clickListener = object : NUIClickListener() {
            override fun onSwallowClick(view: View) {
                dismiss()
            }
        })
        binding.recyclerViewConsentList.layoutManager = LinearLayoutManager(activity)
        binding.recyclerViewConsentList.adapter = adapter
        return binding.root
    }

    override fun activityCreated() {
        CoroutineScope(Dispatchers.Main).launch {
            // Placements load one after another, two requests each. A placement whose pop-up or
            // state request fails or has no result is skipped. For codes A, B, C where B's state
            // request fails, the list shows two rows, A and C.
            for (placementCode in arguments.getStringArrayList(KEY_PLACEMENT_CODES).orEmpty()) {
                val popup = NUIOperate.getUserConsentPopup(placementCode).getOrNull()?.result ?: continue
                val answer = NUIOperate.getUserConsentState(placementCode).getOrNull()?.result ?: continue
                // Missing texts become empty strings. Only the Agreed status turns the switch on;
                // every other status shows it off.
                consents += UserConsentInfo(placementCode, popup.contents_info?.title.orEmpty(), popup.contents_info?.contents.orEmpty(),
                    answer.agreementStatus == NXPUserConsentAgreementStatus.Agreed)
            }
            // A single notify after the loop, so the rows appear together, and the list stays
            // empty if every placement was skipped.
            adapter.notifyDataSetChanged()
        }
    }

    private fun sendAnswer(info: UserConsentInfo, switch: Switch) {
        // A Switch has already toggled when its click listener runs, so isChecked is the new
        // answer the user chose.
        val agreed = switch.isChecked
        switch.isEnabled = false
        CoroutineScope(Dispatchers.Main).launch {
            NUIOperate.setUserConsentState(info.placementCode, agreed)
                .onSuccess { info.isAgreed = it.result.agreementStatus == NXPUserConsentAgreementStatus.Agreed }
            // On failure isAgreed is unchanged, so the switch flips back. For example, turning a
            // switch on while the request fails shows it off again. On success it shows the
            // server's status, which may differ from what was sent.
            switch.isChecked = info.isAgreed
            switch.isEnabled = true
        }
    }
}
