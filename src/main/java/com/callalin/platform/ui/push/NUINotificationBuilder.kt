/*
 * Turns a notification message into an Android Notification using one NotificationCompat.Builder
 * that is kept as a field and reused across calls. The suspending build sets the title, text and
 * tap intent. It then picks a style from the message's style type, downloading and shrinking
 * images through the network manager for the image, video, banner and large-icon cases. Next it
 * adds up to three action buttons, except for banners, and finally sets priority and sound before
 * Android O, or a channel id from O on. setGroup writes to the same builder, and nothing here
 * resets it, so settings from one call stay on it for the next.
 */
package com.callalin.platform.ui.push

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.callalin.core_ktx.core.extensions.isValidHttpUrl
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.push.model.NUINotificationStyleInfo

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Suppresses the lint warning for PendingIntents created here, because below Android S they are
 * created with FLAG_UPDATE_CURRENT alone.
 */
@SuppressLint("UnspecifiedImmutableFlag")
internal class NUINotificationBuilder(val context: Context) {
    /**
     * Upper bound on how many entries of buttonInfoList are examined when adding notification
     * actions.
     */
    private val MAX_ACTION_SIZE = 3
    private val CONNECTION_TIMEOUT_SIZE = 3 * 1000
    /**
     * Shared by build and setGroup; the channel id given here is replaced by setChannelId in build
     * on Android O and later.
     */
    private var compatBuilder = NotificationCompat.Builder(context, "")


