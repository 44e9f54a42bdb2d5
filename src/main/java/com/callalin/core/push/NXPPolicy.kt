package com.callalin.core.push

import com.callalin.core.session.model.NXToyTerm

/**
 * One user policy as the push server sends it: its title, its type (1 phone number, 2 e-mail, 4 ad push,
 * 5 night push), its agreement status, whether it is on, the terms it rests on and whether agreeing
 * or disagreeing shows a toast.
 */
class NXPPolicy {
    /**
     * type holds the codes listed above; other numbers pass through unchecked.
     */
    var type: Int = 0
    var title: String? = null
    var status: Int = 0
    var enable: Boolean = false
    var termsList: List<NXToyTerm>? = null
    var isAgreeToast: Int = 0
    var isDisagreeToast: Int = 0
}
