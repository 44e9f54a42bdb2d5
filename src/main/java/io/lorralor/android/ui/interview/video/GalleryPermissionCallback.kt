/*
 * Receives the index chosen in the media-type dialog and opens the gallery for that media type
 * once the matching access permission check returns true.
 */
package io.lorralor.android.ui.interview.video

import io.lorralor.sharedmodule.utils.KmmPermissionManger

class GalleryPermissionCallback(private val activity: MTKVideoInterviewActivity) : (Int) -> Unit {
    override fun invoke(selectedIndex: Int) {
        // Index 0 selects video. Every other index, including unexpected ones, takes the photo
        // path.
        when (selectedIndex) {
            0 -> {
                // A false result ends the call without opening the gallery. The same request code
                // goes to both the permission check and the gallery call.
                if (KmmPermissionManger.getVideoAccessPermission(
                        activity,
                        MTKVideoInterviewActivity.REQUEST_SHARED_VIDEO,
                    )
                ) {
                    activity.startAccessGallery(MTKVideoInterviewActivity.REQUEST_SHARED_VIDEO)
                }
            }
            else -> {
                if (KmmPermissionManger.getPhotoAccessPermission(
                        activity,
                        MTKVideoInterviewActivity.REQUEST_SHARED_IMAGE,
                    )
                ) {
                    activity.startAccessGallery(MTKVideoInterviewActivity.REQUEST_SHARED_IMAGE)
                }
            }
        }
    }
}
