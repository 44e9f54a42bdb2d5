/*
 * Inflates the bullet layout into this LinearLayout at construction and keeps its label TextView,
 * which setLabel then writes to.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import io.lorralor.sdk.common.R

class MTKBulletLabel(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    var label: TextView? = null

    fun setLabel(text: String) {
        label?.text = text
    }

    init {
        inflate(context, R.layout.mtk_bullet_label, this)
        label = findViewById<View>(R.id.lorralor_patch_label) as TextView
    }
}
