/*
 * Declares an empty class with no members, state or behavior.
 */
package com.callalin.platform.ui.auth.util

class NUILoginUtilKtExternalSyntheticApiModelOutline0
