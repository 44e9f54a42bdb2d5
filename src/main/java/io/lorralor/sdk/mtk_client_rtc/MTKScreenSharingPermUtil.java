package io.lorralor.sdk.mtk_client_rtc;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Screen sharing asks for the microphone permission first, then for the system's screen capture
 * consent; the activity gets the consent in onActivityResult under requestCode.
 */
public class MTKScreenSharingPermUtil {

    /**
     * Returns true only if already granted; otherwise it asks, and the answer arrives under
     * requestCode in onRequestPermissionsResult.
     */
    public static boolean checkPermissions(Activity activity, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
        return false;
    }

    public static void startScreenCapture(Activity activity, int requestCode, MediaProjectionManager mediaProjectionManager) {
        // The result Intent is what makeScreenPublisher takes as its data.
        activity.startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), requestCode);
    }
}
