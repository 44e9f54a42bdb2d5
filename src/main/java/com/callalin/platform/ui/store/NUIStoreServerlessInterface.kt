package com.callalin.platform.ui.store

interface NUIStoreServerlessInterface {

    /**
     * After the delivery of products is completed, Finish transaction
     *
     * @param stampToken stamp token or transaction id - store transaction identifier
     * @return Result Unit or failure with error
     */
    suspend fun finish(stampToken: String): Result<Unit>

}
