/*
 * Shows a row of post images and videos in a RecyclerView. Callers hand in RawImageDic lists
 * through addDataAndSubmit, which submits them on the main thread; ImageDiffUtilCallback diffs
 * each new list against the old one. ImagesViewHolder binds each entry: video attachments go to
 * the thumbnail view, while images and entries without attachedMedia go to the image view. A
 * non-null deleteCallback wires the remove button; otherwise the button is hidden and tapping the
 * image opens it full screen.
 */
package io.lorralor.android.lorralor_android_forum_sdk.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.lorralor_android_forum_sdk.databinding.PostImagesViewBinding
import io.lorralor.sdk.common.util.ImageLoader
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.model._AttachedMedia
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImagesAdapter(private val context: Context,
                    private val deleteCallback: ((RawImageDic) -> Unit)?
) : ListAdapter<ImagesAdapter.Companion.RawImageDic, RecyclerView.ViewHolder>(ImageDiffUtilCallback()) {
    /**
     * Launches from this scope only switch to the main dispatcher before touching the adapter.
     */
    private val adapterScope = CoroutineScope(Dispatchers.Default)

    companion object {
        // All fields are optional, and equality is the data-class field-by-field comparison used
        // by areContentsTheSame.
        data class RawImageDic(val url: String? = null,
                               val bitmap: Bitmap? = null,
                               val remoteUrl: String? = null,
                               val parseObjectId: String? = null,
                               val attachedMedia: _AttachedMedia? = null)

    }

    /**
     * Safe to call from any thread because submitList is always run on the main dispatcher.
     * Passing null clears the list, as ListAdapter does.
     */
    fun addDataAndSubmit(images: List<RawImageDic>?) {
        adapterScope.launch {
            withContext(Dispatchers.Main) {
                submitList(images)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImagesViewHolder {
        return ImagesViewHolder.from(parent)
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates ImagesViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with (holder as ImagesViewHolder) {
            onBind(context, getItem(position), deleteCallback)
        }
    }

    class ImageDiffUtilCallback : DiffUtil.ItemCallback<RawImageDic>() {

        override fun areItemsTheSame(oldItem: RawImageDic, newItem: RawImageDic): Boolean {
            // Items are matched by url and remoteUrl, so remote items without a url stay apart;
            // duplicate urls are treated as one item.
            return oldItem.url == newItem.url && oldItem.remoteUrl == newItem.remoteUrl
        }

        override fun areContentsTheSame(oldItem: RawImageDic, newItem: RawImageDic): Boolean {
            // Contents are compared field by field, so an item whose bitmap or attachedMedia
            // changes under the same url is rebound.
            return oldItem == newItem
        }
    }

    class ImagesViewHolder(private val binding: PostImagesViewBinding) : RecyclerView.ViewHolder(binding.root) {

        fun onBind(context: Context,
                   media: RawImageDic,
                   deleteCallback: ((RawImageDic) -> Unit)?
        ) {
            // True for type "image" and when attachedMedia or its type is null. Any other type
            // except "video" skips both branches below, and only the remove and tap wiring runs.
            val photoVisible = when(media.attachedMedia?.type) {
                "image", null -> true
                else -> false
            }
            if (media.attachedMedia?.type == "video") {
                binding.let { b ->
                    b.postImage.visibility = View.GONE
                    b.postThumbnailView.visibility = View.VISIBLE
                    // With a thumbnail, both the thumbnail url and the full media url are passed.
                    // Without one, only the media url is passed, and nothing is loaded if that is
                    // null as well.
                    if (media.attachedMedia?.thumbUrl != null) {
                        // The !! operators hold: attachedMedia matched "video", and thumbUrl was
                        // just checked for null.
                        val thumbUrl = KmmCommonUtil.safeURLForNEXONMedia(media.attachedMedia!!.thumbUrl!!)
                        val url = KmmCommonUtil.safeURLForNEXONMedia(media.attachedMedia!!.url)
                        b.postThumbnailView.loadThumbnailFrom(thumbUrl, url)
                    } else {
                        media.attachedMedia?.url?.let {
                            b.postThumbnailView.loadThumbnailFrom(KmmCommonUtil.safeURLForNEXONMedia(it))
                        }
                    }
                }
            } else if (photoVisible) {
                binding.let { b ->
                    b.postImage.visibility = View.VISIBLE
                    b.postThumbnailView.visibility = View.GONE

                    // A remote url takes precedence over a local bitmap; with neither set, the
                    // local url is loaded.
                    if (media.remoteUrl != null) {
                        // Remote urls pass through safeURLForNEXONMedia before loading. The local
                        // url in the last branch is loaded unchanged.
                        val url = KmmCommonUtil.safeURLForNEXONMedia(media.remoteUrl!!)
                        context.let {
                            ImageLoader.get(it).load(url, b.postImage)
                        }
                    } else if (media.bitmap != null) {
                        b.postImage.setImageBitmap(media.bitmap)
                    } else {
                        ImageLoader.get(context).load(media.url, b.postImage)
                    }
                }
            }

            // The run block ends in setOnClickListener, which returns Unit, never null. So the
            // elvis branch runs only when deleteCallback is null. In this branch no tap listener
            // is set on postImage.
            deleteCallback?.run {
                with (binding) {
                    imageRemove.setOnClickListener { view ->
                        deleteCallback.invoke(media)
                    }
                }
            } ?: run {
                with (binding) {
                    imageRemove.visibility = View.GONE
                    postImage.setOnClickListener {
                        Util.addHaptic(it)

                        // Prefers the remote url, falling back to the local url.
                        Util.showPhoto(context, media.remoteUrl ?: media.url)
                    }
                }
            }
        }

        companion object {
            fun from(parent: ViewGroup): ImagesViewHolder {
                // attachToParent is false because RecyclerView attaches the item view itself.
                val b = PostImagesViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ImagesViewHolder(b)
            }
        }
    }


}
