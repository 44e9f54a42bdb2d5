/*
 * View created in code that inflates its progress layout and shows an upload's progress as a whole
 * percentage.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import io.lorralor.sdk.common.databinding.MtkUploadProgressViewBinding
import io.lorralor.sdk.common.util.Util

class MTKUploadProgressView(context: Context) : ConstraintLayout(context, null) {

    val binding: MtkUploadProgressViewBinding

    init {
        val layoutInflater = LayoutInflater.from(context)
        binding = MtkUploadProgressViewBinding.inflate(layoutInflater, this, true)
        this.tag = 111234
    }

    fun setUploadProgress(progress: Long, total: Long) {
        Util.runOnMainThread {
            // The ratio is truncated, so 30 of 120 shows 25% and 1 of 3 shows 33%.
            binding.progressTextView.text = "${ ((progress.toFloat() / total) * 100).toInt() }%"
        }
    }
}
