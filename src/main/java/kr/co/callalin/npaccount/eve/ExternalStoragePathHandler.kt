/*
 * Serves files from one directory to a WebView asset loader, resolving each requested path and
 * refusing any that lands outside that directory. An empty response, with no type, encoding or
 * data, is returned when the directory is null, the path escapes, or opening the file fails.
 */
package kr.co.callalin.npaccount.eve

import android.webkit.WebResourceResponse

import androidx.webkit.WebViewAssetLoader

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.URLConnection

/**
 * Helper class for sending files situated in external storage to the WebView.
 */
internal class ExternalStoragePathHandler
/**
 * Creates PathHandler for external storage.
 */(
    private val directory: File?
) : WebViewAssetLoader.PathHandler {

    override fun handle(path: String): WebResourceResponse {
        try {
            directory?.let {
                val directoryPath = it.canonicalPath
                var file = File(directoryPath, path)
                // Canonicalizing resolves ".." segments and symlinks, so "../x" cannot pass the
                // prefix check.
                file = File(file.canonicalPath)
                // Only serve files that resolve inside the directory
                val prefix = if (directoryPath.endsWith(File.separator)) directoryPath else directoryPath + File.separator
                if (!file.path.startsWith(prefix)) {
                    return WebResourceResponse(null, null, null)
                }
                // A missing or unreadable file throws an IOException subclass, caught below.
                val stream = FileInputStream(file)
                return WebResourceResponse(
                    URLConnection.guessContentTypeFromName(path) ?: "text/plain",
                    null,
                    stream
                )
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return WebResourceResponse(null, null, null)
    }
}
