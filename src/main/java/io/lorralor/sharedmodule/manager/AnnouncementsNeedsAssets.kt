package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmCampaignItem

// Announcements can have attached image assets, however if a new image is added, it needs to be fetched and attached
internal fun announcementsNeedsAssets(objects: List<KmmCampaignItem>?): List<String> {
    // Returns ids of announcements whose attached assets differ from their asset ids in either
    // direction; a null input gives an empty list.
    return objects?.mapNotNull {
        // Announcements with null or empty imageAssetIds are never reported, even if assets are
        // still attached.
        it.imageAssetIds?.takeIf { list -> list.isNotEmpty() }?.let {assets ->
            val fileItemTagsIds = (it.getAttachedImageAssets()?.map { item -> item.objectId } ?: emptyList())
            if(!fileItemTagsIds.containsAll(assets) || !assets.containsAll(fileItemTagsIds)) it.objectId
            else null
        }
    } ?: emptyList()
}
