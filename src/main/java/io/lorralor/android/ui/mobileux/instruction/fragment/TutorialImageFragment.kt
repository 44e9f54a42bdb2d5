/*
 * Shows one tutorial image per page. create puts the page position into the fragment's arguments,
 * and onCreateView reads it back to choose which GIF to load into the image view, while a progress
 * bar reflects the load.
 */
package io.lorralor.android.ui.mobileux.instruction.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import io.lorralor.android.R
import io.lorralor.sdk.common.util.ImageLoader

class TutorialImageFragment : Fragment() {

    companion object {
        private var instances: ArrayList<TutorialImageFragment>? = null
        fun create(position: Int): TutorialImageFragment {
            if (instances == null) {
                instances = arrayListOf<TutorialImageFragment>()
            }

            val fragment = TutorialImageFragment()
            val bundle = Bundle()
            // Keeping the position in arguments rather than a field lets it survive when the
            // framework recreates the fragment.
            bundle.putInt("position", position)
            fragment.arguments = bundle
            instances!!.add(fragment)

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.item_mobile_ux_tutorial, container, false)
        val ivTutorial = rootView.findViewById<ImageView>(R.id.iv_tutorial)
        val pbProgress = rootView.findViewById<ProgressBar>(R.id.pb_progress)

        // The image number is the position plus one after a fixed leading zero, so position 0
        // loads tutorial_01 and position 2 loads tutorial_03. The first callback shows the
        // progress bar and the other two hide it.
        ImageLoader.get(requireContext()).load(
            "https://dev.tutorial-host.example/image/mobile-ux/tutorial_0${requireArguments().getInt("position") + 1}.gif",
            ivTutorial!!,
            { pbProgress.visibility = View.VISIBLE },
            { pbProgress.visibility = View.GONE },
            { pbProgress.visibility = View.GONE }
        )

        return rootView
    }

}
