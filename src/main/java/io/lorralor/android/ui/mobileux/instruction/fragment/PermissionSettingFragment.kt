/*
 * Guides the user through granting screen-overlay access and then runtime permissions before
 * moving on. A Next tap first checks overlay access. If access is missing, a popup leads to the
 * system overlay settings for this app. The result returns through onActivityResult, which checks
 * again and then either requests permissions or reopens those settings. Once overlays are allowed,
 * TedPermission requests audio recording and external storage, and only a full grant calls
 * navigateForward(true).
 */
package io.lorralor.android.ui.mobileux.instruction.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.Fragment

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.normal.TedPermission

import io.lorralor.android.R
import io.lorralor.android.ui.mobileux.instruction.listener.OnNextClickListener
import io.lorralor.android.util.PermissionUtil
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.custom.widget.LorralorTextView
import io.lorralor.sdk.common.util.Util

class PermissionSettingFragment(private val listener: OnNextClickListener? = null) : Fragment() {

    @BindView(R.id.btnNext)
    lateinit var btnNext: MTKConfirmButton
    @BindView(R.id.tvGuide)
    lateinit var tvGuide: LorralorTextView

    /**
     * Shared by every requestPermissions call. A denial is ignored, so the user stays on this step
     * and can tap Next again.
     */
    private val permissionListener = object: PermissionListener {
        override fun onPermissionGranted() {
            (listener ?: requireActivity() as OnNextClickListener).navigateForward(true)
        }

        override fun onPermissionDenied(deniedPermissions: MutableList<String>?) {}
    }
    /**
     * The same array also goes to PermissionUtil to build the rationale text, so the requested
     * permissions and the text stay in step.
     */
    private val perms =  arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mobile_ux_permission_setting, container, false)
        ButterKnife.bind(this@PermissionSettingFragment, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        tvGuide.text = "\u2219 "+requireContext().getString(R.string.common_msg_how_to_allow_required_permission)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_DRAW_OVERLAY) {
            if (canDrawOverlays()) {
                requestPermissions()
            } else {
                // Relaunches the settings screen directly, without the explaining popup, each time
                // access is still missing on return.
                startActivityForResult(getOverlayIntent(), REQUEST_CODE_DRAW_OVERLAY)
            }
        }
    }

    /**
     * Returns true when the platform reports overlay access. Otherwise, on API 26 and above, the
     * result depends on whether a test overlay can be added and removed; below 26 it is false.
     */
    private fun canDrawOverlays(): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        if (Settings.canDrawOverlays(context)) {
            return true
        }
        // Otherwise probe by adding and removing a test overlay view
        if (sdkInt >= Build.VERSION_CODES.O) {
            try {
                // A null context, or a service that is not a WindowManager, ends the probe with
                // false.
                val mgr: WindowManager? = context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
                        ?: return false
                val viewToAdd = View(context)
                val params = WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSPARENT
                )
                viewToAdd.layoutParams = params
                // Adding a TYPE_APPLICATION_OVERLAY window throws without overlay access, and the
                // catch turns that into false. The view is removed at once, so nothing stays on
                // screen.
                mgr?.addView(viewToAdd, params)
                mgr?.removeView(viewToAdd)

                return true
            } catch (e: Exception) {
                return false
            }
        }
        return false
    }

    @OnClick(R.id.btnNext)
    fun onClickSetPermission(view: View) {
        Util.addHaptic(view)
        requestOverlayPermission()
    }

    private fun requestOverlayPermission() {
        if(canDrawOverlays()) {
            requestPermissions()
        } else {
            // Only the popup's confirm action opens the settings. Nothing else in this flow starts
            // the settings screen from here.
            MTKPopup()
                    .setBodyText(requireContext().getString(R.string.common_text_screen_overlay_permission))
                    .setConfirmBlock {
                        startActivityForResult(getOverlayIntent(), REQUEST_CODE_DRAW_OVERLAY)
                    }.showWithContext(requireContext())
        }
    }

    private fun requestPermissions() {
        // The outcome goes to permissionListener, whose grant callback alone moves the flow
        // forward.
        TedPermission.create()
                .setPermissionListener(permissionListener)
                .setPermissions(*perms)
                .setRationaleTitle(R.string.common_text_permissions_required)
                .setRationaleMessage(PermissionUtil.getRationaleMessage(requireContext(), perms.toList()))
                .setRationaleConfirmText(R.string.common_text_ok)
                .setDeniedTitle(R.string.common_text_permissions_required)
                .setDeniedMessage(R.string.common_msg_allow_access_following)
                .setDeniedCloseButtonText(R.string.common_text_do_not_allow)
                .setGotoSettingButtonText(R.string.common_text_ok)
                .check()
    }

    private fun getOverlayIntent(): Intent {
        val intent = Intent()
        intent.action = Settings.ACTION_MANAGE_OVERLAY_PERMISSION
        // The package URI makes the settings screen open on this app's own entry.
        intent.data = Uri.fromParts("package", requireContext().packageName, null)
        return intent
    }

    companion object {
        /**
         * Used only to match the overlay settings result in onActivityResult.
         */
        private const val REQUEST_CODE_DRAW_OVERLAY = 13239
    }
}
