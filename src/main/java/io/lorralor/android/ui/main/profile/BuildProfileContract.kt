package io.lorralor.android.ui.main.profile

/**
 * The build-profile screen shows and hides its loading indicator.
 */
interface BuildProfileContract {
    interface View {
        fun showLoadingIndicator()
        fun hideLoadingIndicator()
    }
}
