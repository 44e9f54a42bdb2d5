/*
 * Shows a static instruction screen whose only behaviour is the Next button. A tap plays haptic
 * feedback and calls navigateForward(true) on the constructor listener, or on the host activity
 * when the fragment was built without a listener.
 */
package io.lorralor.android.ui.mobileux.instruction.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import butterknife.ButterKnife
import butterknife.OnClick

import io.lorralor.android.R
import io.lorralor.android.ui.mobileux.instruction.listener.OnNextClickListener
import io.lorralor.sdk.common.util.Util

class InstructionFragment(private val listener: OnNextClickListener? = null) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mobile_ux_instruction, container, false)
        ButterKnife.bind(this@InstructionFragment, view)

        return view
    }

    @OnClick(R.id.btnNext)
    fun onClickNext(view: View) {
        // The fallback casts the activity, so a host that does not implement OnNextClickListener
        // makes the tap throw.
        Util.addHaptic(view)
        (listener ?: requireActivity() as OnNextClickListener).navigateForward(true)
    }
}
