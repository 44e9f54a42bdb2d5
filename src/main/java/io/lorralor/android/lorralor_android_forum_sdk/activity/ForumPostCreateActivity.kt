/*
 * The editor is built from the intent. A sectionId loads the section, and a postId loads the post
 * and turns its medias into adapter rows that keep their objectId. attachedMedias is the one list
 * behind the image panel: media-picker results append to it, the adapter's delete callback removes
 * from it, and setupAttachedImages resubmits it. savePost uploads only newly picked rows, sends
 * the title and HTML description through create or update, and finishes with RESULT_OK. Network
 * work runs on a Dispatchers.Default scope and returns to the UI through runOnUiThread.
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
import io.lorralor.android.lorralor_android_forum_sdk.adapter.ImagesAdapter
import io.lorralor.android.lorralor_android_forum_sdk.databinding.ForumPostCreateBinding
import io.lorralor.android.lorralor_android_forum_sdk.util.Util
import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.custom.widget.MTKSelectionDialog
import io.lorralor.sdk.common.util.Util as CommonUtil
import io.lorralor.sharedmodule.manager.KmmForumManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmUserCodeManager
import io.lorralor.sharedmodule.model.ForumAttachedFile
import io.lorralor.sharedmodule.model.KmmForumPost
import io.lorralor.sharedmodule.model.KmmForumSection
import io.lorralor.sharedmodule.model._AttachedMedia
import io.lorralor.sharedmodule.utils.KmmPermissionManger
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Writes a new post in a section ("sectionId"), or edits one ("postId") with its attached media.
 * Returns RESULT_OK once the server has stored it.
 */
class ForumPostCreateActivity : AppCompatActivity() {

    private var imagesAdapter: ImagesAdapter? = null
    /**
     * Rows shown in the image panel. A row with parseObjectId set is already stored with the post;
     * a row with a null parseObjectId was picked on this screen.
     */
    var attachedMedias: List<ImagesAdapter.Companion.RawImageDic> = listOf()

    var section: KmmForumSection? = null
    var post: KmmForumPost? = null
    lateinit var binding: ForumPostCreateBinding

    val scope = CoroutineScope(Job() + Dispatchers.Default)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ForumPostCreateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.postImageAttachingPanel.layoutManager = LinearLayoutManager(this)

        intent.getStringExtra("sectionId")?.let {
            section = KmmForumManager.getForumSection(it)
        }
        intent.getStringExtra("postId")?.let {
            // Looked up with the section's objectId, which is null when no sectionId was passed.
            post = KmmForumManager.getForumPost(section?.objectId, it)
            // Existing media get their remote URL as both url and remoteUrl. A non-null remoteUrl
            // is what later makes a deletion reach the server.
            attachedMedias = post?.medias?.map { media ->
                ImagesAdapter.Companion.RawImageDic(url = media.url, bitmap = null, remoteUrl = media.url, parseObjectId = media.objectId, attachedMedia = media)
            } ?: listOf()
        }

        setSupportActionBar(binding.toolbarLayout.toolbar)
        binding.toolbarLayout.setTitleText(if (post == null) R.string.common_text_new_post else R.string.common_text_edit_post)
        binding.saveNewPost.setOnClickListener {
            savePost()
        }

        binding.postWriterProfileIcon.setImageResource(Util.profileIconResourceId(this, KmmIdentityManager.participant))
        binding.postWriterNickname.text = KmmIdentityManager.participant?.forumNickName

        binding.titleEditor.setHintText(resources.getString(R.string.common_text_title))
        post?.postTitle?.let { binding.titleEditor.getTextField().setText(it) }
        binding.descEditor.setupTextEdit(post?.postText, resources.getString(R.string.common_text_description), null)

