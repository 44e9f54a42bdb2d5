package com.callalin.core_ktx.store

import com.callalin.core.preference.NXToyCommonPreferenceController

/**
 * The store's settings kept in the SDK's preferences.
 */
object NXPStorePreference {
    /**
     * Renaming this key orphans any license key already stored under the old name.
     */
    private const val KEY_ONE_STORE_LICENSE_KEY = "NXPStoreOneStoreLicenseKey"

    /** The license (public) key the stamp server gives for the second store's purchase checks. */
    @JvmStatic
    fun setLicenseKeyForOneStore(key: String) {
        // The key is stored in the preferences' cached-response slot under its own name and
        // overwrites any earlier value.
        NXToyCommonPreferenceController.getInstance().setCachedResponse(KEY_ONE_STORE_LICENSE_KEY, key)
    }

    @JvmStatic
    fun getLicenseKeyForOneStore(): String =
        NXToyCommonPreferenceController.getInstance().getCachedResponse(KEY_ONE_STORE_LICENSE_KEY)
}
