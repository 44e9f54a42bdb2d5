/*
 * Creates a new ChatsFragment on every call, as a no-argument factory.
 */
package io.lorralor.android.ui.main

import io.lorralor.android.ui.main.chat.ChatsFragment

internal object ChatsFragmentFactory : () -> ChatsFragment {
    override fun invoke(): ChatsFragment {
        return ChatsFragment()
    }
}
