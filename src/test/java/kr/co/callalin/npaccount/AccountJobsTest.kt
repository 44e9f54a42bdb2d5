package kr.co.callalin.npaccount

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.callalin.npaccount.R
import android.telephony.TelephonyManager
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.awaitResult
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.platform.ui.push.NUIPushErrorCode
import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult
import kr.co.callalin.npaccount.auth.result.NXPGetPublicIPResult
import kr.co.callalin.npaccount.auth.result.NXPGetVisibleEvePlacementsResult
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult
import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult
import kr.co.callalin.npaccount.auth.result.NXToyGetSmsEnabledResult
import kr.co.callalin.npaccount.eve.NXPEveCommandInfo
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult
import kr.co.callalin.npaccount.eve.NXPEveInfo
import kr.co.callalin.npaccount.push.NPPushPolicies
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The host's other jobs through NPAccount against the account server stand-in (stubs/account-server): sign-out, the
 * user's policies, the trusted device, the service checks, event pages and the application hooks.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : AccountStandInTest() {
    /** Signed out, the session is gone and the account's own calls are refused as "not signed in". */
    @Test
    fun signOutEndsTheSession() {
        // Sign-out is tested from a signed-in session, so the refusal below shows the session was
        // cleared and not that none existed.
        signInAsGuest()
        val out = awaitResult { done -> account.signOut(activity) { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.SUCCESS.code, out.errorCode)
        assertEquals(NXToyLoginType.LoginTypeNotLogined.value, account.loginType)

        // Any account call works as a probe once signed out. Its refusal must also count as an
        // auth crash error, so the host treats it as a lost session.
        val policy = awaitResult { done -> account.getPushPolicy { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, policy.errorCode)
        assertTrue(account.isAuthCrashError(policy.errorCode))
    }

    /** The push policies the user sets are the ones read back; setting none is refused before any request. */
    @Test
    fun pushPolicyIsSetAndReadBack() {
        signInAsGuest()
        // One policy is turned on and one off, so the read-back cannot pass if the server answers
        // every policy with one value.
        val policies = NPPushPolicies().apply {
            setEnableAdPolicy(true)
            setEnableNightPolicy(false)
        }
        val set = awaitResult { done -> account.setPushPolicy(policies) { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.SUCCESS.code, set.errorCode)

        val read = awaitResult { done -> account.getPushPolicy { done.onComplete(it) } } as NXToyGetPushPolicyResult
        assertEquals(NXToyErrorCode.SUCCESS.code, read.errorCode)
        assertTrue(read.result.policies.adPolicy.enable)
        assertFalse(read.result.policies.nightPolicy.enable)

        // The refusal carries the push UI's ParameterInvalid code, not a server code, because a
        // null set is rejected before any request.
        val none = awaitResult { done -> account.setPushPolicy(null) { done.onComplete(it) } }
        assertEquals(NUIPushErrorCode.ParameterInvalid.value, none.errorCode)
    }

    /**
     * The ad text message setting is the service's type-1 policy; turned on, it subscribes the device's phone number, and
     * in Korea SMS reads enabled. Asking before sign-in is refused.
     */
    @Test
    fun adMessagePolicyIsReadFromTheServicePoliciesAndTurnedOn() {
        // The base class clears the user before each test, so this call runs signed out.
        val early = awaitResult { done -> account.getAdMessagePolicy(activity) { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, early.errorCode)

        signInAsGuest()
        val read = awaitResult { done -> account.getAdMessagePolicy(activity) { done.onComplete(it) } } as NXPGetAdMessagePolicyResult
        assertEquals(NXToyErrorCode.SUCCESS.code, read.errorCode)
        // A new guest starts with the ad message setting off.
        assertFalse(read.result.enable)

        // Turning off a setting that is off changes nothing.
        val off = awaitResult { done -> account.setAdMessagePolicy(activity, false) { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.SUCCESS.code, off.errorCode)

        val app = RuntimeEnvironment.getApplication()
        // Turning the setting on needs a phone number to subscribe, so the permission is granted
        // and the shadowed TelephonyManager is given a line-1 number before the call.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setLine1Number("01012345678")
        val on = awaitResult { done -> account.setAdMessagePolicy(activity, true) { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.SUCCESS.code, on.errorCode)
        val readOn = awaitResult { done -> account.getAdMessagePolicy(activity) { done.onComplete(it) } } as NXPGetAdMessagePolicyResult
        assertTrue(readOn.result.enable)

        // The SMS check is read for Korea, where it reads enabled.
        account.setCountry(NXPLocale.COUNTRY.Korea)
        val sms = awaitResult { done -> account.getSmsEnabled(activity) { done.onComplete(it) } } as NXToyGetSmsEnabledResult
        assertEquals(NXToyErrorCode.SUCCESS.code, sms.errorCode)
        assertTrue(sms.result.isEnable)
    }

    /**
     * A user who has not agreed to funds settlement is asked for a birth date, which agrees to it; the answer names the
     * item the host asked about. Before sign-in it is refused.
     */
    @Test
    fun fundsSettlementAsksForTheBirthDateOnce() {
        // The item name and product id passed here are the ones the answer names.
        val early = awaitResult { done -> account.showSettlementFund(activity, "Gems", "1.99", "gems_100") { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, early.errorCode)

        signInAsGuest()
        // The result arrives only after confirm, so the dialog is answered from inside the block
        // that waits for it.
        val result = awaitResult { done ->
            account.showSettlementFund(activity, "Gems", "1.99", "gems_100") { done.onComplete(it) }
            // The birth date view appears only after the server answers. The main looper is idled
            // in 5 ms steps until the view exists or 20 seconds pass.
            val end = System.currentTimeMillis() + 20_000
            while (ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.etBirthDay) == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            val dialog = ShadowDialog.getLatestDialog()
            // A birth date must be typed into the field before confirm agrees to the settlement.
            dialog.findViewById<EditText>(R.id.etBirthDay).setText("19900101")
            dialog.findViewById<View>(R.id.btConfirm).performClick()
        } as NXToyFundsSettlementPolicyResult
        assertEquals(NXToyErrorCode.SUCCESS.code, result.errorCode)
        assertEquals("Gems", result.result.itemName)
        assertEquals("gems_100", result.result.productId)
        assertEquals(1, result.result.policy.status)
    }

    /**
     * The player's own game meta info comes back for the world and character asked for, not another character's, and
     * none once deleted. The device's public address is the one the stand-in saw.
     */
    @Test
    fun gameMetaInfoIsReadBackForTheCharacterAsked() {
        signInAsGuest()
        // Both characters go under world "w1", and each stores its own id as the value, so a read
        // that crossed characters would show in the map.
        for (character in listOf("c1", "c2")) {
            val set = awaitResult { done -> account.setGameMetaInfo(activity, "w1", character, mapOf("level" to character)) { done.onComplete(it) } }
            assertEquals(NXToyErrorCode.SUCCESS.code, set.errorCode)
        }
        val read = awaitResult { done -> account.getGameMetaInfo(activity, "w1", "c2") { done.onComplete(it) } } as NXPGameMetaInfoResult
        assertEquals(NXToyErrorCode.SUCCESS.code, read.errorCode)
        assertEquals("c2", read.result.characterId)
        assertEquals(mapOf("level" to "c2"), read.result.meta)

        // Deleting leaves a successful read with no meta, not an error.
        val deleted = awaitResult { done -> account.deleteGameMetaInfo(activity, "w1", "c2") { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.SUCCESS.code, deleted.errorCode)
        val gone = awaitResult { done -> account.getGameMetaInfo(activity, "w1", "c2") { done.onComplete(it) } } as NXPGameMetaInfoResult
        assertEquals(NXToyErrorCode.SUCCESS.code, gone.errorCode)
        assertNull(gone.result.meta)

        val ip = awaitResult { done -> account.getPublicIP { done.onComplete(it) } } as NXPGetPublicIPResult
        assertEquals(NXToyErrorCode.SUCCESS.code, ip.errorCode)
        // The public address is the loopback address the server saw the request come from.
        assertEquals("127.0.0.1", ip.result.ip)
    }

    /** The trusted device needs a signed-in member account: none, or a guest, is answered without the server. */
    @Test
    fun trustedDeviceStatusNeedsAMemberAccount() {
        // Without a session the call is refused as "not signed in".
        val early = awaitResult { done -> account.getTrustedDeviceStatus { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, early.errorCode)

        signInAsGuest()
        val guest = awaitResult { done -> account.getTrustedDeviceStatus { done.onComplete(it) } }
        // A guest is turned away as UNSUPPORTED without a server request.
        assertEquals(NXToyErrorCode.UNSUPPORTED.code, guest.errorCode)
    }

    /**
     * The maintenance check needs a signed-in user and a game server code; the stand-in's service is up. The service
     * signs its users in with its own accounts, which the SDK cannot delete.
     */
    @Test
    fun maintenanceAndAccountDeletionChecks() {
        // Entering before sign-in reports "not signed in", and the service's accounts cannot be
        // deleted through the SDK.
        val entered = awaitResult { done -> account.initialize(activity) { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, entered.errorCode)
        assertFalse(account.canDeleteAccount())

        val early = awaitResult { done -> account.checkMaintenance("world-1") { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, early.errorCode)

        signInAsGuest()
        // Once signed in, an empty game server code gets its own refusal code rather than a
        // request.
        val noServer = awaitResult { done -> account.checkMaintenance("") { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.CHECK_MAINTENANCE_INVALID_GAME_SERVER_CODE.code, noServer.errorCode)

        val up = awaitResult { done -> account.checkMaintenance("world-1") { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.SUCCESS.code, up.errorCode)
        // A success code must never read as an auth crash error.
        assertFalse(account.isAuthCrashError(up.errorCode))
    }

    /** No event page is published on the stand-in, so no placement is visible; a page without its character is refused. */
    @Test
    fun eventPagesAskTheServerAndCheckTheirInfo() {
        signInAsGuest()
        val visible = awaitResult { done -> account.getVisibleEvePlacements(listOf("lobby")) { done.onComplete(it) } } as NXPGetVisibleEvePlacementsResult
        assertEquals(NXToyErrorCode.SUCCESS.code, visible.errorCode)
        assertTrue(visible.result.placements.isEmpty())

        // Built with empty strings, this info fails its check before any page is shown.
        val info = NXPEveInfo.Builder("lobby", "", NXPEveCommandInfo("world-1", "user-1", "")).build()
        val shown = awaitResult { done -> account.showEve(activity, info) { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.EVE_INVALID_EVE_INFO.code, shown.errorCode)
    }

    /** The host application's hooks set the SDK up from its manifest: the servers it names and the device's id. */
    @Test
    fun applicationHooksSetTheSdkUpFromTheManifest() {
        val app = RuntimeEnvironment.getApplication()
        // The hooks run in the order an Application calls them: attach base context, then create.
        NPAccount.onApplicationAttachBaseContext(app)
        NPAccount.onApplicationCreated(app)

        val toyServer = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Toy)
        // The URL is passed as the assert message, so a failure prints what was configured. Only
        // the prefix is checked, because a path may follow.
        assertTrue(toyServer, toyServer.startsWith("http://127.0.0.1:8090"))
        // The device id is filled in by the hooks.
        assertTrue(account.uuid.isNotEmpty())
    }
}
