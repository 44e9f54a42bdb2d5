/*
 * Shows the do-not-disturb setup step. After the layout is inflated and bound, it picks a Korean
 * or default guide image from the device language and fills in the guide text. A Next tap plays
 * haptic feedback and asks the listener to navigate forward.
 */
package io.lorralor.android.ui.mobileux.instruction.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import io.lorralor.android.R
import io.lorralor.android.ui.mobileux.instruction.listener.OnNextClickListener
import io.lorralor.sdk.common.custom.widget.LorralorTextView
import io.lorralor.sdk.common.util.Util

import java.util.Locale

/**
 * The listener arrives through the constructor; a fragment recreated by the system without it hands
 * its taps to its activity.
 */
class DisturbSettingFragment(private val listener: OnNextClickListener? = null) : Fragment() {

    @BindView(R.id.ivDoNotDisturb)
    lateinit var ivDoNotDisturb: ImageView
    @BindView(R.id.tvGuide)
    lateinit var tvGuide: LorralorTextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mobile_ux_disturb_setting, container, false)
        // Views must be bound here, before onActivityCreated runs, because that method uses the
        // lateinit views.
        ButterKnife.bind(this@DisturbSettingFragment, view)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Only a default language whose code equals that of Locale.KOREAN selects the Korean
        // image. Every other language falls back to the default image.
        ivDoNotDisturb.setImageResource(if(Locale.getDefault().language.equals(Locale.KOREAN.toString())) R.drawable.ic_mobileux_setting_disturb_kr else R.drawable.ic_mobileux_setting_disturb)
        tvGuide.text = "\u2219 "+requireContext().getString(R.string.common_msg_do_not_disturb_guide)
    }

    @OnClick(R.id.btnNext)
    fun onClickNext(view: View) {
        // With no constructor listener, the host activity must implement OnNextClickListener, or
        // the cast throws on tap.
        Util.addHaptic(view)
        (listener ?: requireActivity() as OnNextClickListener).navigateForward(true)
    }

    companion object {

    }
}
