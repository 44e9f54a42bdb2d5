package com.callalin.platform.ui.push.model

/**
 * How a push is shown; [StyleType.type] is the number the push server sends.
 */
class NUINotificationStyleInfo(val styleType: StyleType) {
    enum class StyleType(val type: Int) {
        Normal(0), Image(1), GIF(2), Video(3), Banner(4);

        /**
         * A null or unknown number reads as Normal.
         */
        companion object {
            @JvmStatic
            fun from(type: Int?): StyleType = entries.firstOrNull { it.type == type } ?: Normal
        }
    }
}

/**
 * The picture of an image, video or banner push.
 */
class NUINotificationImageInfo(val imgUrl: String)
