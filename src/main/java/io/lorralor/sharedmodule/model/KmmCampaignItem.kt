/*
 * A serializable campaign item extending KmmParseObject, holding schedule dates, visibility flags,
 * target participants and image asset ids. getAttachedImageAssets reads the announcement
 * image-asset map from KmmThinkerDataManager and picks this item's entries by objectId. equals,
 * hashCode and toString cover only the thirteen constructor properties, so objectId takes no part
 * in them.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.Serializable

/**
 * When decoding, keys missing from the input take the constructor defaults, so an item with no
 * flags comes back visible, not deleted, not suspended and available for all.
 */
@Serializable
class KmmCampaignItem(
	private val itemType: String? = null,
	private val campaign: KmmCampaign? = null,
	val title: String? = null,
	val descriptions: String? = null,
	val startAvailable: KmmParseDate? = null,
	val endAvailable: KmmParseDate? = null,
	val imageAssetIds: List<String>? = null,
	val isVisible: Boolean = true,
	val isDeleted: Boolean = false,
	val isSuspended: Boolean = false,
	val user: KmmUser? = null,
	val toParticipants: List<String>? = null,
	val availableForAll: Boolean = true
): KmmParseObject() {

	// Assets stored for this item's objectId, limited to imageAssetIds and ordered by sequence
	fun getAttachedImageAssets(): List<KmmImageAsset>? {
		val imageAssetHash = KmmThinkerDataManager.getAnnouncementImageAssets()
		// A null map yields null, which callers can tell apart from an empty list.
		if(imageAssetHash != null) {
			// Keys are scanned in turn and the first one equal to objectId decides the result.
			for((key, value) in imageAssetHash) {
				if(key == objectId){
					var attachedImageAssets: MutableList<KmmImageAsset> = mutableListOf()
					for (imageAsset in value) {
						// With imageAssetIds null nothing is added, so a matching key still
						// returns an empty list rather than null.
						imageAssetIds?.let {
							if (it.contains(imageAsset.objectId)) {
								attachedImageAssets.add(imageAsset)
							}
						}
					}
					// Assets with sequences 3 then 1 come back ordered 1, 3 in a new list.
					return attachedImageAssets.sortedBy { it.sequence }
				}
			}
		}
		// Reached when the map is null or no key equals objectId.
		return null
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		// Two items with different objectIds but identical constructor properties compare equal.
		if (other !is KmmCampaignItem) return false

		if (itemType != other.itemType) return false
		if (campaign != other.campaign) return false
		if (title != other.title) return false
		if (descriptions != other.descriptions) return false
		if (startAvailable != other.startAvailable) return false
		if (endAvailable != other.endAvailable) return false
		if (imageAssetIds != other.imageAssetIds) return false
		if (isVisible != other.isVisible) return false
		if (isDeleted != other.isDeleted) return false
		if (isSuspended != other.isSuspended) return false
		if (user != other.user) return false
		if (toParticipants != other.toParticipants) return false
		if (availableForAll != other.availableForAll) return false

		return true
	}

	override fun hashCode(): Int {
		// Null properties contribute 0, and each step multiplies by 31 over the same fields equals
		// compares, keeping equal items' hashes equal.
		var result = itemType?.hashCode() ?: 0
		result = 31 * result + (campaign?.hashCode() ?: 0)
		result = 31 * result + (title?.hashCode() ?: 0)
		result = 31 * result + (descriptions?.hashCode() ?: 0)
		result = 31 * result + (startAvailable?.hashCode() ?: 0)
		result = 31 * result + (endAvailable?.hashCode() ?: 0)
		result = 31 * result + (imageAssetIds?.hashCode() ?: 0)
		result = 31 * result + isVisible.hashCode()
		result = 31 * result + isDeleted.hashCode()
		result = 31 * result + isSuspended.hashCode()
		result = 31 * result + (user?.hashCode() ?: 0)
		result = 31 * result + (toParticipants?.hashCode() ?: 0)
		result = 31 * result + availableForAll.hashCode()
		return result
	}

	override fun toString(): String {
		return "KmmCampaignItem(itemType=$itemType, campaign=$campaign, title=$title, descriptions=$descriptions, startAvailable=$startAvailable, endAvailable=$endAvailable, imageAssetIds=$imageAssetIds, isVisible=$isVisible, isDeleted=$isDeleted, isSuspended=$isSuspended, user=$user, toParticipants=$toParticipants, availableForAll=$availableForAll)"
	}


}
