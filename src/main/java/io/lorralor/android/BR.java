package io.lorralor.android;

/**
 * The app's data-binding variable ids: the same set, in the same order, as the account SDK's
 * screens (com.callalin.platform.ui.BR), whose ids DataBinderMapperImpl's lookup lists.
 */
public class BR extends com.callalin.platform.ui.BR {
}
