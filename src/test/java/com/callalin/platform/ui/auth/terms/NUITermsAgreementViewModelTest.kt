/*
 * Drives NUITermsAgreementViewModel against an AccountServerProcess that starts before each test
 * and closes after it. Setup signs in as a guest with a direct sign-in request and stores the
 * returned guid, member type and token in the session, so that later terms calls run as that user.
 * The test initializes the view model with a term list and polls the main looper until its
 * observable fields are set. It then checks which terms need consent and when all required ones
 * count as checked, agrees, and reads the agreements back from the server.
 */
package com.callalin.platform.ui.auth.terms

import android.app.Application
import android.os.Looper
import com.callalin.core.AccountServerProcess
import com.callalin.core.awaitResult
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The rich terms screen's view model, agreeing on the account server stand-in (stubs/account-server) as a guest. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUITermsAgreementViewModelTest {
    private lateinit var server: AccountServerProcess

    @Before
    fun signInOnTheStandIn() {
        // A new server per test, closed in `stopStandIn`, so no agreement state carries over
        // between tests.
        server = AccountServerProcess()
        // The cast fails if the request completes with anything other than a login result.
        val login = awaitResult {
            NXToyRequestPostman.getInstance().postRequest(
                NXToySignInRequest(NXToySessionManager.getInstance().authRequestCredential, null, "PASSWORD".toCharArray(),
                    "device-uuid", "device-uuid2", NXToyLoginType.LoginTypeGuest.value, NXToySignInRequestOptionalBody(null)), it)
        } as ToyLoginResult
        // The session's `nptoken` set here is what the agreement result is compared with later.
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId(login.result.guid)
            .setType(login.result.memberType).setNpToken(login.result.npToken).build())
    }

    @After
    fun stopStandIn() {
        server.close()
    }

    /**
     * Polls for up to 10 s, idling the main looper every 5 ms. On timeout it returns silently, and
     * the next assertion fails instead.
     */
    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** The stand-in's terms: two required, one optional. */
    private fun terms() = listOf(1 to 0, 2 to 0, 3 to 1).map { (id, optional) ->
        NXToyTerm().apply { termID = id; title = "Term $id"; this.optional = optional }
    }

    /**
     * Reads each term's `isAgree` from the server, in term id order, for comparison as a list.
     */
    private fun agreementsOnTheServer(): List<Int> {
        val listed = awaitResult { listener -> NXPTermsManager.getInstance().getTermsList { listener.onComplete(it) } } as NXToyTermsListResult
        return listed.result.terms.sortedBy { it.termID }.map { it.isAgree }
    }

    @Test
    fun theRichTermsScreenAgreesOnlyOnceEveryRequiredTermIsChecked() {
        val app = RuntimeEnvironment.getApplication()
        val viewModel = NUITermsAgreementViewModel()
        // Term 4 sets `pTermsID` to 3; the checked list shows only ids 1, 2 and 3 offered for
        // consent.
        val terms = terms() + NXToyTerm().apply { termID = 4; pTermsID = 3; optional = 1 }
        viewModel.initialize(app, NXPLocale.COUNTRY.Korea, terms, terms, NUITermsAgreementViewModel.FILTER_FOR_SIGN_IN)
        // The list is filled asynchronously after `initialize`, so it is null until the looper
        // runs.
        awaitUntil { viewModel.listOfRequiringConsent.get() != null }

        val items = viewModel.listOfRequiringConsent.get()!!
        assertEquals(listOf(1, 2, 3), items.map { it.id })
        // A required term's description ends with the localized required marker in parentheses.
        assertTrue(items[0].description.get().toString().endsWith("(" + app.getString(R.string.npterms_required) + ")"))
        assertFalse(viewModel.didAgreeAllRequiringTerms.get())
        items[0].checked = true
        // One of the two required terms checked is not enough.
        assertFalse(viewModel.didAgreeAllRequiringTerms.get())
        items[1].checked = true
        // Both required terms checked is enough, while the optional term 3 stays unchecked.
        assertTrue(viewModel.didAgreeAllRequiringTerms.get())

        viewModel.agree()
        // Waiting on either field ends the poll early when the agreement fails.
        awaitUntil { viewModel.agreementResult.get() != null || viewModel.error.get() != null }
        // The second element of the agreement result is the session's token.
        assertEquals(NXToySessionManager.getInstance().session.nptoken, viewModel.agreementResult.get()!!.second)
        // For ids 1 to 3 the server reports 1, 1 and 2, so the unchecked optional term reads
        // differently from the two agreed ones.
        assertEquals(listOf(1, 1, 2), agreementsOnTheServer())
    }
}
