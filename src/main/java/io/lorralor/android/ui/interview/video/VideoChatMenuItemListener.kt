/*
 * Handles clicks in the video chat popup menu. Each click first gives haptic feedback, and then
 * the item id selects an action on the activity or its presenter. The actions are picking a
 * gallery media type, opening chat, toggling screen sharing, listing shared files or switching
 * camera. Image sharing depends on presenter.isScreenSharing, so it is refused while the screen is
 * being shared.
 */
package io.lorralor.android.ui.interview.video

import android.view.MenuItem
import android.widget.PopupMenu
import android.widget.Toast

import io.lorralor.android.R
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sdk.common.custom.widget.MTKSelectionDialog
import io.lorralor.sdk.common.util.Util

import kotlinx.coroutines.launch

class VideoChatMenuItemListener(private val activity: MTKVideoInterviewActivity) :
    PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        Util.addHaptic(activity.window.decorView.rootView)

        return when (item.itemId) {
            R.id.video_chat_image_share -> {
                // While the screen is being shared, the user gets a long toast instead of the
                // media picker.
                if (activity.presenter.isScreenSharing) {
                    Toast.makeText(
                        activity.applicationContext,
                        activity.getString(R.string.common_aos_msg_can_not_share_image_while_screenshare),
                        Toast.LENGTH_LONG,
                    ).show()
                } else {
                    // Item order matters because GalleryPermissionCallback treats index 0 as video
                    // and any other index as photo.
                    MTKSelectionDialog()
                        .setTitleText(activity.getString(R.string.common_msg_select_media_type))
                        .setItems(
                            arrayOf(
                                activity.getString(R.string.common_text_video),
                                activity.getString(R.string.common_text_photo),
                            ),
                        )
                        .setSelectionBlock(GalleryPermissionCallback(activity))
                        .showWithContext(activity)
                }
                true
            }
            R.id.video_chat_messages -> {
                activity.presenter.onClickChat()
                true
            }
            R.id.video_chat_screen_share -> {
                if (activity.presenter.isScreenSharing) {
                    activity.presenter.onClickedStopScreenSharing(false)
                } else {
                    // The permission check is a suspend call, so it runs in a coroutine on
                    // KotlinUtils.scope. The click returns true before sharing actually starts.
                    KotlinUtils.scope.launch {
                        ScreenShareStarter(activity).start()
                    }
                }
                true
            }
            R.id.video_chat_shared_images -> {
                activity.showSharedFileList()
                true
            }
            R.id.video_chat_switch_camera -> {
                activity.presenter.onSwitchCamera()
                false
            }
            else -> false
        }
    }
}
