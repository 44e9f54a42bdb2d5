/*
 * Lets the user write a new forum comment, reply to a comment, or edit their own comment, with
 * optional photo and video attachments. onCreate looks up the section, post, target comment and
 * own comment from intent ids, then fills the header, the quoted text, the editor and the
 * attachment list. Media chosen from the options menu goes through a permission check, the system
 * picker and onActivityResult, and ends up in attachedMedias and the adapter. saveComment turns
 * the editor text into HTML, uploads only newly picked media, and calls update or create on a
 * background scope. It then sets the result and finishes on the UI thread. attachedMedias is
 * shared state: picker results and the adapter's delete callback each replace it with a new list.
 */
package io.lorralor.android.lorralor_android_forum_sdk.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.SpannedString
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.lorralor_android_forum_sdk.adapter.ImagesAdapter
import io.lorralor.android.lorralor_android_forum_sdk.databinding.ForumCommentActivityBinding
import io.lorralor.android.lorralor_android_forum_sdk.util.Util
import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.custom.widget.MTKSelectionDialog
import io.lorralor.sdk.common.util.HtmlUtil
import io.lorralor.sdk.common.util.Util as CommonUtil
import io.lorralor.sharedmodule.manager.KmmForumManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmUserCodeManager
import io.lorralor.sharedmodule.model.ForumAttachedFile
import io.lorralor.sharedmodule.model.KmmForumComment
import io.lorralor.sharedmodule.model.KmmForumPost
import io.lorralor.sharedmodule.model.KmmForumSection
import io.lorralor.sharedmodule.model._AttachedMedia
import io.lorralor.sharedmodule.utils.KmmPermissionManger
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import io.lorralor.sharedmodule.utils.showSnackBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ForumCommentCreateActivity : AppCompatActivity() {

    private var imagesAdapter: ImagesAdapter? = null
    private var imageLayoutManager: RecyclerView.LayoutManager? = null
    /**
     * Entries loaded from an existing comment carry a parseObjectId, while locally picked entries
     * have a null parseObjectId. saveComment uploads only the second kind.
     */
    var attachedMedias: List<ImagesAdapter.Companion.RawImageDic> = listOf()

    var section: KmmForumSection? = null
    var post: KmmForumPost? = null
    var selfComment: KmmForumComment? = null
    private var toComment: KmmForumComment? = null
    lateinit var binding: ForumCommentActivityBinding

    /**
     * Used for saving, attachment deletion and picker post-processing. Work runs on
     * Dispatchers.Default, so every view update inside it is wrapped in runOnUiThread.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Default)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ForumCommentActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        imageLayoutManager = LinearLayoutManager(this)
        binding.imageAttachingPanel.layoutManager = imageLayoutManager
        // Lookups run in this order because each one needs the objectId found by the one before.
        // If an extra is missing, null ids are passed to the later lookups.
        intent.getStringExtra("sectionId")?.let {
            section = KmmForumManager.getForumSection(it)
        }
        intent.getStringExtra("postId")?.let {
            post = KmmForumManager.getForumPost(section?.objectId, it)
        }
        intent.getStringExtra("toCommentId")?.let {
            toComment = KmmForumManager.getForumComment(section?.objectId, post?.objectId, it)
        }
        // A selfCommentId means edit mode. The comment's existing medias become adapter entries
        // with no bitmap and with a parseObjectId set, so saveComment does not upload them again.
        intent.getStringExtra("selfCommentId")?.let {
            selfComment = KmmForumManager.getForumComment(section?.objectId, post?.objectId, it)
            selfComment?.medias?.let { medias ->
                val attachedMediaUrls = medias.map { media ->
                    ImagesAdapter.Companion.RawImageDic(url = media.url ,bitmap = null, remoteUrl = media.url, parseObjectId = media.objectId, attachedMedia = media)
                }
                attachedMedias = attachedMediaUrls
            }
            // In edit mode the reply target always comes from the edited comment. It replaces any
            // toCommentId lookup, and is null if the comment is not found.
            toComment = selfComment?.toComment
        }

        setSupportActionBar(binding.toolbarLayout.toolbar)

        binding.toolbarLayout.toolbar?.setNavigationOnClickListener {
            finish()
        }
        binding.saveNewComment.setOnClickListener {
            saveComment()
        }

        // The header shows the author being replied to. It falls back to the post author when
        // there is no target comment.
        toComment?.let {
            binding.writerProfileIcon.setImageResource(Util.profileIconResourceId(this, it.participant))
            binding.writerNickname.text = it.participantDisplayName(this)
        } ?: post?.let {
            binding.writerProfileIcon.setImageResource(Util.profileIconResourceId(this, it.participant))
            binding.writerNickname.text = it.participantDisplayName(this)
        }

        if(toComment != null) {
            HtmlUtil.setHTMLString(binding.originalPost, toComment?.getCommentText(this))
        } else if(post != null) {
            HtmlUtil.setHTMLString(binding.originalPost, post?.postText)
        }

        binding.commentDescEditor.setupTextEdit(selfComment?.commentText, resources.getString(R.string.common_text_comment)) {
            enableConfirmButtonIfNeeded()
        }
        binding.commentDescEditor.requestFocus()
        // Sets the starting state: enabled when editing a comment that has text, disabled for an
        // empty new comment.
        enableConfirmButtonIfNeeded()

        setupAttachedImages()
    }

    /**
     * Also reached from the retry action of the error snackbar, which is why the blank check is
     * repeated here even though the button is disabled for blank text.
     */
    fun saveComment() {

        CommonUtil.addHaptic(binding.saveNewComment)

        if (binding.commentDescEditor.text.isBlank()) {
            showSnackBar(
                this@ForumCommentCreateActivity,
                KmmStrings.get(
                    this@ForumCommentCreateActivity,
                    "forum_no_comment"
                ),
                KmmStrings.ok(this@ForumCommentCreateActivity),
                null
            )
            return
        }

        binding.saveNewComment.showLoadingSpinner()

        // Example: one existing remote image (parseObjectId set) and two newly picked images give
        // a list of the two new images only.
        val newAttachedMedias = attachedMedias.filter { attached ->
            attached.url != null && attached.parseObjectId == null
        }

        // media that cannot be resolved to a local path is skipped
        val authorizedMedias = newAttachedMedias.mapNotNull {
            // Each content URI is resolved to a file path for upload. Photos send their bitmap
            // width and height, and videos have no bitmap, so they send null dimensions.
            val mediaPath = CommonUtil.getMediaPath(this@ForumCommentCreateActivity, Uri.parse(it.url))
            if (mediaPath != null) {
                ForumAttachedFile(mediaPath, it.bitmap?.let { bmp -> listOf(bmp.width, bmp.height) })
            } else {
                null
            }
        }

        // Consecutive-lines mode puts each editor line in its own paragraph element. The replace
        // then adds a <br> after each closing paragraph tag that is followed by a newline.
        var description = HtmlCompat.toHtml(SpannedString(binding.commentDescEditor.text.trim().toString()), HtmlCompat.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE)
        description = description.replace("</p>\n", "</p><br>\n")

        // The save runs on Dispatchers.Default, and the scope is not tied to the activity
        // lifecycle. Results are set from this coroutine, views and finish() are handed to the UI
        // thread, and the job is not cancelled when the activity goes away.
        scope.launch {
            try {
                // The encrypted user code is fetched again on every save or retry.
                val encryptedCode = KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.getAppTestUserCode(this@ForumCommentCreateActivity))
                // A non-null selfComment means edit mode, so the existing comment is updated.
                // Otherwise a new comment is created under the post, as a reply when toComment is
                // set.
                if (selfComment != null) {
                    KmmForumManager.updateForumCommentWithImages(selfComment?.objectId, description, KmmIdentityManager.participant?.objectId, post?.objectId, section?.objectId, authorizedMedias, encryptedCode) { loaded, total ->
                        runOnUiThread { CommonUtil.showUploadProgress(this@ForumCommentCreateActivity, loaded, total) }
                    }
                    runOnUiThread { CommonUtil.hideUploadProgress(this@ForumCommentCreateActivity) }
                    // Edit mode returns RESULT_OK with no extras, so the caller gets no scroll
                    // hint.
                    this@ForumCommentCreateActivity.setResult(RESULT_OK)
                } else {
                    val newComment = KmmForumManager.createForumCommentWithImages(description, KmmIdentityManager.participant?.objectId, post?.objectId, toComment?.objectId, section?.objectId, authorizedMedias, encryptedCode) { loaded, total ->
                        runOnUiThread { CommonUtil.showUploadProgress(this@ForumCommentCreateActivity, loaded, total) }
                    }
                    runOnUiThread { CommonUtil.hideUploadProgress(this@ForumCommentCreateActivity) }
                    // The comments are sorted again after creation so the code can check whether
                    // the new comment ends up last.
                    val allComments = KmmForumManager.sortedCommentInOrders(section, post)
                    val lastCommentId = allComments?.last()?.objectId
                    val isLastComment = lastCommentId == newComment.objectId
                    val intent = Intent()
                    // The caller is asked to scroll to the bottom for a top-level comment, or for
                    // a reply that sorts last. A reply that sorts earlier gets RESULT_OK without
                    // the flag.
                    if(toComment == null || isLastComment) {
                        intent.putExtra("scrollToBottom", true)   
                    }
                    this@ForumCommentCreateActivity.setResult(RESULT_OK, intent)
                }
                runOnUiThread {
                    binding.saveNewComment.hideLoadingSpinner()
                    finish()
                }
            } catch (throwable: Throwable) {
                // On any failure the spinner is cleared and the error is shown with a retry block.
                // Retry runs the whole saveComment again, including media resolution.
                runOnUiThread {
                    binding.saveNewComment.hideLoadingSpinner()
                    showErrorSnackBar(this@ForumCommentCreateActivity, throwable, true) {
                        saveComment()
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The permission request code (99922 video, 99923 photo) is the same one passed to
        // launchMediaPicker, so a grant continues straight to the matching picker.
        KmmPermissionManger.handleDeniedPermissions(this, permissions, grantResults) { allowed ->
            if (allowed) {
                launchMediaPicker(requestCode)
            }
        }

    }

    /**
     * The adapter is created only on the first call. Later calls just resubmit the current
     * attachedMedias.
     */
    fun setupAttachedImages() {

        if(imagesAdapter == null) {
            imagesAdapter = ImagesAdapter(this) { deletedItem ->
                attachedMedias = attachedMedias.filter { it.url != deletedItem?.url }
                imagesAdapter?.addDataAndSubmit(attachedMedias)

                // The server is asked to delete an attachment only in edit mode and only for an
                // item that already has a remote url. The returned comment replaces selfComment.
                if(deletedItem?.remoteUrl != null && selfComment != null) {
                    scope.launch {
                        try {
                            val encryptedCode = KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.getAppTestUserCode(this@ForumCommentCreateActivity))
                            selfComment = KmmForumManager.deleteForumCommentAttachment(deletedItem.parseObjectId, section?.objectId, post?.objectId, selfComment?.objectId, KmmIdentityManager.participant?.objectId, encryptedCode)

                        } catch (throwable : Throwable) {
                            showErrorSnackBar(this@ForumCommentCreateActivity, throwable, true, null)
                        }
                    }
                }
            }
            binding.imageAttachingPanel.adapter = imagesAdapter
        }
        imagesAdapter?.addDataAndSubmit(attachedMedias)
    }

    override fun onStop() {
        super.onStop()
        // Clears the save spinner whenever the activity is no longer visible.
        binding.saveNewComment.hideLoadingSpinner()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.image_add_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_add_photo -> {
                CommonUtil.addHaptic(this.window.decorView.rootView)
                MTKSelectionDialog().setTitleText(resources.getString(R.string.common_msg_select_media_type))
                    .setItems(arrayOf(resources.getString(R.string.common_text_video), resources.getString(R.string.common_text_photo)))
                    .setSelectionBlock { index ->
                        if(index == 0) {
                            // 99922 and 99923 are permission request codes. When permission is
                            // already granted, the picker opens right away; otherwise
                            // onRequestPermissionsResult continues the flow.
                            if(KmmPermissionManger.getVideoAccessPermission(this, 99922)) {
                                launchMediaPicker(99922)
                            }
                        } else {
                            if(KmmPermissionManger.getPhotoAccessPermission(this, 99923)) {
                                launchMediaPicker(99923)
                            }
                        }
                    }.showWithContext(this)
            }
            R.id.action_edit_profile -> {
                CommonUtil.addHaptic(this.window.decorView.rootView)
                // Request code 4997 makes onActivityResult refresh the header after the profile is
                // edited.
                startActivityForResult(Intent(this, ForumProfileCreateActivity::class.java), 4997)
            }
            else -> {}
        }

        // The super result is returned even for the items handled above.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Maps the permission code to an activity request code: video 99922 gives 4999 and photo 99923
     * gives 4998. Any other code opens nothing.
     */
    private fun launchMediaPicker(requestCode : Int) {
        val intent = Intent()
        intent.action = Intent.ACTION_PICK
        if (requestCode == 99922) {
            intent.data = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            startActivityForResult(intent, 4999)
        } else if (requestCode == 99923) {
            intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            startActivityForResult(intent, 4998)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode != RESULT_OK) return

        when (requestCode) {
            // 프로필 수정
            4997 -> {
                // Shows the current user's icon and nickname, replacing the replied-to or post
                // author shown by onCreate.
                binding.writerProfileIcon.setImageResource(Util.profileIconResourceId(this, KmmIdentityManager.participant))
                binding.writerNickname.text = KmmIdentityManager.participant?.forumNickName
            }
            // 사진
            4998 -> {
                data?.let {
                    scope.launch {
                        val additionalDatas= arrayListOf<Map<String, Any>>()
                        val photoUri = it.data
                        // Decoding happens on the background scope. A null map means the image
                        // could not be read, and then nothing is attached.
                        val imageMap: Map<String, Any>?= CommonUtil.getImageBitmapAndData(this@ForumCommentCreateActivity, photoUri)
                        imageMap?.let {
                            val exifMap = imageMap["exif"] as Map<String, String>
                            val bitmap = imageMap["bitmap"] as Bitmap
                            // The local content URI is used as both url and media url. A null
                            // remoteUrl and parseObjectId mark the entry as new, so saveComment
                            // uploads it.
                            val dic = ImagesAdapter.Companion.RawImageDic(url = photoUri.toString(), bitmap = bitmap, remoteUrl = null, parseObjectId = null, attachedMedia = _AttachedMedia(type = "image", url = photoUri.toString()))
                            // attachedMedias is reassigned on the main thread here and in the
                            // video branch, where setupAttachedImages is then called.
                            runOnUiThread {
                                attachedMedias = attachedMedias + dic
                                setupAttachedImages()
                            }
                        }
                    }
                }
            }

            // 동영상
            4999 -> {
                data?.let {
                    scope.launch {
                        val photoUri = it.data
                        // Videos are not decoded, so their entry has no bitmap and saveComment
                        // sends no dimensions for them.
                        val dic = ImagesAdapter.Companion.RawImageDic(
                            url = photoUri.toString(),
                            bitmap = null,
                            remoteUrl = null, 
                            parseObjectId = null,
                            attachedMedia = _AttachedMedia(
                                type = "video", 
                                url = photoUri.toString()
                            )
                        )
                        runOnUiThread {
                            attachedMedias = attachedMedias + dic
                            setupAttachedImages()
                        }
                    }
                }
            }
        }

    }

    private fun enableConfirmButtonIfNeeded() {
        // Whitespace-only text counts as blank, so the button stays disabled until there is
        // visible text.
        binding.saveNewComment.isEnabled = !binding.commentDescEditor.text.isBlank()
    }
}
