package com.callalin.platform.ui.store

/**
 * Something that holds callbacks or state until it is disposed.
 */
interface Disposable {
    /**
     * NUIStore.initialize disposes the previous client through this before it replaces it.
     */
    fun dispose()
}
