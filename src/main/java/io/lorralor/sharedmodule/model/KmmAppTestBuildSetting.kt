/*
 * Holds a serializable test-build record and decides whether its build can be downloaded on the
 * running platform. appDownloadable checks the downloadAvailable flag, then whether appTypes lists
 * the value of Platform.system, then installationFileReady's check for a non-blank installation
 * URL for that platform. When requiredSessionInfo is present, its end time alone gives the final
 * answer. equals, hashCode and toString cover all thirteen constructor properties.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.datetime.Clock
import kotlinx.serialization.Serializable

@Serializable
class KmmAppTestBuildSetting(
    val campaign: KmmCampaign? = null,
    private val downloadAvailable: Boolean = false,
    val testURL: String? = null,
    private val appTypes: List<String>? = null,
    private val appSize: Map<String, String>? = null,
    val requiredSessionInfo: _RequiredSessionInfo? = null,
    private val appIconURL: String? = null,
    val aosAppIconURL: String? = null,
    val customName: String? = null,
    val originalAppName: String? = null,
    val customNameAndroid: String? = null,
    val originalAppNameAndroid: String? = null,
    private val installationFileURL: _InstallationFileURL? = null
) : KmmParseObject() {

    fun installationFileReady(): Boolean {
        // Only the values "ios" and "android" are recognized, and any other platform gives false;
        // a null installationFileURL also gives false through the safe call.
        return when (Platform.system) {
            "ios" -> !installationFileURL?.ios.isNullOrBlank()
            "android" -> !installationFileURL?.android.isNullOrBlank()
            else -> false
        }
    }

    fun appDownloadable(): Boolean {
        if (!downloadAvailable) {
            return false
        }
        // A null appTypes makes the safe call yield null, and comparing with true treats that the
        // same as the platform being absent.
        if (appTypes?.contains(Platform.system) != true) {
            return false
        }
        if (!installationFileReady()) {
            return false
        }
        // When session info exists, its result is returned directly and the Android check below is
        // never reached. For example, an endTime of 5000 ms becomes 5 s, so the build is
        // downloadable only while the current epoch second is below 5. Integer division drops any
        // sub-second remainder, and an endTime of zero or less always gives false.
        if (requiredSessionInfo != null) {
            return with(requiredSessionInfo) {
                // endTime is in milliseconds, compared against the current time in seconds
                endTime > 0 && Clock.System.now().epochSeconds < (endTime / 1000)
            }
        }

        if (Platform.system == "android") {
            if (installationFileURL?.android.isNullOrEmpty()) {
                return false
            }
        }

        return true
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KmmAppTestBuildSetting) return false
        if (campaign != other.campaign) return false
        if (downloadAvailable != other.downloadAvailable) return false
        if (testURL != other.testURL) return false
        if (appTypes != other.appTypes) return false
        if (appSize != other.appSize) return false
        if (requiredSessionInfo != other.requiredSessionInfo) return false
        if (appIconURL != other.appIconURL) return false
        if (aosAppIconURL != other.aosAppIconURL) return false
        if (customName != other.customName) return false
        if (originalAppName != other.originalAppName) return false
        if (customNameAndroid != other.customNameAndroid) return false
        if (originalAppNameAndroid != other.originalAppNameAndroid) return false
        if (installationFileURL != other.installationFileURL) return false
        return true
    }

    /**
     * Kotlin's hashCode on a nullable value returns 0 for null. Fields are mixed with the factor
     * 31 in the same order that equals compares them, so equal objects get equal hashes.
     */
    override fun hashCode(): Int {
        var result = campaign.hashCode()
        result = 31 * result + downloadAvailable.hashCode()
        result = 31 * result + testURL.hashCode()
        result = 31 * result + appTypes.hashCode()
        result = 31 * result + appSize.hashCode()
        result = 31 * result + requiredSessionInfo.hashCode()
        result = 31 * result + appIconURL.hashCode()
        result = 31 * result + aosAppIconURL.hashCode()
        result = 31 * result + customName.hashCode()
        result = 31 * result + originalAppName.hashCode()
        result = 31 * result + customNameAndroid.hashCode()
        result = 31 * result + originalAppNameAndroid.hashCode()
        result = 31 * result + installationFileURL.hashCode()
        return result
    }

    /**
     * Includes the private properties, so the output shows every value that equals compares.
     */
    override fun toString(): String {
        return "KmmAppTestBuildSetting(campaign=$campaign, downloadAvailable=$downloadAvailable, testURL=$testURL, appTypes=$appTypes, appSize=$appSize, requiredSessionInfo=$requiredSessionInfo, appIconURL=$appIconURL, aosAppIconURL=$aosAppIconURL, customName=$customName, originalAppName=$originalAppName, customNameAndroid=$customNameAndroid, originalAppNameAndroid=$originalAppNameAndroid, installationFileURL=$installationFileURL)"
    }
}
