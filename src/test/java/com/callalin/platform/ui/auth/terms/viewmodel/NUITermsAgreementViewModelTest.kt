/*
 * Exercises NUITermsAgreementViewModel with three terms: a required parent, an optional child
 * pointing at it through pTermsID, and an unrelated optional term. After initialize, the test
 * polls until listOfRequiringConsent is filled. It then toggles the items' checked flags and
 * checks didAgreeAllRequiringTerms, the child's enabled flag and the isAgree value written back
 * into the term objects.
 */
package com.callalin.platform.ui.auth.terms.viewmodel

import android.app.Application
import android.os.Looper
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.localization.NXPLocale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUITermsAgreementViewModelTest {
    private fun term(id: Int, optional: Int, parent: Int = 0) =
        NXToyTerm().apply { termID = id; this.optional = optional; pTermsID = parent; title = "Term $id" }

    @Test
    fun requiredTermsGateTheAgreementAndASubTermFollowsItsParent() {
        // The destructuring below relies on the items coming back in this order: parent, child,
        // optional.
        val terms = listOf(term(1, 0), term(2, 1, parent = 1), term(3, 1))
        val viewModel = NUITermsAgreementViewModel()
        viewModel.initialize(RuntimeEnvironment.getApplication(), NXPLocale.COUNTRY.Korea, terms, terms) { true }
        val end = System.currentTimeMillis() + 10_000
        while (viewModel.listOfRequiringConsent.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        val (parent, child, optional) = viewModel.listOfRequiringConsent.get()!!
        // Nothing is checked yet, so the gate is closed and the child cannot be ticked.
        assertFalse(viewModel.didAgreeAllRequiringTerms.get())
        assertFalse(child.enabled.get())
        assertTrue(parent.description.get().toString().endsWith(")"))

        parent.checked = true
        assertTrue(viewModel.didAgreeAllRequiringTerms.get())
        assertTrue(child.enabled.get())
        child.checked = true
        optional.checked = true
        assertEquals(listOf(1, 1, 1), terms.map { it.isAgree })

        // Unchecking the parent must clear and disable the child and write isAgree 2 to both,
        // while the independent optional term keeps 1.
        parent.checked = false
        assertFalse(child.checked)
        assertFalse(child.enabled.get())
        assertFalse(viewModel.didAgreeAllRequiringTerms.get())
        assertEquals(listOf(2, 2, 1), terms.map { it.isAgree })
    }
}
