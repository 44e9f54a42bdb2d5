/*
 * Sealed sign-in outcome: two cases carry a user-info ResultSet, Error carries a Throwable and
 * UserCanceled carries nothing, so a when over it can be exhaustive.
 */
package io.lorralor.android.manager

import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult

sealed class NEXONSignInResult {
    class AlreadyLoggedIn(val userInfo: NXToyUserInfoResult.ResultSet) : NEXONSignInResult()
    class EnteredLoggedIn(val userInfo: NXToyUserInfoResult.ResultSet) : NEXONSignInResult()
    class Error(val error: Throwable) : NEXONSignInResult()
    class UserCanceled : NEXONSignInResult()
}
