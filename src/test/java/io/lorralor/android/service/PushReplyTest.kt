/*
 * Robolectric tests that feed chat pushes to FirebaseMessagingService as RemoteMessages, with the
 * push's JSON under the "data" key, and check the notifications posted through the shadow
 * NotificationManager. Each test first signs up a fresh user through PasswordInputViewModel and
 * then empties the process list, so the app counts as backgrounded. The reply test goes further:
 * it fills in the notification's reply action, sends the action's intent as an ordered broadcast,
 * and polls the server through rest until the ChatObject appears. The other tests check which push
 * each notification's intents carry, and that invalid pushes post nothing.
 */
package io.lorralor.android.service

import android.app.ActivityManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.AppTestSupport.idleUntil
import io.lorralor.android.SignedPackageManager
import io.lorralor.android.model.User
import io.lorralor.android.ui.login.delayed.password.PasswordInputViewModel
import io.lorralor.sdk.common.manager.PreferenceManager
import io.lorralor.sharedmodule.SharedTestSupport.create
import io.lorralor.sharedmodule.SharedTestSupport.rest
import kotlinx.serialization.json.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URLEncoder
import java.util.UUID

/** A chat push while the app is in the background: its notification's reply action sends the typed text to the chat. */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class PushReplyTest {
    @Test
    fun replyFromAChatNotificationReachesTheChat() {
        val app = signUpInBackground()
        val me = User.getCurrentUser().objectId
        // The session lists the signed-up user as customer and among customers, with no
        // businesses, so this user may send to it.
        val session = create("ChatSession", """{"customer":{"__type":"Pointer","className":"_User","objectId":"$me"},"customers":["$me"],"businesses":[]}""")

        Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("lorralor").addData("data", """{"type":"chat","chatSessionId":"$session","alert":"Are you there?"}""").build())
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Exactly one notification must exist, and its reply action is the one with remote inputs.
        val reply = notifications.allNotifications.single().actions.single { it.remoteInputs != null }
        // The intent that the action's PendingIntent would deliver.
        val intent = shadowOf(reply.actionIntent).savedIntent
        // Puts the typed text under the remote input's result key, as the system's reply field
        // would.
        android.app.RemoteInput.addResultsToIntent(reply.remoteInputs, intent, Bundle().apply { putCharSequence(reply.remoteInputs[0].resultKey, "On my way") })
        // sent while the app is not running, the broadcast stays open until the chat has the reply
        var answeredWhenFinished: Boolean? = null
        // The final receiver runs only after the app's receivers have finished the ordered
        // broadcast, so it sees the state that exists once the reply has been handled.
        app.sendOrderedBroadcast(intent, null, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                answeredWhenFinished = notifications.allNotifications.isEmpty() // cancelled once the chat has the reply
            }
        }, null, 0, null, null)
        idleUntil { answeredWhenFinished != null }
        assertTrue(answeredWhenFinished!!)

        // Matches the message by room, which is the session id, and by the typed text.
        val where = URLEncoder.encode("""{"room":"$session","text":"On my way"}""", "UTF-8")
        // The reply may still be on its way when the broadcast ends, so the test polls the server
        // until the message exists.
        idleUntil { (rest("GET", "/parse/classes/ChatObject?where=$where", null)["results"] as JsonArray).isNotEmpty() }
    }

    /** Two chat pushes: each notification's reply, clear and tap still carry its own push, not the newer one's. */
    @Test
    fun eachChatNotificationKeepsItsOwnPush() {
        val app = signUpInBackground()
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
        for (room in listOf("older", "newer"))
            // Both pushes go to one service instance. Each alert is its room's name, so the
            // notification text tells the rooms apart.
            service.onMessageReceived(RemoteMessage.Builder("lorralor").addData("data", """{"type":"chat","chatSessionId":"$room","alert":"$room"}""").build())
        for (posted in app.getSystemService(NotificationManager::class.java).activeNotifications) {
            val room = posted.notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().trim()
            // Expects exactly two actions, clear first and reply second, and unwraps each one's
            // saved intent.
            val (clear, reply) = posted.notification.actions.map { shadowOf(it.actionIntent).savedIntent }
            assertEquals(room, reply.getStringExtra("cid"))
            // The clear intent must name this notification's id; a missing extra reads as 0.
            assertEquals(posted.id, clear.getIntExtra("notificationId", 0))
            // The tap intent's serialized push must mention this notification's room, not the
            // other one.
            assertTrue(shadowOf(posted.notification.contentIntent).savedIntent.getStringExtra("pushObject")!!.contains(room))
        }
    }

    /** A malformed push, then a message without data: neither throws nor posts a notification again. */
    @Test
    fun aPushWithoutAValidPushPostsNothing() {
        val app = signUpInBackground()
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
        // One valid chat push. The one after it has no chatSessionId and a non-numeric badge, and
        // the last has no data at all.
        service.onMessageReceived(RemoteMessage.Builder("lorralor").addData("data", """{"type":"chat","chatSessionId":"room","alert":"first"}""").build())
        service.onMessageReceived(RemoteMessage.Builder("lorralor").addData("data", """{"type":"chat","badge":"many"}""").build())
        service.onMessageReceived(RemoteMessage.Builder("lorralor").build())
        // Only the first push's notification exists at the end.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }

    /**
     * Signs up a new user with a random address and then clears the running processes.
     */
    private fun signUpInBackground(): Application {
        val app = RuntimeEnvironment.getApplication()
        val signUp = PasswordInputViewModel(PreferenceManager.getInstance(app)).apply { setupType("new"); setupEmail("push-${UUID.randomUUID()}@example.com") }
        signUp.onSubmit("Abcdef1!") // pushes reach signed-up users only
        // Signup finishes asynchronously, and finishEvent is set once it is done.
        idleUntil { signUp.finishEvent.value != null }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(emptyList()) // the app is in the background
        return app
    }
}
