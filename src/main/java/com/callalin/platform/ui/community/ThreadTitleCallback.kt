/*
 * Refreshes the thread list title bar whenever an observed property changes, whatever its id. It
 * always copies the last page into the binding. A positive subBoardId shows the sub board title
 * with its go-board and back buttons and hides the page controls. Otherwise it shows the home
 * title and the page controls.
 */
package com.callalin.platform.ui.community

import android.content.Context
import androidx.core.view.isVisible
import androidx.databinding.Observable
import com.callalin.platform.ui.R
import com.callalin.platform.ui.databinding.NuiCommunityThreadTitleViewLightBinding
import com.callalin.platform.ui.util.NUILocaleManager

internal class ThreadTitleCallback(
    private val binding: NuiCommunityThreadTitleViewLightBinding,
    private val viewModel: NUICommunityHomeType4ViewModel,
    private val context: Context
) :
    Observable.OnPropertyChangedCallback() {
    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        binding.lastPage = viewModel.getLastPage()
        if (viewModel.subBoardId.get() > 0) {
            // An empty title, which includes null because the getter turns it into an empty
            // string, falls back to the default board title.
            binding.titleText.text = viewModel.subBoardTitle.takeUnless { it.isNullOrEmpty() }
                ?: NUILocaleManager.getString(
                    context,
                    R.string.npres_community_default_board_title
                )
            binding.btnGoBoard.isVisible = true
            binding.pageControllerLayout.isVisible = false
            binding.btnBackBoard.isVisible = true
        } else {
            binding.titleText.text = NUILocaleManager.getString(
                context,
                R.string.npres_community_title_text_type4
            )
            binding.btnGoBoard.isVisible = false
            binding.pageControllerLayout.isVisible = true
            binding.btnBackBoard.isVisible = false
        }
    }
}
