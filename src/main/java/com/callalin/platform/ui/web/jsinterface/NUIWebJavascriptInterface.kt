package com.callalin.platform.ui.web.jsinterface

/**
 * An object that a web screen exposes to its page's JavaScript under [name]; its
 * @JavascriptInterface methods are what the page can call.
 */
interface NUIWebJavascriptInterface {
    /**
     * The page reaches the object by this name, so it must be a valid JavaScript identifier.
     */
    val name: String
}
