/*
 * Returns a string resource in a requested locale. It builds a separate Resources object from the
 * app assets, the default display's metrics and a Configuration carrying that locale, so the
 * context's own configuration is not changed.
 */
package com.callalin.platform.ui.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.annotation.StringRes
import java.util.Locale

/**
 * 번역 리소스에서 텍스트를 가져오기 위한 클래스
 */
object NUILocalizedString {

    /**
     * 언어 코드를 기반한 텍스트 반환. localeCode 가 유효하지 않으면 디바이스 로케일을 기반으로 텍스트를 가져옴
     */
    fun getText(context: Context, localeCode: String?, @StringRes strResourceID: Int): String {
        if (strResourceID == 0) {
            return ""
        }
        val locale = if (localeCode.isNullOrEmpty()) Locale.getDefault().toString() else localeCode
        val configuration = Configuration()

        // A code with an underscore is split into language and country, so "en_US" becomes
        // Locale("en", "US"). A code without one, such as "ja", is used as the language alone.
        if (locale.contains("_")) {
            val split = locale.split(Regex("_")).dropLastWhile { it.isEmpty() }.toTypedArray()
            val firstLanguage = split[0]
            val secondLanguage = split[1]
            configuration.locale = Locale(firstLanguage, secondLanguage)
        } else {
            configuration.locale = Locale(locale)
        }

        // If the window manager has no default display, the metrics keep their default values.
        val metrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay?.getMetrics(
            metrics
        )
        val res = Resources(context.assets, metrics, configuration).getString(strResourceID)
        Resources(context.assets, metrics, context.resources.configuration) // TODO: context 의 resources 가져와야함
        return res
    }
}
