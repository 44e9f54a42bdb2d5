/*
 * Uploads local files in parts to upload URLs the server hands out. uploadFilesToS3 first sums the
 * file sizes. It then asks the server for one upload entry per path, sending each file's part
 * count. It pairs those entries with the paths by position and uploads the files one after another
 * through uploadChunkedFile, which PUTs each part and records its ETag. A single running byte
 * counter feeds progress across all files.
 */
package io.lorralor.sharedmodule.utils

import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import kotlin.math.ceil
import okio.Path.Companion.toPath
import okio.buffer
import okio.use

object KmmUploader {
    private val fileSystem = KmmUploaderHelper.defaultFileSystem
    /**
     * Chosen once, when the object is first initialized; test system types use the apptest
     * endpoint.
     */
    private val uploadPath: String = when(KmmIdentityManager.systemType) {
        KmmSystemType.APP_TEST_SDK, KmmSystemType.APP_TEST_PATCHER -> "api/apptest/getUploadUrls"
        else -> "api/getUploadUrls"
    }

    private suspend fun uploadChunkedFile(
        path: String,
        uploadUrls: List<String>,
        onProgress: (Long) -> Unit,
    ): List<Map<String, Any?>> {
        val parts = mutableListOf<Map<String, Any?>>()
        fileSystem.source(path.toPath()).buffer().use { source ->
            uploadUrls.forEachIndexed { index, url ->
                // Each part is 5 MiB; the last one takes whatever is left.
                val byteArray = if (source.request(5_242_880L)) {
                    source.readByteArray(5_242_880L)
                } else {
                    source.readByteArray()
                }

                // Parts go out one at a time, in URL order, from the same open source.
                val response = Platform.httpClient().put(url) {
                    setBody(byteArray)
                }
                // Reports only this part's size; the caller's lambda adds it to the running total.
                onProgress(byteArray.size.toLong())

                // PartNumber is 1-based; the ETag is null if the response lacks that header.
                parts.add(mapOf(
                        "ETag" to response.headers["ETag"],
                        "PartNumber" to index + 1,
                    )
                )
            }
        }

        return parts
    }

    suspend fun uploadFilesToS3(
        paths: List<String>,
        type: String,
        isSecure: Boolean = false,
        onUploadProgress: (Long, Long?) -> Unit = { _, _ -> },
    ): List<Map<String, Any>> {
        val totalSize = getTotalFileSize(paths)
        var currentSize = 0L
        // currentSize is shared across every file, so progress climbs continuously through the
        // whole batch.
        val onProgress: (Long) -> Unit = { size ->
            currentSize += size
            onUploadProgress(currentSize, totalSize)
        }

        // zip pairs entries with paths by index and drops any surplus on either side, so the
        // server's list must follow the order of paths.
        return getUploadInfoList(paths, type, isSecure).zip(paths).map { (uploadInfo, path) ->
            mapOf(
                "uploadId" to uploadInfo.uploadId,
                "key" to uploadInfo.key,
                "parts" to uploadChunkedFile(path, uploadInfo.urls, onProgress),
                "isSecure" to isSecure
            )
        }.also {
            // Sent after all uploads finish, so callers always see completion reported.
            onUploadProgress(totalSize, totalSize)
        }
    }

    /**
     * A null path yields an empty list and thus a null result.
     */
    suspend fun uploadFileToS3(
        path: String?,
        type: String,
        isSecure: Boolean = false,
        onUploadProgress: (Long, Long?) -> Unit = { _, _ -> },
    ) = uploadFilesToS3(listOfNotNull(path), type, isSecure, onUploadProgress).firstOrNull()

    private fun getTotalFileSize(paths: List<String>): Long = paths.map { getFileSize(it) }.sum()

    private suspend fun getUploadInfoList(paths: List<String>, type: String, isSecure: Boolean): List<UploadInfo> {
        // A null server result becomes an empty list, so nothing is uploaded.
        return ((KmmNetworkManager.routeCall(
            uploadPath,
            mapOf(
                "filesInfo" to paths.map { mapOf(
                    "fileName" to it,
                    "partCounts" to getFilePartCounts(it))
                },
                "type" to type,
                "isSecure" to isSecure
            ),
            true
        ) ?: listOf<Any>()) as List<Map<String, Any>>).map { UploadInfo(it) }
    }

    /**
     * A 12 MiB file gives 2.4, rounded up to 3 parts; an empty file gives 0.
     */
    private fun getFilePartCounts(filePath: String): Int = ceil(getFileSize(filePath).toDouble() / 5_242_880L).toInt()
    private fun getFileSize(filePath: String): Long = fileSystem.metadata(filePath.toPath()).size ?: 0L
}
