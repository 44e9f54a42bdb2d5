/*
 * Runs one chat room screen. It resolves a chat session from the launching intent, using the local
 * cache or a cloud call, then loads its messages and keeps them current through a Parse live query
 * subscription on that session row. Messages reach the shared chats list from three sources: the
 * cloud refresh, live query events and the user's own sends. Each source ends in
 * updateRecyclerView, which removes duplicates by objectId before handing the list to the adapter.
 * A photo or video picked through the result launchers is held in mediaUri, mediaType, exifData
 * and imageBitmap until the next successful send or a removal clears them. setupBasic must only
 * run once session is set, because the title, the refresh and the subscription all read it.
 */
package io.lorralor.android.ui.main.chat.room

import android.accounts.NetworkErrorException
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.parse.ParseQuery
import com.parse.livequery.ParseLiveQueryClient
import com.parse.livequery.SubscriptionHandling
import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.databinding.ActivityChatBinding
import io.lorralor.android.manager.MTKDataManager
import io.lorralor.android.model.ChatSession
import io.lorralor.android.model.User
import io.lorralor.android.ui.interview.video.MTKVideoInterviewActivity
import io.lorralor.android.util.DomainUtil
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.MTKParseObjectEncoder
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.custom.widget.MTKSelectionDialog
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmChatObject
import io.lorralor.sharedmodule.model.KmmChatSession
import io.lorralor.sharedmodule.model.KmmPushNotification
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmPermissionManger
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUploader
import io.lorralor.sharedmodule.utils.KmmUtility
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import java.io.FileNotFoundException
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Also serves as the click listener for the buttons of both bottom sheets, and as its own
 * coroutine scope for the launch blocks below.
 */
class ChatActivity : BaseActivity(), View.OnClickListener, CoroutineScope {
    /**
     * The getter runs on every access, so each launch gets a fresh Job combined with the main
     * dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    lateinit var binding: ActivityChatBinding
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var bottomSheetView: View? = null

    /**
     * Text most recently handed back by the adapter callback. Every bottom sheet action reads it
     * and does nothing when it is null or empty.
     */
    private var cachedChatMessage: String? = null

    /**
     * Set by the pickers: exifData comes from the same helper that builds the preview bitmap, and
     * mediaType is "image" or "video". Both are sent with the next message and are reset after a
     * successful send or when the attachment is removed.
     */
    var exifData: Map<String, Any?>? = null
    var mediaType: String? = null

    private var textCopyBottomSheetDialog: BottomSheetDialog? = null
    private var textCopyBottomSheetView: View? = null

    /**
     * Dispatches by view id across both bottom sheets. Each branch dismisses its sheet before
     * checking the cached text, so the sheet closes even when there is nothing to act on.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.bottom_sheet_copy_url) {
            bottomSheetDialog!!.dismiss()
            if (cachedChatMessage.isNullOrEmpty()) { return }
            Util.addHaptic(v)
            val clipboard: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip: ClipData = ClipData.newPlainText("url", cachedChatMessage)
            clipboard!!.setPrimaryClip(clip)
            Toast.makeText(this, getString(R.string.common_text_copied_to_clipboard), Toast.LENGTH_SHORT).show()
        } else if (v.id == R.id.bottom_sheet_open) {
            bottomSheetDialog!!.dismiss()
            if (cachedChatMessage.isNullOrEmpty()) { return }
            Util.addHaptic(v)
            var url = cachedChatMessage!!.trim { it <= ' ' }
            url = if (!url.startsWith("http", ignoreCase = true) && !url.startsWith("https", ignoreCase = true)) "https://$url" else url
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(DomainUtil.getURLWithProtocol(url))
            startActivity(intent)
        } else if (v.id == R.id.bottom_sheet_copy) {
            textCopyBottomSheetDialog!!.dismiss()
            if (cachedChatMessage.isNullOrEmpty()) { return }
            Util.addHaptic(v)
            val clipboard: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip: ClipData = ClipData.newPlainText("url", cachedChatMessage)
            clipboard!!.setPrimaryClip(clip)
            Toast.makeText(this, getString(R.string.common_text_copied_to_clipboard), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Guards refreshChatObjects against overlapping calls. It is set just before the cloud call
     * and cleared inside its callback.
     */
    var refreshInProgress = false
    private var manager: LinearLayoutManager? = null
    var chatAdapter: ChatAdapter? = null
    /**
     * Ordered message list shared by the refresh, the live query handler and createChatObject.
     * updateRecyclerView dedupes it in place.
     */
    var chats: MutableList<KmmChatObject> = mutableListOf()

