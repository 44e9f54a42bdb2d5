/*
 * Fetches a plate with NUIOperate.getPlate in a main-dispatcher coroutine. On success it builds
 * the dialog, sets the response and every listener straight on the instance, and shows it.
 * createView turns each response recipe into a NUIRecipe through UrlRecipeFactory and lists them
 * in a RecyclerView. A tap opens the recipe by its kind: a web page, an external intent, or an
 * NPAccount screen chosen by matching the type against NUIRecipeConstants. Screen results go
 * through report, which prefers the action's own listener over the plate listener. Only the theme
 * goes into the arguments.
 */
package kr.co.callalin.toy.android.ui.baseplate

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.response.NXPGetPlateResponse
import com.callalin.npaccount.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.board.NUIOperate
import com.callalin.platform.ui.board.NUIUserConsentListDialog
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiBasePlateBinding
import com.callalin.platform.ui.databinding.NuiBasePlateRecipeItemBinding
import com.callalin.platform.ui.plate.model.NUIPlate
import com.callalin.platform.ui.plate.model.NUIRecipe
import com.callalin.platform.ui.plate.model.NUIRecipeConstants
import com.callalin.platform.ui.plate.model.UrlRecipeFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.npaccount.listener.NPPlateListener
import kr.co.callalin.toy.android.ui.NPDialogBase
import kr.co.callalin.toy.android.ui.baseplate.view.NXPGameInfoView
import kr.co.callalin.toy.listener.NPListener

/**
 * A plate the game set (NPAccount.showPlate): its title and its recipes in order, each opening its
 * page or screen. The close listener hears when the plate closes; what an action answers goes to
 * its own listener (backup, restore, unregister) or else to the plate listener.
 */
class NXPBasePlateDialog : NPDialogBase() {
    /**
     * Set in show before showDialog; createView and the click handlers read it, so it must be set
     * before the view is made.
     */
    private lateinit var plate: NXPGetPlateResponse.ResultSet
    private var closeListener: NPCloseListener? = null
    private var backupListener: NPListener? = null
    private var restoreListener: NPListener? = null
    private var unregisterListener: NPListener? = null
    private var plateListener: NPPlateListener? = null
    /**
     * Kept so showGameInfo can lay the game info view over the plate and take it away again.
     */
    private lateinit var root: FrameLayout

