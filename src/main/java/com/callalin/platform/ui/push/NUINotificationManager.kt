/*
 * Posts and cancels notifications and keeps a group summary notification alongside each
 * notification group. Group names are mapped to integer ids saved through
 * NUINotificationSharedPreferenceUtils. A group gets an id once it has more than one active
 * notification, and the summary is posted under that id. On every notify and cancel, any mapping
 * whose group has fewer than two active notifications is removed. Groups whose name contains
 * ".banner" are left out of summaries and counts. getChannelId picks a notification channel from
 * an optional sound name, creates it on Android O and later, and returns its id.
 */
package com.callalin.platform.ui.push

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import java.util.Locale

object NUINotificationManager {
    private const val NOTIFICATION_CHANNEL_CUSTOM_SOUND_ONE = "custom_sound_1"
    private const val NOTIFICATION_CHANNEL_CUSTOM_SOUND_TWO = "custom_sound_2"
    private const val NOTIFICATION_CHANNEL_CUSTOM_SOUND_THREE = "custom_sound_3"
    private const val NOTIFICATION_CHANNEL_CUSTOM_SOUND_SILENT = "silent_sound"

    /**
     * Each postfix is appended to the service id from the config manager to form a sound-specific
     * channel id.
     */
    private val NOTIFICATION_CHANNEL_ID_POSTFIX_ONE = "_general_default_one"
    private val NOTIFICATION_CHANNEL_ID_POSTFIX_TWO = "_general_default_two"
    private val NOTIFICATION_CHANNEL_ID_POSTFIX_THREE = "_general_default_three"
    private val NOTIFICATION_CHANNEL_ID_POSTFIX_SILENT = "_general_default_silent"

    /// if the same id is specified, then new notification replaced old one ( for stacking )
    const val NOTIFICATION_DEFAULT_ID = 1001
    const val NOTIFICATION_DEFAULT_GROUP_ID = 1

    const val NOTIFICATION_BANNER_KEYWORD = ".banner"
    /**
     * Summary ids are taken from 1 through 999; the loop in generateNotificationGroupIfNeeded
     * stops before this value.
     */
    const val NOTIFICATION_GROUP_LIMIT = 1000

    /**
     * Matching "default" keeps the channel from NUIFcmUtil.getDefaultChannelId with no sound name,
     * the same as an unknown or missing sound.
     */
    private val NOTIFICATION_CHANNEL_DEFAULT = "default"

