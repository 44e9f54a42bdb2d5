package com.callalin.platform.ui.store

/**
 * Runs [transform] on a success and answers its result; a failure is passed on as it is.
 */
internal inline fun <T, R> Result<T>.flatMapOnSuccess(transform: (T) -> Result<R>): Result<R> =
    fold(onSuccess = { transform(it) }, onFailure = { Result.failure(it) })