    companion object {
        const val TAG = "NXPBasePlateDialog"

        /** Fetches the plate of [plateIndex] and shows it; a plate that can't be had is told to [plateListener]. */
        @JvmStatic
        fun show(activity: Activity, plateIndex: Int, closeListener: NPCloseListener?, backupListener: NPListener?,
                 restoreListener: NPListener?, unregisterListener: NPListener?, plateListener: NPPlateListener?) {
            // The fetch result is handled on the main dispatcher, so the dialog is built and shown
            // on the main thread.
            CoroutineScope(Dispatchers.Main).launch {
                NUIOperate.getPlate(plateIndex)
                    .onSuccess { response ->
                        NXPBasePlateDialog().apply {
                            arguments = Bundle().apply { putInt("android:theme", getToyDefaultTheme(activity)) }
                            plate = response.result
                            this.closeListener = closeListener
                            this.backupListener = backupListener
                            this.restoreListener = restoreListener
                            this.unregisterListener = unregisterListener
                            this.plateListener = plateListener
                        }.showDialog(activity, TAG)
                    }
                    .onFailure {
                        // The failure's code, text and detail go to the plate listener as an
                        // NXToyResult, and no dialog is shown.
                        val error = it as NXPError
                        plateListener?.onActionPerformedResult(NXToyResult(error.errorCode, error.errorText, error.errorDetail))
                    }
            }
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Missing meta becomes an empty map, here and on click, so a recipe without meta still
        // builds.
        val nuiPlate = NUIPlate(plate.title, plate.recipes.map { UrlRecipeFactory.create(it.type, it.title, it.meta.orEmpty()) })
        val recipes = nuiPlate.recipes
        val binding = NuiBasePlateBinding.inflate(inflater, container, false)
        // Closing from the title bar dismisses the dialog, which tells the close listener through
        // onDismiss.
        binding.appBar.commonTitleBarInfo = NUICommonTitleBarInfo(nuiPlate.title, clickListener = object : NUIClickListener() {
            override fun onSwallowClick(view: View) {
                dismiss()
            }
        })
        binding.recipeRecycler.layoutManager = LinearLayoutManager(inflater.context)
        binding.recipeRecycler.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(NuiBasePlateRecipeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).root) {}

            override fun getItemCount() = recipes.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                DataBindingUtil.getBinding<NuiBasePlateRecipeItemBinding>(holder.itemView)?.title?.text = recipes[position].title
                // nuiPlate.recipes was mapped one to one from plate.recipes, so the same position
                // gives the same recipe in both lists.
                holder.itemView.setOnClickListener { open(recipes[position], plate.recipes[position].meta.orEmpty()) }
            }
        }
        root = FrameLayout(inflater.context).apply { addView(binding.root) }
        return root
    }

    private fun open(recipe: NUIRecipe, meta: Map<String, Any?>) {
        val activity = activity
        val account = NPAccount.getInstance(activity)
        // Url and UrlBypass both open in NPAccount's web view; UrlExternal hands the URL to
        // another app with ACTION_VIEW.
        when (recipe) {
            is NUIRecipe.Url -> account.showWeb(activity, recipe.title, recipe.url)
            is NUIRecipe.UrlBypass -> account.showWeb(activity, recipe.title, recipe.url)
            is NUIRecipe.UrlExternal -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(recipe.url)))
            is NUIRecipe.NotImplemented -> when (NUIRecipeConstants.values().firstOrNull { it.type == recipe.type }) {
                // A type string that matches no NUIRecipeConstants value gives null and falls to
                // the else branch, which reports UNSUPPORTED to the plate listener.
                NUIRecipeConstants.BATCH_NOTICE -> account.showBatchNotice(activity) { report(null, it) }
                NUIRecipeConstants.NOTICE -> account.showNotice(activity) { report(null, it) }
                NUIRecipeConstants.FAQ -> account.showFAQ(activity)
                NUIRecipeConstants.TERMS -> account.showTermsList(activity, "")
                NUIRecipeConstants.ACCOUNT -> account.showAccountSettings(activity) { report(null, it) }
                NUIRecipeConstants.CUSTOMER_CENTER -> account.showHelpCenter(activity, null) { report(null, it) }
                NUIRecipeConstants.NEXON_CUSTOMER_CENTER -> account.showNexonCustomerCenter(activity, null) { report(null, it) }
                NUIRecipeConstants.GAME_INFO -> showGameInfo(recipe.title, meta)
                NUIRecipeConstants.PUSH_SETTING -> account.showPushMenu(activity) { report(null, it) }
                NUIRecipeConstants.TODAY -> account.showToday(activity, 0)
                NUIRecipeConstants.PROBABILITY -> account.showItemProbability(activity)
                NUIRecipeConstants.COMMUNITY -> account.showCommunity(activity, null, { report(null, it) }, { report(null, it) })
                // Both deletion types run the same unregister flow; its result goes to
                // unregisterListener when one is set.
                NUIRecipeConstants.KRPC_ACCOUNT_DELETION, NUIRecipeConstants.GLOBAL_ACCOUNT_DELETION ->
                    account.unregisterNexonMembership(activity) { report(unregisterListener, it) }
                NUIRecipeConstants.KAKAO_ACCOUNT -> account.showKakaoMessageSettings(activity, null)
                // The recipe title is passed as the screen's title. Backup and restore each report
                // to their own listener when one is set.
                NUIRecipeConstants.DATA_BACKUP -> account.showDataBackup(activity, recipe.title) { report(backupListener, it) }
                NUIRecipeConstants.DATA_RESTORE -> account.showDataRestore(activity, recipe.title) { report(restoreListener, it) }
                // placement_codes is read as a list, with each element turned to text: [101, "A"]
                // gives ["101", "A"]. A missing or non-list value gives an empty list.
                NUIRecipeConstants.USER_CONSENT_LIST -> NUIUserConsentListDialog.newInstance(activity, recipe.title,
                    ArrayList((meta["placement_codes"] as? List<*>).orEmpty().map { it.toString() })).showDialog(activity, NUIUserConsentListDialog.TAG)
                else -> report(null, NXToyResult(NXToyErrorCode.UNSUPPORTED.code, "unsupported recipe: ${recipe.type}"))
            }
        }
    }

    /** The game's information (NXPGameInfoView) over the plate, from the recipe's meta; its close goes back to the plate. */
    private fun showGameInfo(title: String, meta: Map<String, Any?>) {
        // Inflated against root without attaching, then added on top of the plate; its close
        // button removes it and leaves the plate as it was.
        val view = LayoutInflater.from(activity).inflate(R.layout.nxp_game_info_view, root, false) as NXPGameInfoView
        view.setTitle(title)
        // Each meta value is passed as its string form, or as null when the key is missing or its
        // value is null.
        view.setAgeRating(meta["age_rating"]?.toString())
        view.setServiceTitleText(meta["service_title"]?.toString())
        view.setCompanyNameText(meta["company_name"]?.toString())
        view.setCompanyNoText(meta["company_no"]?.toString())
        view.setOnCloseButtonClickListener { root.removeView(view) }
        root.addView(view)
    }

    private fun report(own: NPListener?, result: NXToyResult) {
        // The own listener replaces the plate listener rather than joining it: with backupListener
        // set, a backup result never reaches the plate listener.
        if (own != null) own.onResult(result) else plateListener?.onActionPerformedResult(result)
    }

    override fun onDismiss(dialog: android.content.DialogInterface?) {
        super.onDismiss(dialog)
        // Each close reports SUCCESS with empty texts; clearing the field afterwards stops a later
        // onDismiss from reporting again.
        closeListener?.onResult(NXToyResult(NXToyErrorCode.SUCCESS.code, "", ""))
        closeListener = null
    }
}
