/*
 * Fills the request headers. User-code and project-name are added only when set, and app-system
 * and app-version come from Platform. KmmIdentityManager.setToySdkHeaders then adds its own
 * headers to the same builder.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.http.HeadersBuilder
import io.lorralor.sharedmodule.Platform

internal class KmmSurveyDataManagerSurveySectionHeaders(
    private val userCode: String?,
) : Function1<HeadersBuilder, Unit> {
    override fun invoke(headers: HeadersBuilder) {
        headers.run {
            userCode?.let {
                append("user-code", it)
            }
            KmmIdentityManager.campaignId?.let { append("project-name", it) }
            append("app-system", Platform.system)
            append("app-version", Platform.version)
            KmmIdentityManager.setToySdkHeaders(this)
        }
    }
}
