package com.callalin.platform.ui.push.interfaces

/**
 * Makes the parts of one push implementation.
 */
interface NUIPushFactory {
    /**
     * NUIPushFactoryV2 returns a new instance on each call.
     */
    fun createService(): NUIPushService

    fun createSetting(): NUIPushSetting

    fun createMenu(): NUIPushMenu
}
