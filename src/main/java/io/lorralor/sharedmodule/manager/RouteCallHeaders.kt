/*
 * Fills the request headers for a route call from the given user code and campaign id plus the
 * keys held by KmmIdentityManager.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders

internal class RouteCallHeaders(private val userCode: String?, private val campaignId: String?, private val needAuth: Boolean) : (HeadersBuilder) -> Unit {
    override fun invoke(hb: HeadersBuilder) {
        hb.apply {
            if (userCode != null)
                append("user-code", userCode)
            if (campaignId != null)
                // The campaign id is sent under the header name project-name.
                append("project-name", campaignId)
            KmmIdentityManager.clientKey?.let {
                append("X-Parse-Client-Key", it)
            }
            KmmIdentityManager.restAPIKey?.let{
                append("X-Parse-REST-API-Key", it)
            }
            KmmIdentityManager.applicationId?.let{
                append("X-Parse-Application-Id", it)
            }
            // The session token is added only when needAuth is true and a token is held; otherwise
            // the request is sent without it.
            if (needAuth) {
                KmmIdentityManager.sessionToken?.let{
                    append("X-Parse-Session-Token", it)
                }
            }
            // The extra headers come after the Parse keys, and a JSON Content-Type header is
            // always appended last.
            KmmIdentityManager.setToySdkHeaders(this)
            append(HttpHeaders.ContentType, "application/json")
        }
    }
}
