/*
 * Sealed base for the type-4 home list holders, giving each the context and shared view model.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal sealed class NUIHomeType4ViewHolder(
    protected val context: Context,
    protected val viewModel: NUICommunityHomeType4ViewModel,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

}
