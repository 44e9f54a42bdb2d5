/*
 * Holds the reply for a user's consent state, with error fields passed to the base result and its
 * data in a nested set.
 */
package kr.co.callalin.npaccount.board.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

class NXPUserConsentStateResult @JvmOverloads constructor(
    errorCode: Int = 0,
    errorText: String? = null,
    errorDetail: String? = null
) : NXToyResult(errorCode, errorText, errorDetail) {
    inner class ResultSet : NXClassInfo() {
        var agreementStatus: Int = 0
        var agreedAt: String = ""
    }
    /**
     * Starts with defaults: status 0 and an empty time.
     */
    var result: ResultSet = ResultSet()
}
