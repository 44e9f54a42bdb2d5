/*
 * Supplies okio's system file system, which the uploader reads files through.
 */
package io.lorralor.sharedmodule.utils

import okio.FileSystem

object KmmUploaderHelper {
    val defaultFileSystem: FileSystem
        get() = FileSystem.SYSTEM
}