    /**
     * Suspends because the style branches and the large icon may download images; the context
     * parameter shadows the constructor property and is the one used throughout.
     */
    suspend fun build(
        context: Context, message: NUINotificationMessage, isRemotePush: Boolean, notificationId: Int
    ): Notification {
        // fromHtml yields null for a null or empty string, so an empty subject or body leaves that
        // field unset.
        compatBuilder.setContentText(fromHtml(message.body))
        compatBuilder.setContentTitle(fromHtml(message.subject))
        compatBuilder.setSmallIcon(message.iconResource)
        compatBuilder.setAutoCancel(true)

        compatBuilder.setCategory(Notification.CATEGORY_RECOMMENDATION)
        // A color of 0 is treated as "no color", so the builder's own default accent is kept.
        if (message.color != 0) {
            compatBuilder.setColor(message.color)
        }

        // 기본 Intent 생성.
        val intent = NUIBaseFcmMessagingServiceImpl.getCustomPushIntent()
        // The stored request code is reused as both the PendingIntent request code and the intent
        // action; action buttons and the video play button read it again later in this method.
        val requestCode = NUINotificationSharedPreferenceUtils.getCurrentRequestCode(context)
        // When no custom push intent is available, no content intent is set; tapping then only
        // dismisses the notification because auto-cancel is on.
        if (null != intent) {
            val intentBuilder = NUINotificationIntentBuilder()

            intentBuilder.setNotificationMessageBundleExtra(intent, message)
            intentBuilder.setClickInformationBundleExtra(intent, message, isRemotePush)

            // Android matches PendingIntents by action and not by extras. Using the request code
            // as the action keeps FLAG_UPDATE_CURRENT from overwriting the extras of an earlier
            // notification that has a different code.
            intent.action = requestCode.toString()

            var flag = PendingIntent.FLAG_UPDATE_CURRENT
            // From Android S a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            }

            compatBuilder.setContentIntent(
                PendingIntent.getActivity(
                    context, requestCode, intent, flag
                )
            )
        }

        // style 값에 따라서 다르게 설정한다.
        val styleInfo = message.styleInfo!! // null 일때 예외 처리 혹은 체크 필요
        // Every branch falls back to the expanded-text helpers, which prefer bigContentTitle and
        // bigContentText and otherwise use subject and body.
        when (styleInfo.styleType) {
            NUINotificationStyleInfo.StyleType.Normal -> {
                compatBuilder.setStyle(
                    NotificationCompat.BigTextStyle().bigText(fromHtml(getAvailableBodyInExpandedNotification(message)))
                        .setBigContentTitle(fromHtml(getAvailableTitleInExpandedNotification(message)))
                )

                // A failed or empty icon download yields null, which is passed on as the large
                // icon.
                message.iconUrl?.let { url ->
                    val largeIconBitmap = getLargeIconBitmap(url)
                    compatBuilder.setLargeIcon(largeIconBitmap)
                }
            }

            NUINotificationStyleInfo.StyleType.Image -> {
                // Requires bigPictureImageInfo to be non-null for this style; a null value throws
                // here.
                val bitmap = downloadImage(message.bigPictureImageInfo!!.imgUrl)
                val sampledBitmap = samplingBitmapImage(
                    bitmap,
                    context.resources.getDimensionPixelSize(R.dimen.notification_bitmap_image_max_width),
                    context.resources.getDimensionPixelSize(R.dimen.notification_bitmap_image_max_height)
                )

                // If the image URL is invalid, the download fails or the max dimensions are not
                // positive, the notification falls back to the same big-text layout as Normal.
                if (sampledBitmap != null) {
                    compatBuilder.setStyle(
                        NotificationCompat.BigPictureStyle().bigPicture(sampledBitmap)
                            .setBigContentTitle(fromHtml(getAvailableTitleInExpandedNotification(message)))
                            .setSummaryText(fromHtml(getAvailableBodyInExpandedNotification(message)))
                    )
                } else {
                    compatBuilder.setStyle(
                        NotificationCompat.BigTextStyle()
                            .bigText(fromHtml(getAvailableBodyInExpandedNotification(message)))
                            .setBigContentTitle(fromHtml(getAvailableTitleInExpandedNotification(message)))
                    )
                }

                message.iconUrl?.let { url ->
                    val largeIconBitmap = getLargeIconBitmap(url)
                    // Unlike the Normal and GIF branches, a null icon is not passed to the builder
                    // here.
                    if (largeIconBitmap != null) compatBuilder.setLargeIcon(largeIconBitmap)
                }
            }

            NUINotificationStyleInfo.StyleType.GIF -> {
                compatBuilder.setStyle(
                    NotificationCompat.BigTextStyle().bigText(fromHtml(getAvailableBodyInExpandedNotification(message)))
                        .setBigContentTitle(fromHtml(getAvailableTitleInExpandedNotification(message)))
                )

                message.iconUrl?.let { url ->
                    val largeIconBitmap = getLargeIconBitmap(url)
                    compatBuilder.setLargeIcon(largeIconBitmap)
                }
            }

            NUINotificationStyleInfo.StyleType.Video -> {
                // DecoratedCustomViewStyle keeps the system header and actions around the custom
                // expanded layout set at the end of this branch.
                compatBuilder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
                val notificationLayout = RemoteViews(
                    context.packageName, R.layout.nxp_notification_video_expanded_view_light
                )
                notificationLayout.setTextViewText(
                    R.id.nxp_notification_video_expanded_title, fromHtml(getAvailableTitleInExpandedNotification(message))
                )
                notificationLayout.setTextViewText(
                    R.id.nxp_notification_video_expanded_body, fromHtml(getAvailableBodyInExpandedNotification(message))
                )



                // Same non-null bigPictureImageInfo precondition and sampling as the Image style.
                val bitmap = downloadImage(message.bigPictureImageInfo!!.imgUrl)
                val sampledBitmap = samplingBitmapImage(
                    bitmap,
                    context.resources.getDimensionPixelSize(R.dimen.notification_bitmap_image_max_width),
                    context.resources.getDimensionPixelSize(R.dimen.notification_bitmap_image_max_height)
                )

                // The thumbnail and play button are shown only when the image was obtained and a
                // video url is present. Otherwise the video area is hidden and the offline text is
                // shown, even when only the url is missing.
                if (sampledBitmap != null) {
                    if (!message.url.isNullOrEmpty() && message.url.length > 0) {
                        notificationLayout.setImageViewBitmap(R.id.nxp_notification_thumbnail_image_view, sampledBitmap)

                        var playIntent: Intent? = null

                        // When videoUrlType is null, playIntent stays null and the play button
                        // gets no click action.
                        if (message.videoUrlType != null) {
                            // 비디오
                            val intentBuilder = NUINotificationIntentBuilder()
                            playIntent = intentBuilder.getVideoIntent(context, message.url, message.videoUrlType!!)
                        }

                        // Same flag choice as the content intent, for the same Android S
                        // requirement.
                        var playFlag = PendingIntent.FLAG_UPDATE_CURRENT
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            playFlag = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        }

                        if (playIntent != null) notificationLayout.setOnClickPendingIntent(
                            R.id.nxp_notification_play_button,
                            PendingIntent.getActivity(
                                context,
                                NUINotificationSharedPreferenceUtils.getCurrentRequestCode(context),
                                playIntent,
                                playFlag
                            )
                        )

                        // The layout hides the error block only on the success path, so both
                        // blocks' visibility is decided in this branch.
                        notificationLayout.setViewVisibility(R.id.nxp_notification_network_error_layout, View.GONE)
                    } else {
                        notificationLayout.setTextViewText(
                            R.id.nxp_notification_video_expanded_network_error_msg,
                            "The Internet connection appears to be offline."
                        )

                        notificationLayout.setViewVisibility(R.id.nxp_notification_video_layout, View.GONE)
                    }
                } else {
                    notificationLayout.setTextViewText(
                        R.id.nxp_notification_video_expanded_network_error_msg,
                        "The Internet connection appears to be offline."
                    )

                    notificationLayout.setViewVisibility(R.id.nxp_notification_video_layout, View.GONE)
                }

                compatBuilder.setCustomBigContentView(notificationLayout)
            }

            // Banner images are scaled to exactly the max width and height with no aspect-ratio
            // preservation, unlike the sampling used by the Image and Video styles.
            NUINotificationStyleInfo.StyleType.Banner -> {
                // 이미지 사이즈
                val imageMaxWidth =
                    context.resources.getDimensionPixelSize(R.dimen.notification_banner_view_image_max_width)
                val imageMaxHeight =
                    context.resources.getDimensionPixelSize(R.dimen.notification_banner_view_image_max_height)

                val notificationLayout = RemoteViews(
                    context.packageName, R.layout.nxp_notification_banner_image_view_light
                )

                // The custom banner layout is installed only when an image URL exists and the
                // resized bitmap is non-null; otherwise only the big-text style below applies.
                message.bigPictureImageInfo?.imgUrl?.let { imageUrl ->
                    val downloadedBitmap = downloadImage(imageUrl)
                    val resizedBitmap = resizeBitmapImage(downloadedBitmap, imageMaxWidth, imageMaxHeight)
                    if (resizedBitmap != null) {
                        notificationLayout.setImageViewBitmap(R.id.banner_image_view, resizedBitmap)

                        compatBuilder.setCustomContentView(notificationLayout)
                        compatBuilder.setCustomBigContentView(notificationLayout)
                    }
                }

                compatBuilder.setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(fromHtml(getAvailableBodyInExpandedNotification(message)))
                        .setBigContentTitle(fromHtml(getAvailableTitleInExpandedNotification(message)))
                )

                message.iconUrl?.let { url ->
                    val largeIconBitmap = getLargeIconBitmap(url)
                    compatBuilder.setLargeIcon(largeIconBitmap)
                }
            }
        }

        // 버튼 관련 Action 정보를 처리 한다.
        // banner 스타일에서는 버튼이 동작하지 않는다...
        if (styleInfo.styleType != NUINotificationStyleInfo.StyleType.Banner) {
            // Action buttons are added for every style except Banner.
            message.buttonInfoList?.let { list ->
                if (list.isNotEmpty()) {
                    // Only the first MAX_ACTION_SIZE entries are considered, and NotDefined ones
                    // are skipped without being replaced. With four entries where the second is
                    // NotDefined, only the first and third become buttons.
                    val buttonSize = Math.min(list.size, MAX_ACTION_SIZE)  // MAX 3 : 3개 까지 노출
                    for (i in 0 until buttonSize) {
                        val buttonInfo = list[i]
                        if (NUINotificationActionInfo.Action.NotDefined != buttonInfo.actionInfo.action
                        ) {
                            val actionBuilder = NUINotificationActionBuilder()
                            // Each action receives the notification id and the current request
                            // code, so its intents can refer back to this notification.
                            val action = actionBuilder.build(
                                context,
                                buttonInfo,
                                message,
                                notificationId,
                                NUINotificationSharedPreferenceUtils.getCurrentRequestCode(context)
                            )
                            compatBuilder.addAction(action)
                        }
                    }
                }
            }
        }

        // If pre-O
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Before O there are no channels, so priority and sound are set on each notification.
            compatBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
            // A named sound is used only if a raw resource with that name exists; a missing name
            // or missing file falls back to the system default notification sound.
            if (!message.sound.isNullOrEmpty() && message.sound.length > 0) {
                if (isExistSoundFile(context, message.sound)) {
                    val soundUri = Uri.parse("android.resource://" + context.packageName + "/raw/" + message.sound)
                    compatBuilder.setSound(soundUri)
                } else {
                    compatBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI) // 기본값 설정.
                }
            } else {
                compatBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            }

        } else {
            // 전달받은 sound 값 기준으로 채널 아이디 선정
            val channelId = NUINotificationManager.getChannelId(context, message.sound)!!
            // From O on, sound belongs to the channel, so the channel is chosen from the message's
            // sound name; a null channel id from getChannelId throws.
            compatBuilder.setChannelId(channelId)
        }


        // The returned Notification reflects everything set on the shared builder, including
        // values from earlier calls that this call did not overwrite.
        return compatBuilder.build()
    }


    /**
     * Returns the shared builder itself, so the group applies to the next build and to any further
     * calls the caller makes on it.
     */
    fun setGroup(groupName: String): NotificationCompat.Builder {
        compatBuilder.setGroup(groupName)
        return compatBuilder
    }


    /**
     * 확장된 알림 본문 정보를 가져옵니다. bigContentText 정보가 있는 경우 그 정보 필드 정보를 사용하고 그렇지 않은 경우 메시지 필드 정보를 사용하여 가져옵니다.
     *
     * @param message 원격 알림 메시지 정보 (NUINotificationMessage)
     */
    private fun getAvailableBodyInExpandedNotification(message: NUINotificationMessage): String? {
        // An empty bigContentText counts as absent, so "" falls back to body, which may itself be
        // null.
        return if (message.bigContentText != null && message.bigContentText!!.length > 0) {
            message.bigContentText
        } else {
            message.body
        }
    }

    /**
     * 확장된 알림 제목 정보를 가져옵니다. bigContentTitle 정보가 있으면 그 정보 필드 정보를 사용하고 그렇지 않은 경우 제목 필드 정보를 사용하여 가져옵니다.
     *
     * @param message 원격 알림 메시지 정보
     */
    private fun getAvailableTitleInExpandedNotification(message: NUINotificationMessage): String? {
        // Same rule as the body helper: an empty bigContentTitle falls back to subject.
        return if (message.bigContentTitle != null && message.bigContentTitle!!.length > 0) {
            message.bigContentTitle
        } else {
            message.subject
        }
    }

    /**
     * 사운드 파일의 유효성을 체크합니다.
     *
     * @param context   컨텍스트
     * @param soundName 파일 이름
     * @return 존재 여부 리턴
     */
    @SuppressLint("DiscouragedApi")
    private fun isExistSoundFile(context: Context, soundName: String?): Boolean {
        // getIdentifier returns 0 when no resource of that name exists in the raw folder of this
        // package.
        var id = context.resources.getIdentifier(
            soundName, "raw", context.packageName
        )
        return id != 0
    }


    /**
     * String --> Html 변환합니다.
     *
     * @param message html로 변환할 문자열 값
     * @return html로 변환된 spanned 리턴
     */
    private fun fromHtml(message: String?): Spanned? {
        // Empty input is treated like null, so callers never pass an empty Spanned to the builder.
        if (message == null || message.length == 0) {
            return null
        }
        // FROM_HTML_MODE_LEGACY separates block-level elements with blank lines, as in older
        // Html.fromHtml behaviour.
        return Html.fromHtml(
            message, Html.FROM_HTML_MODE_LEGACY
        )
    }


    /**
     * 주어진 url 문자열을 가지고 Bitmap 으로 다운로드 한다
     *
     * @param imgUrl : 주어진 이미지 url 문자열
     */
    private suspend fun downloadImage(imgUrl: String): Bitmap? {
        // URLs that fail the HTTP check return null without any network request.
        if (!imgUrl.isValidHttpUrl()
        ) {
            return null
        }
        // A failed download becomes null, so callers cannot tell a network error from an invalid
        // URL.
        return NXPNetworkManager.downloadBitmap(imgUrl).getOrNull()
    }


    /**
     * 주어진 이미지를 요청된 사이즈로 변경합니다.
     */
    private fun resizeBitmapImage(source: Bitmap?, reqWidth: Int, reqHeight: Int): Bitmap? {
        // Scales to exactly the requested size, ignoring the source's aspect ratio; filter=false
        // disables bilinear filtering.
        return if ((source == null
                    ) || (reqWidth <= 0) || (reqHeight <= 0)
        ) {
            null
        } else Bitmap.createScaledBitmap(
            source, reqWidth, reqHeight, false
        )
    }

    /**
     * 주어진 이미지를 요청된 조건 사이즈에 만족하도록 이미지 크기를 줄입니다.
     *
     * @param source    : 이미지 소스 원본
     * @param maxWidth  : 최대 넓이
     * @param maxHeight : 최대 높이
     * @return 처리된 비트맵 이미지
     */
    private fun samplingBitmapImage(source: Bitmap?, maxWidth: Int, maxHeight: Int): Bitmap? {
        if ((source == null) || (maxWidth <= 0) || (maxHeight <= 0)) {
            return null
        }

        // 최대 값과 들어온 값을 계산하여 비례적으로 resize 할수 있도록 한다
        val imageWidth = source.width
        val imageHeight = source.height
        // An image that already fits within both limits is returned as is, without copying.
        if ((imageWidth <= maxWidth) && (imageHeight <= maxHeight)) {
            return source
        }

        // 최대 값 설정
        val ratioWidth = ceil(imageWidth.toFloat() / maxWidth).toInt()
        val ratioHeight = ceil(imageHeight.toFloat() / maxHeight).toInt()
        val ratioRate = max(ratioWidth, ratioHeight).toFloat()
        return resizeBitmapImage(
            source,
            (imageWidth.toFloat() / ratioRate).roundToInt(),
            (imageHeight.toFloat() / ratioRate).roundToInt()
        )
    }


    /**
     * 큰 아이콘 이미지 값이 설정 되었으면 다운로드 받아서 비트맵 변환을 리턴합니다.
     *
     * @param iconUrl 다운로드할 아이콘 url
     * @return 다운받은 비트맵 아이콘 이미지
     */
    private suspend fun getLargeIconBitmap(iconUrl: String): Bitmap? {
        // An empty icon URL yields null without calling downloadImage.
        return if (iconUrl.isNotEmpty() && iconUrl.length > 0) {
            downloadImage(iconUrl)
        } else null
    }
}