    /**
     * Stamped with the current time whenever a refresh callback runs, and sent as lastChatDate on
     * the next refresh. It is null for the first call, so that key is left out of the first query.
     */
    var lastChatDate: Date? = null
    private var isGroupChat = false

    var mediaUri: Uri? = null
    private var isChatting = true
    var imageBitmap: Bitmap? = null
    var isVideoChat = false

    // parse live query
    private var parseLiveQueryClient: ParseLiveQueryClient? = null
    /**
     * Kept so that onDestroy can unsubscribe the same query it subscribed.
     */
    private var liveQuery: ParseQuery<ChatSession>? = null
    private var subscriptionHandling: SubscriptionHandling<ChatSession>? = null

    companion object {
        /**
         * Id from the most recent setUpChatSessionAndStart call of any instance. Only this class
         * writes it, and the write happens before the null check, so an intent without an id sets
         * it to null.
         */
        var _chatSessionId: String? = null
            private set
    }

    /**
     * Null until setUpChatSessionAndStart resolves it. Afterwards it is replaced by cloud
     * callbacks and live query events.
     */
    var session: KmmChatSession? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatBinding.inflate(layoutInflater)
        saveCurrentActivity(this)
        setContentView(binding.root)
        val inflater = LayoutInflater.from(this) //you can use your activity name instead of this

        // bottom sheet
        bottomSheetView = inflater.inflate(R.layout.dialog_link_bottom_sheet, null)
        bottomSheetDialog = BottomSheetDialog(this)

        // The link sheet offers opening and copying the URL. Both buttons route back to onClick,
        // since the activity is their listener.
        if (bottomSheetView != null) {
            bottomSheetDialog?.apply {
                setContentView(bottomSheetView!!)
                bottomSheetView?.let {
                    it.findViewById<View>(R.id.bottom_sheet_open)?.setOnClickListener(this@ChatActivity)
                    it.findViewById<View>(R.id.bottom_sheet_copy_url)?.setOnClickListener(this@ChatActivity)
                }
            }
        }


        // 텍스트 복사용
        textCopyBottomSheetView = inflater.inflate(R.layout.dialog_text_copy_bottom_sheet, null)
        // The plain-text sheet has only a copy button, also handled in onClick.
        textCopyBottomSheetDialog = BottomSheetDialog(this)

        if (textCopyBottomSheetView != null) {
            textCopyBottomSheetDialog?.apply {
                setContentView(textCopyBottomSheetView!!)
                textCopyBottomSheetView!!.findViewById<View>(R.id.bottom_sheet_copy)?.setOnClickListener(this@ChatActivity)
            }
        }

