/*
 * Callback that receives the outcome of a parental identity verification.
 */
package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.auth.result.NPVerifyParentalIdentityResult

interface NPVerifyParentalIdentityListener {
    fun onResult(result: NPVerifyParentalIdentityResult)
}
