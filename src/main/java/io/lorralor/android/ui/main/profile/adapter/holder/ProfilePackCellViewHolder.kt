package io.lorralor.android.ui.main.profile.adapter.holder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.R
import io.lorralor.android.databinding.CellBuildProfilePackCellBinding
import io.lorralor.android.model.User
import io.lorralor.android.ui.main.profile.model.ProfilePack
import io.lorralor.android.ui.main.profile.type.ProfilePackType
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sdk.common.util.Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Holder for one profile pack cell: icon, title, description and completed or new mark.
 */
class ProfilePackCellViewHolder(
    private val binding: CellBuildProfilePackCellBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Guards against re-entering the click handler while one click is being handled.
     */
    private var loadingInProgress = false
    /**
     * Built on a Default-dispatcher Job of its own.
     */
    private val scope : CoroutineScope

    init {
        val job = Job()
        scope = CoroutineScope(job + Dispatchers.Default)
    }

    companion object {
        fun from(parent: ViewGroup): ProfilePackCellViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = CellBuildProfilePackCellBinding.inflate(inflater, parent, false)
            return ProfilePackCellViewHolder(
                binding
            )
        }
    }

    @SuppressLint("SetTextI18n")
    fun onBindSurveyPack(context: Context, profilePack: ProfilePack, onClick: (data: ProfilePack?) -> Unit) {
        binding.mainContainer.contentDescription = profilePack.title
        binding.packTitle.text = profilePack.title
        binding.descText.text = profilePack.description
        // Each general pack type and its NEXON counterpart share one icon; any type not listed
        // falls back to the core profile icon.
        binding.iconImage.setImageResource( when(profilePack.profileType){
            ProfilePackType.GAMING,
            ProfilePackType.NEXON_PLAY_STYLE -> {
                R.drawable.playstyleicon
            }
            ProfilePackType.SHOPPING,
            ProfilePackType.NEXON_ITEM_PURCHASE -> {
                R.drawable.itempurchaseicon
            }
            ProfilePackType.LIFE_STYLE,
            ProfilePackType.NEXON_GAME_PREFERENCE -> {
                R.drawable.gamepreferenceicon
            }
            ProfilePackType.TECHNOLOGY,
            ProfilePackType.NEXON_GAME_INFO -> {
                R.drawable.gameinfoicon
            }
            ProfilePackType.TRAVEL,
            ProfilePackType.NEXON_GAME_ATTITUDE -> {
                R.drawable.gameattitudeicon
            }
            ProfilePackType.APP_USAGE,
            ProfilePackType.NEXON_GAME_TENDENCY -> {
                R.drawable.gametendencyicon
            }
            ProfilePackType.MEDIA_CONSUMPTION,
            ProfilePackType.NEXON_USER_CHARACTER -> {
                R.drawable.usercharactericon
            }
            else -> {
                R.drawable.coreprofileicon
            }
        })

        // Exactly one of the new and completed marks is visible, and completed packs get the
        // secondary text color.
        if(profilePack.isCompleted) {
            binding.newMark.visibility = View.GONE
            binding.completedMark.visibility = View.VISIBLE
            binding.packTitle.setTextColor( context.resources.getColor(R.color.mtk_common_base2TextColor, context.theme) )
        } else if(!profilePack.isCompleted) {
            binding.newMark.visibility = View.VISIBLE
            binding.completedMark.visibility = View.GONE
            binding.packTitle.setTextColor( context.resources.getColor(R.color.mtk_common_baseTextColor, context.theme) )
        }

        binding.mainContainer.setOnClickListener {
            // Ignores the click while the flag is set; every path below clears it again once
            // onClick or the prompt returns.
            if(loadingInProgress) {   return@setOnClickListener }
            Util.addHaptic(it)
            loadingInProgress = true
            if(!profilePack.isCompleted) {
                // Only incomplete packs are gated for anonymous users, who get a login prompt
                // instead of onClick; completed packs always reach onClick.
                if (User.getCurrentUser()?.isAnonymousUser == true) {
                    KotlinUtils.showLoginPrompt(context as Activity)
                    loadingInProgress = false
                } else {
                    onClick(profilePack)
                    loadingInProgress = false
                }
            } else {
                onClick(profilePack)
                loadingInProgress = false
            }
        }
    }

}
