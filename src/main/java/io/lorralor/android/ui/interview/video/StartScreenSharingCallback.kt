/*
 * An empty MediaProjection callback that overrides none of the base methods.
 */
package io.lorralor.android.ui.interview.video

import android.media.projection.MediaProjection

internal class StartScreenSharingCallback : MediaProjection.Callback()
