/*
 * A list item for a section asset: from inflates its binding without attaching it to the parent.
 * onBind fills the header from the asset and then sets up the attachment views through the base
 * class.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import io.lorralor.sdk.sectionsurvey.databinding.ItemAssetViewHolderBinding
import io.lorralor.sharedmodule.model.KmmSectionAsset

class AssetViewHolder(binding: ItemAssetViewHolderBinding): BaseScrollSurveyViewHolder(binding.root) {

    fun onBind(context: Context, asset: KmmSectionAsset?) {
        // Must come before setAttachmentInteractions, which reads the URLs this call stores.
        setHeaderArea(asset)
        setAttachmentInteractions()
    }

    companion object {
        fun from(parent: ViewGroup): AssetViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = ItemAssetViewHolderBinding.inflate(inflater, parent, false)
            return AssetViewHolder(binding)
        }
    }
}
