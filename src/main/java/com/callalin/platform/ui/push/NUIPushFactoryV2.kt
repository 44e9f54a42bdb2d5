package com.callalin.platform.ui.push

import com.callalin.platform.ui.push.interfaces.NUIPushFactory
import com.callalin.platform.ui.push.interfaces.NUIPushMenu
import com.callalin.platform.ui.push.interfaces.NUIPushService
import com.callalin.platform.ui.push.interfaces.NUIPushSetting

/**
 * The push server's second API: its service, its policy setting and the settings screen.
 */
class NUIPushFactoryV2 : NUIPushFactory {
    /**
     * Each call returns a new instance; the service, setting and menu share no state.
     */
    override fun createService(): NUIPushService = NUIPushServiceImplV2()

    override fun createSetting(): NUIPushSetting = NUIPushSettingImplV2()

    override fun createMenu(): NUIPushMenu = NUIPushMenuImplV2()
}
