package kr.co.callalin.toy.android.ui.auth.arena.migration

import android.view.View
import android.widget.TextView

/**
 * Shows an error text under the arena account screens' fields; with no text the view is hidden,
 * GONE when goneWhenEmpty (the layout closes up), else INVISIBLE.
 */
fun setErrorMessage(view: TextView, message: String?, goneWhenEmpty: Boolean) {
    view.text = message
    // An empty string hides the view just as null does; INVISIBLE keeps the space, so nothing
    // below moves.
    view.visibility = when {
        !message.isNullOrEmpty() -> View.VISIBLE
        goneWhenEmpty -> View.GONE
        else -> View.INVISIBLE
    }
}
