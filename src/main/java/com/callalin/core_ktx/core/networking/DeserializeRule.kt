package com.callalin.core_ktx.core.networking

import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField

/**
 * The default error field names: errorCode, errorText, errorDetail (nothing to rename).
 */
internal class DeserializeRule : NXPCustomDeserializeField
