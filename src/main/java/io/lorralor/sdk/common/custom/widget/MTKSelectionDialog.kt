/*
 * List-picking dialog fragment that is configured through chained setters for the title, the items
 * and a selection callback before it is shown. onCreateDialog turns those fields into an
 * AlertDialog item list, and a tap invokes the callback with the item's index after a haptic cue.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import io.lorralor.sdk.common.util.Util

@Suppress("LocalVariableName")
class MTKSelectionDialog : DialogFragment() {

    private var _title: String? = null
    private var _items: Array<String>? = null
    private var _selectionBlock: ((Int) -> Unit)? = null

    /**
     * Rebuilt by the system (a rotation, a restored process), the popup has none of its texts and
     * blocks, so it closes instead of showing empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an attached activity no dialog can be built, so the method throws.
        return activity?.let {
            AlertDialog.Builder(it)
                .setTitle(_title)
                .setItems(_items) { d, which ->
                    Util.addHaptic((d as AlertDialog).listView)
                    // which is the zero-based index into _items, and the AlertDialog closes itself
                    // after an item is tapped.
                    _selectionBlock?.invoke(which)
                }
                .create()
        } ?: throw IllegalAccessException("need")
    }

    fun setTitleText(title: String): MTKSelectionDialog {
        this._title = title
        return this
    }

    fun setItems(items: Array<String>): MTKSelectionDialog {
        _items = items
        return this
    }

    fun setSelectionBlock(block: (Int) -> Unit): MTKSelectionDialog {
        _selectionBlock = block
        return this
    }

    fun showWithContext(context: Context) {
        // The context must be a FragmentActivity, otherwise the cast throws.
        val manager: FragmentManager = (context as FragmentActivity).supportFragmentManager
        this.show(manager, "")
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // adds the fragment directly and commits allowing state loss instead of calling super.show
        val ft: FragmentTransaction = manager.beginTransaction()
        ft.add(this, tag)
        // Allowing state loss lets the dialog be added even after the activity has saved its
        // state, where a plain commit would throw.
        ft.commitAllowingStateLoss()
    }
}
