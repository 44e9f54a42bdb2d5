/*
 * Shows a guide screen of six images and two guide lines. After binding, it loads the six images
 * from a Korean or default set, chosen by the device language, and builds a two-line guide text. A
 * Next tap plays haptic feedback and navigates forward through the listener or, when there is
 * none, the host activity.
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
import io.lorralor.android.custom.widget.LorralorTextView
import io.lorralor.android.ui.mobileux.instruction.listener.OnNextClickListener
import io.lorralor.sdk.common.util.Util

import java.util.Locale

class TouchSettingFragment(private val listener: OnNextClickListener? = null) : Fragment() {

    @BindView(R.id.ivGuide01)
    lateinit var ivGuide01: ImageView
    @BindView(R.id.ivGuide02)
    lateinit var ivGuide02: ImageView
    @BindView(R.id.ivGuide03)
    lateinit var ivGuide03: ImageView
    @BindView(R.id.ivGuide04)
    lateinit var ivGuide04: ImageView
    @BindView(R.id.ivGuide05)
    lateinit var ivGuide05: ImageView
    @BindView(R.id.ivGuide06)
    lateinit var ivGuide06: ImageView
    @BindView(R.id.tvGuide)
    lateinit var tvGuide: LorralorTextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mobile_ux_touch_setting, container, false)
        // Binding here must come before onActivityCreated, which reads every lateinit view below.
        ButterKnife.bind(this@TouchSettingFragment, view)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // For example, a device set to Korean gets the _kr_ drawables 01 to 06. Any other
        // language, such as English, gets the plain 01 to 06 set.
        if(Locale.getDefault().language.equals(Locale.KOREAN.toString())) {
            ivGuide01.setImageResource(R.drawable.ic_mobileux_setting_guide_kr_01)
            ivGuide02.setImageResource(R.drawable.ic_mobileux_setting_guide_kr_02)
            ivGuide03.setImageResource(R.drawable.ic_mobileux_setting_guide_kr_03)
            ivGuide04.setImageResource(R.drawable.ic_mobileux_setting_guide_kr_04)
            ivGuide05.setImageResource(R.drawable.ic_mobileux_setting_guide_kr_05)
            ivGuide06.setImageResource(R.drawable.ic_mobileux_setting_guide_kr_06)
        } else {
            ivGuide01.setImageResource(R.drawable.ic_mobileux_setting_guide_01)
            ivGuide02.setImageResource(R.drawable.ic_mobileux_setting_guide_02)
            ivGuide03.setImageResource(R.drawable.ic_mobileux_setting_guide_03)
            ivGuide04.setImageResource(R.drawable.ic_mobileux_setting_guide_04)
            ivGuide05.setImageResource(R.drawable.ic_mobileux_setting_guide_05)
            ivGuide06.setImageResource(R.drawable.ic_mobileux_setting_guide_06)
        }

        // Each line gets a marker character and a space in front. The two lines are then joined by
        // a newline so they show as separate lines in the one text view.
        val guideFirst = "\u2219 "+resources.getString(R.string.common_msg_how_to_set_display_touch)
        val guideSecond = "\u2219 "+resources.getString(R.string.common_msg_how_to_turn_on_developer_option)
        tvGuide.text = guideFirst+"\n"+guideSecond
    }

    @OnClick(R.id.btnNext)
    fun onClickNext(view: View) {
        // A host activity that does not implement OnNextClickListener makes this cast throw when
        // the fragment has no listener.
        Util.addHaptic(view)
        (listener ?: requireActivity() as OnNextClickListener).navigateForward(true)
    }

    companion object {

    }
}
