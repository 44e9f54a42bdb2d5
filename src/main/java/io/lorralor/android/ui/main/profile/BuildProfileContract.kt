package io.lorralor.android.ui.main.profile

/**
 * View declares no members, so any class can serve as the view.
 */
interface BuildProfileContract {
    interface View {
    }
}
