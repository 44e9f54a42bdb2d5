package com.callalin.platform.ui.base

import com.callalin.platform.ui.model.NUIError

/**
 * Where an [NUIFragment] hands its one result: success with a value, or failure with an error.
 */
interface NUIFragmentCallback {
    /**
     * result is non-null and untyped, so the receiver must know what to cast it to.
     */
    fun onSuccess(result: Any)

    fun onFailure(error: NUIError)
}
