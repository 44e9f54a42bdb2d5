/*
 * Builds the login-session data for the current user. hasValidLoginSession collects the user id,
 * installation id, OS and login type, then fetches a provider token through getTokenFor and
 * returns the map through a suspended coroutine. The login type comes from PreferenceManager, or
 * is inferred once and stored. The Google helpers configure the same sign-in client whose cached
 * account getTokenFor reads.
 */
package io.lorralor.android.manager

import android.content.Context
import com.facebook.AccessToken
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.parse.ParseInstallation
import io.lorralor.android.R
import io.lorralor.android.model.User
import io.lorralor.android.util.AesAsset
import io.lorralor.sdk.common.manager.PreferenceManager
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class MTKLoginSessionManager {

    object Shared {

        /*
            각 provider 에 따른 accessToken 반환
            @param type: string, "email" | "facebook" | "google"
            @return string
        */
        private fun getTokenFor(type:String?, context: Context, callback: (String?) -> Unit) {

            when(type) {
                "facebook" -> {
                    var accessToken = AccessToken.getCurrentAccessToken()
                    // An expired Facebook token is treated the same as having no token.
                    if(accessToken == null || accessToken.isExpired)
                        accessToken = null
                    if (accessToken != null) {
                        callback(accessToken!!.token)
                    } else {
                        callback(null)
                    }
                    return
                }

                "google" -> {

                    // The idToken is requested by getGoogleSignInClient below; without that
                    // request the account carries no ID token.
                    val account = GoogleSignIn.getLastSignedInAccount(context)
                    // let returns the callback's Unit, so the elvis fallback runs only when
                    // account is null and the callback fires once.
                    account?.let {
                        callback(account.idToken)
                    } ?: callback(null)
                }

                "email" -> {

                    if(User.getCurrentUser() == null) {
                        callback(null)
                        return
                    }

                    // The token is the objectId, then "**", then epoch seconds; for example, id ab
                    // at 1000 s gives ab**1000, which is then AES-encrypted.
                    val token = User.getCurrentUser().objectId + "**" + (Date().time / 1000)
                    callback(AesAsset.getAesEncryptString(token))
                    return
                }

                else -> {
                    callback(null)
                    return
                }
            }
        }

        /*
            객체에 id, installationId, type, token, os 를 담아서 반환한다.
         */
        suspend fun hasValidLoginSession(context:Context):Map<String, String>? = suspendCoroutine { cont ->

            val userData = mutableMapOf<String, String>()

            // suspendCoroutine must be resumed exactly once; each early path returns right after
            // resuming, and getTokenFor calls its callback once, synchronously.
            val currentUser = User.getCurrentUser()
            // With no user the result is an empty map, not null; null comes only from a failed
            // token lookup.
            if(currentUser == null) {
                cont.resume(userData)
                return@suspendCoroutine
            }

            val localUserId = User.getCurrentUser().objectId
            userData["id"] = localUserId
            val installationId = ParseInstallation.getCurrentInstallation().installationId
            userData["installationId"] = installationId
            userData["os"] = "android"

            // Anonymous and BYOU sessions are returned without a token or a provider lookup.
            if(currentUser.isAnonymousUser) {
                userData["type"] = "anonymous"
                cont.resume(userData)
                return@suspendCoroutine
            } else if(currentUser.convertType == "BYOU") {
                userData["type"] = "BYOU"
                cont.resume(userData)
                return@suspendCoroutine
            }

            var loginType = PreferenceManager.getInstance(context).getLastLoginType()
            if(loginType == null) {
                // Without additional logins email is assumed; otherwise the provider whose local
                // credential and linked id are both present wins, checking Facebook first.
                if(currentUser.additionalLogins == null || currentUser.additionalLogins.isEmpty())
                    loginType = "email"
                else {
                    // This guess does not check expiry, so an expired Facebook token makes
                    // getTokenFor yield null and the whole call return null.
                    val accessToken = AccessToken.getCurrentAccessToken()
                    val account = GoogleSignIn.getLastSignedInAccount(context)
                    // Login Type not exists on data store, guess it!!
                    if(accessToken != null && currentUser.facebookId != null)
                        loginType = "facebook"
                    else if(account != null && currentUser.googleId != null)
                        loginType = "google"
                    else
                        loginType = "email"
                }

                // Set lastLoginType not to do it next time
                PreferenceManager.getInstance(context).setLastLoginType(loginType)
            }

            getTokenFor(loginType, context) {

                if(it != null) {
                    userData["token"] = it
                    // loginType is non-null here, because it came from preferences or was just
                    // assigned.
                    userData["type"] = loginType!!
                    cont.resume(userData)
                } else {
                    cont.resume(null)
                }
            }
        }

        fun getGoogleSignInClient(context: Context):GoogleSignInClient {
            // Requests an ID token for the client id stored in resources, plus the email scope.
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.resources.getString(R.string.google_oauth_client_id))
                .requestEmail()
                .build()
            return GoogleSignIn.getClient(context, gso)
        }

        fun googleLogout(context: Context) {
            // Signs out only when a cached account exists, and the returned Task is not awaited.
            if(GoogleSignIn.getLastSignedInAccount(context) != null)
                getGoogleSignInClient(context).signOut()
        }
    }
}
