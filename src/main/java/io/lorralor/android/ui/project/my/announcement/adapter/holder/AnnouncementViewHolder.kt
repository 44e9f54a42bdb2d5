/*
 * Binds one announcement row: HTML title and description, a formatted start date, a writer from
 * KmmParseObjectCreation.tempAdminUser, a "new" badge and a column of attachments. Holders are
 * recycled, so onBind empties the attachment container before refilling it. Each attached asset
 * goes through handleAsset to the image or video path, which builds a view and appends it in list
 * order. Images load through the holder's imageLoader into rounded, clickable views, and videos go
 * into thumbnail views.
 */
package io.lorralor.android.ui.project.my.announcement.adapter.holder

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.databinding.ItemAnnouncementBinding
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.Util
import io.lorralor.sdk.common.custom.widget.MTKVideoThumbnailView
import io.lorralor.sdk.common.custom.widget.RoundedImageView
import io.lorralor.sdk.common.util.HtmlUtil
import io.lorralor.sdk.common.util.ImageLoader
import io.lorralor.sharedmodule.model.KmmCampaignItem
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmImageAsset
import io.lorralor.sharedmodule.model.KmmParseObjectCreation
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmUtility
import java.util.Date

class AnnouncementViewHolder(context: Context, private val view: ItemAnnouncementBinding) :
    RecyclerView.ViewHolder(view.root) {

    private val imageLoader = ImageLoader.get(context)

    /**
     * Callers must run on API 24 or newer, as this annotation declares.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun onBind(context: Context, participant: KmmCampaignParticipant, myAnnouncement: KmmCampaignItem) {
        HtmlUtil.setHTMLString(view.tvAnnouncementTitle, myAnnouncement.title)
        HtmlUtil.setHTMLString(view.tvAnnouncementDescription, myAnnouncement.descriptions)
        // The date text is set only when startAvailable is present; the safe cast passes null on
        // if the converted value is not a Date.
        myAnnouncement.startAvailable?.let {
            view.tvWrittenAt.text =
                Util.getScreenDate(context, KmmUtility.getDateFromKmmDate(it) as? Date)
        }
        // The writer comes from tempAdminUser, not from the announcement, and the same
        // KotlinUtils.isNEXON() flag also goes to screenNameOf.
        val writer = KmmParseObjectCreation.tempAdminUser(context, KotlinUtils.isNEXON())
        view.tvWriterName.text = KmmCommonUtil.screenNameOf(context, writer, KotlinUtils.isNEXON())
        KotlinUtils.setProfileImage(context, writer, view.civProfileImage)

        // The badge is hidden only when the participant's checked list holds this objectId; a null
        // list compares as not true, so the badge shows.
        view.tvAnnouncementNew.visibility =
            if (participant.announcementChecked?.contains(
                    myAnnouncement.objectId
                ) == true)
                View.GONE
            else View.VISIBLE

        // Without this, a recycled holder would keep the previous item's attachments, and new ones
        // would be appended after them.
        view.llImageContainer.removeAllViews()

        // A null asset list hides the container, while an empty list leaves it visible with no
        // children.
        myAnnouncement.getAttachedImageAssets()?.let {
            view.llImageContainer.visibility = View.VISIBLE

            for (asset in it) {
                handleAsset(context, asset)
            }
        } ?: run { view.llImageContainer.visibility = View.GONE }
    }

    private fun handleAsset(context: Context, asset: KmmImageAsset) {
        when {
            // An image asset needs a non-null image, and a video asset is handled either way; any
            // other mediaType adds nothing.
            asset.mediaType == AssetType.IMAGE && asset.image != null -> handleImageAsset(context, asset)
            asset.mediaType == AssetType.VIDEO -> handleVideoAsset(context, asset)
        }
    }

    private fun handleImageAsset(context: Context, asset: KmmImageAsset) {
        // The size must have at least two entries, both positive: [1080, 720] passes, but [1080]
        // or [0, 720] adds nothing. image was already checked non-null in handleAsset.
        asset.size?.takeIf { it.size > 1 && it[0] > 0 && it[1] > 0 }?.let {
            val imageView = createImageView(context, asset)
            view.llImageContainer.addView(imageView)
            imageLoader.load(asset.image!!.url, imageView)
        }
    }

    /**
     * The view fills the width and wraps its height, and adjustViewBounds lets the loaded bitmap's
     * aspect ratio set the height; a tap opens the image URL.
     */
    private fun createImageView(context: Context, asset: KmmImageAsset): RoundedImageView {
        return RoundedImageView(context, null).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = Util.convertDpToPixel(context, 12F).toInt()
            }
            cornerRadius = Util.convertDpToPixel(context, 8F)
            adjustViewBounds = true
            setOnClickListener {
                io.lorralor.sdk.common.util.Util.showPhoto(context, asset.image?.url)
            }
        }
    }

    /**
     * The view is built first but added only when the asset has an image or a videoURL. With an
     * image, both the thumbnail URL, which may be null, and the image URL are passed; otherwise
     * only the video URL is passed.
     */
    private fun handleVideoAsset(context: Context, asset: KmmImageAsset) {
        val videoView = MTKVideoThumbnailView(context, null).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                FIXED_IMAGE_HEIGHT
            ).apply {
                topMargin = Util.convertDpToPixel(context, 12F).toInt()
            }
        }
        val image = asset.image
        if (image != null) {
            view.llImageContainer.addView(videoView)
            videoView.loadThumbnailFrom(asset.imageThumb?.url, image.url)
        } else {
            asset.videoURL?.let {
                view.llImageContainer.addView(videoView)
                videoView.loadThumbnailFrom(it)
            }
        }
    }

    private object AssetType {
        const val IMAGE = "image"
        const val VIDEO = "video"
    }

    companion object {

        /**
         * This goes straight into LayoutParams, so it is raw pixels, unlike the margins that are
         * converted from dp.
         */
        private const val FIXED_IMAGE_HEIGHT = 400

    }
}