        setupAttachedImages()
    }

    fun savePost() {
        CommonUtil.addHaptic(binding.saveNewPost)

        // A blank or space-only title is rejected before any spinner or network call.
        val title = binding.titleEditor.getText().trim()
        if (title.isEmpty()) {
            CommonUtil.showToastMessage(this, resources.getString(R.string.forum_no_title), false)
            return
        }

        binding.saveNewPost.showLoadingSpinner()

        // Only media picked on this screen are uploaded; those already on the post keep their
        // objectId.
        val authorizedMedias = attachedMedias.filter { it.url != null && it.parseObjectId == null }.mapNotNull {
            // Rows whose URI yields no media path are dropped without notice. Photos send their
            // bitmap's width and height; videos, whose bitmap is null, send no size.
            CommonUtil.getMediaPath(this, Uri.parse(it.url))?.let { mediaPath ->
                ForumAttachedFile(mediaPath, it.bitmap?.let { bmp -> listOf(bmp.width, bmp.height) })
            }
        }

        // The same HTML form as a comment: one paragraph per line.
        var description = HtmlCompat.toHtml(SpannedString(binding.descEditor.text.trim()), HtmlCompat.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE)
        // Adds a line break after each paragraph, e.g. "<p>a</p>\n<p>b</p>\n" becomes
        // "<p>a</p><br>\n<p>b</p><br>\n".
        description = description.replace("</p>\n", "</p><br>\n")

        scope.launch {
            try {
                // The encrypted code is fetched on every save inside the try, so a failure there
                // also ends in the retry snackbar.
                val encryptedCode = KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.getAppTestUserCode(this@ForumPostCreateActivity))
                val progress: (Long, Long) -> Unit = { loaded, total ->
                    CommonUtil.showUploadProgress(this@ForumPostCreateActivity, loaded, total)
                }
                // Whether post is set decides between update and create; create passes null as the
                // post id.
                if (post != null) {
                    KmmForumManager.updateForumPostWithImages(authorizedMedias, KmmIdentityManager.campaignId, KmmIdentityManager.participant?.objectId, post?.objectId, title, description, section?.objectId, encryptedCode, progress)
                } else {
                    KmmForumManager.createForumPostWithImages(authorizedMedias, KmmIdentityManager.campaignId, KmmIdentityManager.participant?.objectId, null, title, description, section?.objectId, encryptedCode, progress)
                }
                // The scope runs on Dispatchers.Default, so the toast, spinner and finish are sent
                // back to the main thread.
                runOnUiThread {
                    CommonUtil.hideUploadProgress(this@ForumPostCreateActivity)
                    CommonUtil.showToastMessage(this@ForumPostCreateActivity, resources.getString(if (post != null) R.string.common_text_successfully_updated else R.string.common_text_successfully_created), false)
                    binding.saveNewPost.hideLoadingSpinner()
                    setResult(RESULT_OK)
                    finish()
                }
            } catch (throwable: Throwable) {
                runOnUiThread {
                    binding.saveNewPost.hideLoadingSpinner()
                    // The retry action calls savePost again, which re-reads the title and rebuilds
                    // the upload list from the current rows.
                    showErrorSnackBar(this@ForumPostCreateActivity, throwable, true) {
                        savePost()
                    }
                }
            }
        }
    }

    /**
     * The adapter is created once; later calls only resubmit attachedMedias, so calling this after
     * every change keeps a single adapter on the panel.
     */
    fun setupAttachedImages() {
        if (imagesAdapter == null) {
            // Rows are removed by url, so rows sharing a URI are removed together. The local list
            // changes before any server call is made.
            imagesAdapter = ImagesAdapter(this) { deletedItem ->
                attachedMedias = attachedMedias.filter { it.url != deletedItem.url }
                imagesAdapter?.addDataAndSubmit(attachedMedias)

                // Media already stored with the post are deleted on the server too.
                if (deletedItem.remoteUrl != null && post != null) {
                    scope.launch {
                        try {
                            val encryptedCode = KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.getAppTestUserCode(this@ForumPostCreateActivity))
                            // The server's reply replaces post, so a later save updates the post
                            // as it now stands.
                            post = KmmForumManager.deleteForumPostAttachment(deletedItem.parseObjectId, post?.objectId, KmmIdentityManager.participant?.objectId, encryptedCode)
                        } catch (throwable: Throwable) {
                            showErrorSnackBar(this@ForumPostCreateActivity, throwable, true, null)
                        }
                    }
                }
            }
            binding.postImageAttachingPanel.adapter = imagesAdapter
        }
        imagesAdapter?.addDataAndSubmit(attachedMedias)
    }

    override fun onStop() {
        super.onStop()
        // Clears the save button's spinner whenever the screen stops, e.g. while the media picker
        // is in front.
        binding.saveNewPost.hideLoadingSpinner()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Once the permission is granted, the request code given to the permission call is reused
        // to open the matching picker.
        KmmPermissionManger.handleDeniedPermissions(this, permissions, grantResults) { allowed ->
            if (allowed) launchMediaPicker(requestCode)
        }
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
                        // 99922: video, 99923: photo, as on the comment screen.
                        if (index == 0) {
                            if (KmmPermissionManger.getVideoAccessPermission(this, 99922)) launchMediaPicker(99922)
                        } else {
                            if (KmmPermissionManger.getPhotoAccessPermission(this, 99923)) launchMediaPicker(99923)
                        }
                    }.showWithContext(this)
            }
            R.id.action_edit_profile -> {
                CommonUtil.addHaptic(this.window.decorView.rootView)
                startActivityForResult(Intent(this, ForumProfileCreateActivity::class.java), 4997)
            }
            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Maps permission codes to pickers: 99922 opens videos with request 4999, and 99923 opens
     * images with request 4998. Any other code does nothing.
     */
    private fun launchMediaPicker(requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK)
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
        // Cancelled picks and profile edits leave the screen as it was.
        if (resultCode != RESULT_OK) return

        when (requestCode) {
            // 프로필 수정
            4997 -> {
                binding.postWriterProfileIcon.setImageResource(Util.profileIconResourceId(this, KmmIdentityManager.participant))
                binding.postWriterNickname.text = KmmIdentityManager.participant?.forumNickName
            }
            // 사진, 동영상
            4998, 4999 -> {
                // A result without a URI is ignored.
                val uri = data?.data ?: return
                scope.launch {
                    // Only photos (4998) get a bitmap, read on the background scope. Videos keep a
                    // null bitmap and so upload without a size.
                    val bitmap = if (requestCode == 4998) CommonUtil.getImageBitmapAndData(this@ForumPostCreateActivity, uri)?.get("bitmap") as? Bitmap else null
                    val dic = ImagesAdapter.Companion.RawImageDic(url = uri.toString(), bitmap = bitmap, remoteUrl = null, parseObjectId = null,
                        attachedMedia = _AttachedMedia(type = if (requestCode == 4998) "image" else "video", url = uri.toString()))
                    // The new row has neither parseObjectId nor remoteUrl, so savePost uploads it,
                    // and deleting it makes no server call.
                    attachedMedias = attachedMedias + dic
                    runOnUiThread { setupAttachedImages() }
                }
            }
        }
    }
}