    /**
     * The notification is posted first. For groups without the banner keyword, stale mappings are
     * pruned next and only then is the summary decided, so a group that fell under two active
     * notifications loses its old id before it is counted again.
     */
    fun notify(context: Context, notification: Notification, notificationId: Int) {
        val notificationManager: NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, notification)
        if (notification.group.contains(NOTIFICATION_BANNER_KEYWORD).not()) {
            cancelInvalidGroupNotification(context, notificationManager)
            notifyGroupNotification(context, notification)
        }
    }

    /**
     * After the cancel, the groups are pruned so a group left with fewer than two active
     * notifications no longer keeps its summary id.
     */
    fun cancel(context: Context, notificationId: Int) {
        val notificationManager: NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationId)
        cancelInvalidGroupNotification(context, notificationManager)
    }

    /**
     * Returns null below Android O and creates no channel. If getInstance(true) throws, the config
     * manager is initialized from NXPApplicationManager and used anyway. The existence check uses
     * the sound name as given, while the match is case-insensitive. Example: service id "abc" and
     * sound "custom_sound_2" with that raw resource present gives channel
     * "abc_general_default_two" with sound name "custom_sound_2".
     */
    fun getChannelId(context: Context, sound: String?): String? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null
        }

        val configManager = try {
            NXPApplicationConfigManager.getInstance(true)
        } catch (e: Exception) {
            ToyLog.e(Push.PUSH, ("In setChannelIdIfNeed, NXPApplicationConfigManager is not initialized. $e"))
            NXPApplicationConfigManager.getInstance().apply {
                initialize(NXPApplicationManager.getInstance())
            }
        }

        val inGameServiceId = configManager.serviceId
        var channelId = NUIFcmUtil.getDefaultChannelId()
        var soundName = ""
        if (sound.isNullOrEmpty().not()) {
            val isExistSoundFile = isExistSoundFile(context, sound!!)
            if (isExistSoundFile) {
                when (sound.lowercase(Locale.getDefault())) {
                    NOTIFICATION_CHANNEL_CUSTOM_SOUND_ONE -> {
                        channelId =
                            "$inGameServiceId$NOTIFICATION_CHANNEL_ID_POSTFIX_ONE"
                        soundName = NOTIFICATION_CHANNEL_CUSTOM_SOUND_ONE
                    }

                    NOTIFICATION_CHANNEL_CUSTOM_SOUND_TWO -> {
                        channelId =
                            "$inGameServiceId$NOTIFICATION_CHANNEL_ID_POSTFIX_TWO"
                        soundName = NOTIFICATION_CHANNEL_CUSTOM_SOUND_TWO
                    }

                    NOTIFICATION_CHANNEL_CUSTOM_SOUND_THREE -> {
                        channelId =
                            "$inGameServiceId$NOTIFICATION_CHANNEL_ID_POSTFIX_THREE"
                        soundName = NOTIFICATION_CHANNEL_CUSTOM_SOUND_THREE
                    }

                    NOTIFICATION_CHANNEL_CUSTOM_SOUND_SILENT -> {
                        channelId =
                            "$inGameServiceId$NOTIFICATION_CHANNEL_ID_POSTFIX_SILENT"
                        soundName = NOTIFICATION_CHANNEL_CUSTOM_SOUND_SILENT
                    }

                    NOTIFICATION_CHANNEL_DEFAULT -> {}
                }
            }
        }
        // Runs on every call, so the returned id always names a channel that has been passed to
        // createNotificationChannel.
        NUIFcmUtil.createNotificationChannel(
            context,
            channelId,
            "General Notifications",
            soundName
        )

        return channelId
    }

    @SuppressLint("DiscouragedApi")
    private fun isExistSoundFile(context: Context, sound: String): Boolean {
        // getIdentifier returns 0 when the package has no raw resource by that name.
        return context.resources.getIdentifier(sound, "raw", context.packageName) != 0
    }

    /**
     * With no stored id, a summary is posted only when more than one notification is active, and
     * an id is reserved for it. With an id, a summary is posted when at least two are active.
     * Example: a second "g" notification arrives, "g" has no id and id 1 is free, so 1 is saved
     * for "g" and the summary is posted as notification 1.
     */
    private fun notifyGroupNotification(
        context: Context,
        notification: Notification
    ) {
        val notificationManager: NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        try {
            val group = notification.group
            var groupId = getNotificationGroupId(context, group)
            val currentActivatedNotificationCount =
                getCurrentActivatedNotificationCount(context, notificationManager, group)

            if (groupId == null) {
                if (currentActivatedNotificationCount > 1) {
                    groupId = generateNotificationGroupIfNeeded(context, notification)
                } else {
                    return
                }
            } else {
                if (currentActivatedNotificationCount < 2) {
                    return
                }
            }

            // The empty channel is replaced below by the default channel when getChannelId returns
            // one.
            val groupBuilder = NotificationCompat.Builder(context, "")
                .setSmallIcon(notification.icon)
                .setGroup(group)
                .setGroupSummary(true)

            val groupSummary =
                NXPApplicationConfigManager.getInstance().notificationGroupSummary
            if (groupSummary.isNullOrEmpty()) {
                ToyLog.d(Push.PUSH, "Summary string is empty or null.")
            } else {
                groupBuilder.setStyle(
                    NotificationCompat.BigTextStyle().setSummaryText(groupSummary)
                )
            }

            val channelId = getChannelId(context, null)
            if (channelId.isNullOrEmpty().not()) {
                groupBuilder.setChannelId(channelId!!)
            }

            // groupId stays null when all ids 1 through 999 are taken, and then no summary is
            // posted.
            if (groupId != null) {
                notificationManager.notify(groupId, groupBuilder.build())
            }
        } catch (e: Exception) {
            ToyLog.d(Push.PUSH, "Current android SDK version is not included setGroupSummary Methods.")
        }
    }

    /**
     * Returns the id already saved for this group if there is one. Otherwise it saves the smallest
     * free id from 1 to 999 and returns it, or returns null when none is free.
     */
    private fun generateNotificationGroupIfNeeded(
        context: Context,
        notification: Notification
    ): Int? {
        val groupsInfo = NUINotificationSharedPreferenceUtils.getGroupsInfo(context)

        for (id in groupsInfo.keys) {
            if (notification.group == groupsInfo[id]) {
                return id
            }
        }

        for (i in 1 until NOTIFICATION_GROUP_LIMIT) {
            if (groupsInfo.containsKey(i).not()) {
                groupsInfo[i] = notification.group
                NUINotificationSharedPreferenceUtils.setGroupsInfo(context, groupsInfo)
                return i
            }
        }

        return null
    }

    /**
     * Each mapping is checked with the same active count used for posting summaries, and the
     * pruned map is written back even when nothing was removed.
     */
    fun cancelInvalidGroupNotification(
        context: Context,
        notificationManager: NotificationManager
    ) {
        val groupsInfo = NUINotificationSharedPreferenceUtils.getGroupsInfo(context)
        groupsInfo.entries.removeIf { (_, group) ->
            val activeGroupNotificationCount =
                getCurrentActivatedNotificationCount(context, notificationManager, group)

            activeGroupNotificationCount < 2
        }

        NUINotificationSharedPreferenceUtils.setGroupsInfo(context, groupsInfo)
    }

    private fun getNotificationGroupId(context: Context, group: String): Int? {
        val groups = NUINotificationSharedPreferenceUtils.getGroupsInfo(context)

        for ((id, value) in groups) {
            if (value == group) {
                return id
            }
        }

        return null
    }

    /**
     * Counts active notifications whose groupKey contains the group name as a substring and not
     * the banner keyword. The group's own summary is skipped by matching its stored id, so it
     * never counts toward the two-notification threshold.
     */
    internal fun getCurrentActivatedNotificationCount(
        context: Context,
        notificationManager: NotificationManager,
        group: String
    ): Int {
        var count = 0
        val notifications = notificationManager.activeNotifications

        val groupId = getNotificationGroupId(context, group)
        notifications?.forEach { sbn ->
            if (groupId != null && sbn.id == groupId) {
                return@forEach
            }

            val groupKey = sbn.groupKey!!
            if (groupKey.contains(group)) {
                if (groupKey.contains(NOTIFICATION_BANNER_KEYWORD).not()) {
                    count++
                }
            }
        }

        return count
    }
}