        // When opened from a notification, the current user may need refreshing first. If a
        // session update is already in progress, setup runs at once. Otherwise the flag is raised
        // and the user is refreshed, and the app restarts when that refresh fails.
        val isFromNotification = intent.getBooleanExtra("fromNotification", false)
        if (!isFromNotification) {
            setUpChatSessionAndStart()
        } else {
            binding.toolbarLayout.setNavigationIcon("close")

            launch {
                if (MTKDataManager.Shared.sessionUpdateInProgress()) {
                    setUpChatSessionAndStart()
                } else {
                    MTKDataManager.Shared.setSessionInProgress(true)
                    if (!KotlinUtils.refreshCurrentUserIfPossible(this@ChatActivity)) {
                        KotlinUtils.restartApp(this@ChatActivity)
                        return@launch
                    }
                    setUpChatSessionAndStart()
                }
            }
        }
    }

    /**
     * Finishes at once when the intent carries no session id. A cached session goes straight to
     * setupBasic. Otherwise the toolbar spinner shows while the session is fetched; on success the
     * session is cached in KmmThinkerDataManager and setupBasic runs on the UI thread.
     */
    private fun setUpChatSessionAndStart() {
        val chatSessionObjectId = intent.getStringExtra("chatSessionObjectId")
        _chatSessionId = chatSessionObjectId
        isVideoChat = intent.getBooleanExtra("isVideoChat", false)

        if (chatSessionObjectId == null) {
            finish()
            return
        }

        session = KmmThinkerDataManager.getChatSession(chatSessionObjectId)
        if (session == null) {
            binding.toolbarLayout.showLoadingOnNavigationBar()

            launch {
                KmmParseCloud.getChatSessionWithId(mapOf("sessionId" to chatSessionObjectId)) { session: KmmChatSession?, error: Throwable? ->
                    if (error != null) { KmmCommonUtil.invokeFirebaseErrorCallback(error) }
                    // If the fetch fails and returns no session, the loading indicator is hidden
                    // and the error is shown; setup does not run.
                    if (session != null) {
                        KmmThinkerDataManager.addChatSession(session)
                        this@ChatActivity.session = session
                        runOnUiThread {
                            binding.toolbarLayout.hideLoadingOnNavigationBar()
                            setupBasic()
                        }
                    } else {
                        runOnUiThread {
                            binding.toolbarLayout.hideLoadingOnNavigationBar()
                            showErrorSnackBar(this@ChatActivity, error ?: NetworkErrorException(), true, null)
                        }
                    }
                }
            }
        } else {
            setupBasic()
        }
    }

    /**
     * Wires the list, the input and the attachment controls, then sets the title. After that it
     * starts the first refresh and opens the live query subscription. The adapter is created only
     * when chatAdapter is still null.
     */
    fun setupBasic() {
        manager = LinearLayoutManager(this)
        // stackFromEnd fills the list from the bottom, so a short conversation sits just above the
        // input instead of at the top.
        manager?.stackFromEnd = true
        binding.chatRecyclerView.layoutManager = manager
        binding.chatRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // SCROLL_STATE_SETTLING = 2, SCROLL_STATE_DRAGGING = 1
                // SCROLL_STATE_IDLE = 0
                super.onScrollStateChanged(recyclerView, newState)
                // Dragging the list hides the soft keyboard.
                if (newState == 1) {
                    val imm =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(binding.input.windowToken, 0)
                }
            }
        })

        if (chatAdapter == null) {
            // The adapter hands back a message's text. A valid domain name opens the link sheet;
            // any other text opens the plain copy sheet.
            chatAdapter = ChatAdapter(this) { value: String ->
                cachedChatMessage = value
                if (DomainUtil.isValidDomainName(value)) {
                    bottomSheetDialog?.show()
                } else {
                    textCopyBottomSheetDialog?.show()
                }
            }
        }

        binding.sendMessage.setOnClickListener {
            sendMessage()
        }
        // Returns true for every action id, so the field consumes all editor actions, but only
        // IME_ACTION_DONE sends.
        binding.input.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                sendMessage()
            }
            true
        }
        binding.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.sendMessage.isEnabled = !s.toString().isBlank()
            }
        })
        // Starts disabled because the field begins empty and afterTextChanged has not yet fired.
        binding.sendMessage.isEnabled = false

        // Clears all four attachment fields together and re-enables the attach button, since only
        // one attachment is held at a time.
        binding.removeAttachementButton.setOnClickListener { view: View ->
            Util.addHaptic(view)
            imageBitmap = null
            mediaUri = null
            mediaType = null
            exifData = null
            binding.clAttachedImage.visibility = View.GONE
            binding.attachImageButton.isEnabled = true
        }

        binding.attachImageButton.setOnClickListener { view: View ->
            Util.addHaptic(view)

            // The chosen index picks the request code: 0 (video) uses 300 and 1 (photo) uses 200.
            // The same code goes to the permission request, so onRequestPermissionsResult can
            // start the matching picker later.
            MTKSelectionDialog()
                .setTitleText(getString(R.string.common_msg_select_media_type))
                .setItems(
                    arrayOf(
                        // 0: 비디오, 1: 이미지 액세스
                        getString(R.string.common_text_video), getString(R.string.common_text_photo)
                    )
                )
                .setSelectionBlock { index ->
                    if (index == 0) {
                        // check permission first
                        if (KmmPermissionManger.getVideoAccessPermission(this@ChatActivity, 300)) {
                            // Launches the picker right away when the permission check returns
                            // true. Otherwise the permission result path starts it.
                            startAccessGallery(300)
                        }
                    } else {
                        // check permission first
                        if (KmmPermissionManger.getPhotoAccessPermission(this@ChatActivity, 200)) {
                            startAccessGallery(200)
                        }
                    }
                }.showWithContext(this@ChatActivity)
        }

        // More than one customer makes this a group chat with the group title. Otherwise, more
        // than one business also marks it as a group, but the title still comes from the first
        // business's screen name. A null session or null list counts as size 0.
        if ((session?.customers?.size ?: 0) > 1) {
            binding.toolbarLayout.setTitleText(getString(R.string.action_button_text_group_chat))
            isGroupChat = true
        } else {
            if ((session?.businesses?.size ?: 0) > 1) {
                isGroupChat = true
            }
            session?.businesses?.let {
                if (it.isNotEmpty()) {
                    val business = KmmThinkerDataManager.getChatUser(it[0])
                    val name = KmmCommonUtil.screenNameOf(this, business, KotlinUtils.isNEXON())
                    if (KotlinUtils.isNEXON() && name == getString(R.string.common_text_unknown)) {
                        binding.toolbarLayout.setTitleText(getString(R.string.common_text_nexon_manager))
                    } else {
                        binding.toolbarLayout.setTitleText(name)
                    }
                }
            }
        }

        // The spinner is hidden only inside the refresh callback.
        binding.toolbarLayout.showLoadingOnNavigationBar()

        refreshChatObjects()

        // parse live query
        parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(URI.create(resources.getString(R.string.live_query_url)))
        // Subscribes only to the ChatSession row whose objectId matches this session, with
        // lastChatObject included, so each event carries that message object.
        val parseQuery: ParseQuery<ChatSession> = ParseQuery.getQuery("ChatSession")
        liveQuery  = parseQuery.whereEqualTo("objectId", session?.objectId).include("lastChatObject")
        parseLiveQueryClient?.let {
            subscriptionHandling = it.subscribe(liveQuery!!)
            // Each event's ChatSession is encoded and converted into a KmmChatSession. An event
            // whose last message text is null or blank changes nothing.
            subscriptionHandling?.handleEvents { _, _, chatSession ->
                val thinkerSessionObject = MTKParseObjectEncoder().encodeObject(chatSession)
                val lastSession = KmmThinkerDataManager.convertChatSession(thinkerSessionObject.toString())
                lastSession?.let { session ->
                    var lastChatObject = session.lastChatObject
                    if (lastChatObject?.text.isNullOrBlank()) lastChatObject = null
                    lastChatObject?.let {
                        this@ChatActivity.session = this@ChatActivity.session?.updateLastChatObject(session)
                        // Appending a message that is already listed is harmless, because
                        // updateRecyclerView removes the later copy.
                        chats.add(it)
                        updateRecyclerView()

                        scope.launch {
                            // Then the read marker is updated on the server, and only the
                            // last-chat-check part of the local session is replaced from the
                            // reply.
                            KmmParseCloud.updateLastChatCheck(mapOf("chatSession" to this@ChatActivity.session?.objectId)) { checkedSession, error ->
                                if (checkedSession != null) {
                                    this@ChatActivity.session = this@ChatActivity.session?.updateLastChatCheckOnly(checkedSession)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The request code here is the picker type chosen earlier (200 or 300). It is forwarded
     * unchanged to startAccessGallery when the permission callback reports true.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        KmmPermissionManger.handleDeniedPermissions(this, permissions, grantResults) {
            if (it) {
                startAccessGallery(requestCode)
            }
        }
    }

    /**
     * Any type other than 200 or 300 launches nothing.
     */
    fun startAccessGallery(type: Int) {
        // type 200 -> 사진 / 300 -> 비디오
        if (type == 200) {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            imageAttachActivityResult.launch(intent)
        } else if (type == 300) {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            videoAttachActivityResult.launch(intent)
        }
    }

    /**
     * Handles only RESULT_OK results that carry a data URI. A null thumbnail, or any error thrown
     * while building it, shows the popup instead of the preview. The preview and button states
     * change only when a bitmap exists.
     */
    private val videoAttachActivityResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result?.data?.data?.let {
                mediaUri = it
                mediaType = "video"

                try {
                    val imageBitMapAndExifData = Util.getThumbnailAndData(this@ChatActivity, it)
                    imageBitmap = imageBitMapAndExifData?.get("bitmap") as? Bitmap
                    exifData = imageBitMapAndExifData?.get("exif") as? Map<String, Any?>

                    if (imageBitmap == null) {
                        showVideoFetchError()
                    } else {
                        binding.attachedImage.setImageBitmap(imageBitmap)
                        binding.clAttachedImage.visibility = View.VISIBLE
                        binding.removeAttachementButton.isEnabled = true
                        binding.attachImageButton.isEnabled = false
                    }
                } catch (err: Throwable) {
                    showVideoFetchError()
                }
            }
        }
    }

    /**
     * Only FileNotFoundException is caught here; it is printed, and the preview and button states
     * are left as they were.
     */
    private val imageAttachActivityResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val contentUri = result?.data?.data
            mediaUri = contentUri
            mediaType = "image"

            try {
                val imageBitMapAndExifData = Util.getImageBitmapAndData(this@ChatActivity, contentUri)
                imageBitmap = imageBitMapAndExifData?.get("bitmap") as? Bitmap
                exifData = imageBitMapAndExifData?.get("exif") as? Map<String, Any?>

                binding.attachedImage.setImageBitmap(imageBitmap)
                binding.clAttachedImage.visibility = View.VISIBLE
                binding.removeAttachementButton.isEnabled = true
                binding.attachImageButton.isEnabled = false

            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Popup asking the user to download the video before attaching it.
     */
    private fun showVideoFetchError() {
        MTKPopup()
            .setBodyText(getString(R.string.common_msg_download_video_first_to_attach))
            .show(supportFragmentManager, "")
    }

    override fun onResume() {
        // The current-activity record is set on resume and cleared on pause and on destroy.
        saveCurrentActivity(this)
        super.onResume()
    }

    override fun onPause() {
        clearCurrentActivity(this)
        super.onPause()
    }

    /**
     * Reports RESULT_OK to the caller and finishes without calling super.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Tears down the live query: the stored query is unsubscribed before the client disconnects.
     */
    override fun onDestroy() {
        clearCurrentActivity(this)
        super.onDestroy()
        isChatting = false
        liveQuery?.let { parseLiveQueryClient?.unsubscribe(it) }
        parseLiveQueryClient?.disconnect()
        subscriptionHandling = null
    }

    /**
     * Fetches messages from the cloud and appends the new ones. It returns early in four cases:
     * while another refresh runs; when the network check yields anything other than 0 or 1,
     * including the -1 left when the check throws; when session is null; or when there is no
     * current user.
     */
    private fun refreshChatObjects() {
        var networkEnvironment = -1
        try {
            networkEnvironment = io.lorralor.android.util.Util.checkNetworkEnvironment(this@ChatActivity)
        } catch (e: NetworkErrorException) {
            e.printStackTrace()
        }

        if (refreshInProgress) {
            return
        }
        if (networkEnvironment != 1 && networkEnvironment != 0) {
            return
        }

        // if current session is not set
        if (session == null) {
            return
        }
        // if current user is null
        if (User.getCurrentUser() == null) {
            return
        }

        refreshInProgress = true

        // The user and session ids are sent as strings, and become empty strings when absent.
        launch {
            try {
                val chatObjectQuery: MutableMap<String, Any> = mutableMapOf(
                    "id" to (User.getCurrentUser()?.objectId ?: ""),
                    "chatSession" to (session?.objectId ?: "")
                )
                if (lastChatDate != null) {
                    chatObjectQuery["lastChatDate"] = lastChatDate!!
                }

                KmmParseCloud.refreshChatObjects(chatObjectQuery) { result, error ->
                    lastChatDate = Date()
                    refreshInProgress = false
                    binding.toolbarLayout.hideLoadingOnNavigationBar()

                    // check if result will be added
                    var diffDetected = false
                    // An empty local list always takes the result. Otherwise the result is taken
                    // only when it is non-empty, and its first element has a different objectId
                    // and a later epochCreated than the last local message. Example: a last local
                    // value of 100 against a first result of 150 with another id adds the batch,
                    // while the same id or a value of 90 discards it.
                    if (chats.isEmpty()) {
                        diffDetected = true
                    } else {
                        if (result?.let {
                                if (it.isNotEmpty()) result
                                else null
                            } != null) {
                            val chat1 = chats[chats.size - 1]
                            val chat2 = result[0]

                            if (chat1.objectId != chat2.objectId) {
                                if (chat1.epochCreated < chat2.epochCreated) {
                                    diffDetected = true
                                }
                            }
                        }
                    }

                    if (diffDetected) {
                        result?.let {
                            if (it.isNotEmpty()) {
                                // Appended in reverse order, so the result's first element, the
                                // one compared above, ends up last in chats.
                                chats.addAll(it.reversed())
                            }
                        }

                        Util.runOnMainThread {
                            // The adapter is attached to the list here, on the first accepted
                            // result, not in setupBasic.
                            binding.chatRecyclerView.adapter = chatAdapter
                            updateRecyclerView()

                            chatAdapter?.let { adapter ->
                                if (adapter.itemCount > 1) {
                                    binding.chatRecyclerView.scrollToPosition(adapter.itemCount - 1)
                                }
                            }

                            updateChatSessionInternally()
                        }
                    }
                }
            } catch (e: Throwable) {
                showErrorSnackBar(this@ChatActivity, e, true, null)
            }
        }
    }

    /**
     * Fetches the latest session and swaps it in when the callback receives one. An error or null
     * result leaves session unchanged.
     */
    fun updateChatSessionInternally() {
        launch {
            KmmParseCloud.getUpdatedChatSession(mapOf("chatSessionId" to session?.objectId)) { chatSession, error ->
                chatSession?.let {
                    this@ChatActivity.session = chatSession
                }
            }
        }
    }


    /**
     * Sends the typed text together with any attachment. The upload runs while the request map is
     * built, so it finishes before the chat object is created. A null result, or any thrown error,
     * puts the text back through restoreInputAfterFailure.
     */
    private fun createChatObject() {
        val text = binding.input.text.toString().trim()
        // Resolved before the input is cleared. With no attachment, mediaUri is null and is passed
        // on as is.
        val fileLocalUrl = Util.getMediaPath(this@ChatActivity, mediaUri)

        binding.sendMessage.showLoadingSpinner()
        // The input is cleared straight away so a second tap cannot send the same text; on failure
        // the text is put back.
        binding.input.setText("")
        binding.removeAttachementButton.isEnabled = false
        binding.attachImageButton.isEnabled = false

        launch {
            try {
                // The token is a fresh 10-character random string for each send. In the progress
                // callback, an unknown total is replaced by the transferred count.
                KmmParseCloud.createChatObject(KmmParseCloud.filterNotNullValues(mutableMapOf(
                    "id" to User.getCurrentUser().objectId,
                    "token" to io.lorralor.android.util.Util.createRandomStringWithLength(10),
                    "text" to text,
                    "chatSession" to session?.objectId,
                    "originalCreatedAt" to Date(),
                    "EXIFData" to exifData,
                    "mediaType" to mediaType,
                    "s3Info" to KmmUploader.uploadFileToS3(fileLocalUrl, "chat") { bytesTransferred, totalBytesTransfer ->
                        Util.showUploadProgress(this@ChatActivity, bytesTransferred, totalBytesTransfer ?: bytesTransferred)
                        println("progress : $bytesTransferred / $totalBytesTransfer")
                    })
                ))?.let {
                    Util.hideUploadProgress(this@ChatActivity)
                    // The attachment state is reset so the next message is not tagged as media.
                    if (this@ChatActivity.mediaUri != null) {
                        this@ChatActivity.mediaUri = null
                    }
                    this@ChatActivity.mediaType = null
                    this@ChatActivity.exifData = null
                    // The created object is appended locally. updateRecyclerView drops this copy
                    // if a live query event has already added the same message.
                    this@ChatActivity.chats.add(it)
                    binding.sendMessage.hideLoadingSpinner()
                    binding.clAttachedImage.visibility = View.GONE
                    binding.attachImageButton.isEnabled = true
                    imageBitmap = null

                    updateRecyclerView()
                    scrollToBottom()
                    updateChatSessionInternally()
                    binding.input.setText("")

                    // In a video chat, a broadcast carrying the sender's id and the new message's
                    // objectId goes out on MTKVideoInterviewActivity.BROAD_CAST_ACTION.
                    if (isVideoChat) {
                        val intent = Intent()
                        intent.action = MTKVideoInterviewActivity.BROAD_CAST_ACTION
                        intent.putExtra("userId", User.getCurrentUser().objectId)
                        intent.putExtra("data", it.objectId)
                        sendBroadcast(intent)
                    }
                } ?: restoreInputAfterFailure(text)

            } catch (e: Throwable) {
                showErrorSnackBar(this@ChatActivity, e, true, null)
                restoreInputAfterFailure(text)
            }
        }
    }

    /**
     * Hides the progress and the spinner and puts the unsent text back. The attachment is not
     * cleared on failure, so the attach button stays disabled while mediaUri is still set.
     */
    private fun restoreInputAfterFailure(text: String) {
        Util.hideUploadProgress(this@ChatActivity)
        binding.sendMessage.hideLoadingSpinner()
        binding.removeAttachementButton.isEnabled = true
        binding.attachImageButton.isEnabled = mediaUri == null
        binding.input.setText(text)
    }

    /**
     * Requires chatAdapter to be set. With no items the target position is -1.
     */
    fun scrollToBottom() {
        binding.chatRecyclerView.scrollToPosition(chatAdapter!!.itemCount - 1)
    }

    fun updateRecyclerView() {
        // remove duplicated chat objects, keeping the earliest one
        val removeIndexes: MutableList<Int> = mutableListOf()
        // Scans from the end and marks each message whose objectId already appears earlier.
        // Example: ids A, B, A, C, B mark index 4 (matches 1) and index 2 (matches 0), which
        // leaves A, B, C.
        for (i in (chats.size-1) downTo 0) {
            val chat = chats[i]
            for (j in 0 until i) {
                val chat2 = chats[j]
                if (chat.objectId == chat2.objectId) {
                    removeIndexes.add(i)
                    break
                }
            }
        }
        // Indexes were collected from highest to lowest, so each removal leaves the remaining
        // lower indexes valid.
        for (removeIndex in removeIndexes) {
            chats.removeAt(removeIndex)
        }

        // add chatsession message if needed
        var chatSessionMessage = ""
        // Uses the newest message from a user whose initialRole is "business". Once seven days
        // have passed since its createdAt, the no-longer-monitored notice is set.
        if (chats.isNotEmpty()) {
            val data = chats.reversed().firstOrNull { it.fromUser?.initialRole == "business" }
            data?.let {
                val endDateTime = Calendar.getInstance()
                endDateTime.timeZone = TimeZone.getDefault()
                endDateTime.time = KmmUtility.getDateFromISOString(it.createdAt) as Date
                endDateTime.add(Calendar.DAY_OF_YEAR, 7)
                val endTime = endDateTime.time
                if (endTime.time < Date().time) {
                    chatSessionMessage = resources.getString(R.string.common_msg_chat_no_longer_monitored)
                }
            }
        }

        // After the campaign end date (epoch seconds) has passed, an expiry notice for 90 days
        // later is appended. That is 90 * 24 * 60 * 60 = 7,776,000 seconds, added before
        // converting to milliseconds, so an end epoch of 1,000,000 gives an expiry at 8,776,000
        // seconds.
        session?.campaign?.endDate?.let {
            if (it.epoch < (Date().time) / 1000) {
                val chatExpireDate = Date((it.epoch + 90 * 24 * 60 * 60) * 1000)
                val chatExpireDateString = SimpleDateFormat(io.lorralor.android.util.Util.getDateFormat("MMM dd, yyyy")).format(
                    chatExpireDate
                )
                chatSessionMessage += "\n\n" + KmmStrings.format(this, "common_msg_chatroom_expire_notice", listOf(chatExpireDateString))
            }
        }

        // With an empty list the adapter is not touched, so it keeps its previous contents.
        if (chats.isNotEmpty()) {
            chatAdapter?.addDataAndSubmit(chats, isGroupChat, chatSessionMessage)
        }
    }

    /**
     * Blank input sends nothing. createChatObject reads the text again and trims it itself.
     */
    fun sendMessage() {
        val input = binding.input.text.toString()
        if (input.isNotBlank()) {
            Util.addHaptic(binding.input)
            createChatObject()
        }
    }

    /**
     * Returns false for every push notification.
     */
    override fun willHandlePushNotification(pushObject: KmmPushNotification): Boolean {
        return false
    }
}
