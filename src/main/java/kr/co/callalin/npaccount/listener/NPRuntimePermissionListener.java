package kr.co.callalin.npaccount.listener;

/**
 * Told the answer to a runtime permission request.
 */
public interface NPRuntimePermissionListener {
    /**
     * Same arguments as Activity.onRequestPermissionsResult; grantResults lines up with
     * permissions by index.
     */
    void onResult(int requestCode, String[] permissions, int[] grantResults);
}
