/*
 * Looks up the section and post from KmmForumManager by the intent's ids, shows the post at once
 * from that data, then fetches the comments. Each server call first encrypts the app test user
 * code and runs in a coroutine on the Default dispatcher, and view updates are passed back through
 * runOnUiThread. Child screens are started with codes 4996 (write a comment), 4997 (forum profile)
 * and 4998 (edit the post). Any of them that returns RESULT_OK also sets this screen's result to
 * OK, so the opener refreshes its list.
 */
package io.lorralor.android.lorralor_android_forum_sdk.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import io.lorralor.android.lorralor_android_forum_sdk.adapter.CommentAdapter
import io.lorralor.android.lorralor_android_forum_sdk.adapter.ImagesAdapter
import io.lorralor.android.lorralor_android_forum_sdk.databinding.ForumPostDetailBinding
import io.lorralor.android.lorralor_android_forum_sdk.util.Util
import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.util.HtmlUtil
import io.lorralor.sdk.common.util.Util as CommonUtil
import io.lorralor.sharedmodule.manager.KmmForumManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmUserCodeManager
import io.lorralor.sharedmodule.model.KmmForumComment
import io.lorralor.sharedmodule.model.KmmForumPost
import io.lorralor.sharedmodule.model.KmmForumSection
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A post ("sectionId", "postId") with its media and comments: like the post or a comment, reply,
 * edit or delete one's own comments, and edit or delete one's own post.
 */
class ForumPostDetailActivity : AppCompatActivity() {

    internal lateinit var binding: ForumPostDetailBinding

    /**
     * The Job gives every launch here one parent; the Default dispatcher keeps network work off
     * the main thread.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Default)

    private var commentAdapter: CommentAdapter? = null

    /**
     * Both may be null when the intent's ids match nothing; bindPost then does nothing and the
     * calls pass null ids.
     */
    internal var section: KmmForumSection? = null
    internal var post: KmmForumPost? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ForumPostDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        section = KmmForumManager.getForumSection(intent.getStringExtra("sectionId"))
        // The post is looked up within the section, so the section is resolved first.
        post = KmmForumManager.getForumPost(section?.objectId, intent.getStringExtra("postId"))

        setSupportActionBar(binding.toolbarLayout.toolbar)
        binding.toolbarLayout.setTitleText(section?.sectionName ?: "")

        binding.swipeLayout.setOnRefreshListener {
            callGetForumComments()
        }
        binding.postLike.setOnClickListener {
            CommonUtil.addHaptic(it)
            likePost(!KmmForumManager.didILike(post))
        }
        binding.addComment.setOnClickListener {
            CommonUtil.addHaptic(it)
            // Both ids null means a new top-level comment.
            startCommentCreate(null, null)
        }

        // The reply callback passes the comment as toCommentId, the event "edit" reopens it
        // through selfCommentId, "delete" removes it, and any other event string is ignored.
        commentAdapter = CommentAdapter(this,
            { like, comment -> likeComment(like, comment) },
            { comment -> startCommentCreate(comment.objectId, null) },
            { comment, event ->
                when (event) {
                    "edit" -> startCommentCreate(null, comment.objectId)
                    "delete" -> deleteComment(comment)
                }
            })
        binding.commentsPanel.layoutManager = LinearLayoutManager(this)
        binding.commentsPanel.adapter = commentAdapter
        binding.imagesPanel.layoutManager = LinearLayoutManager(this)
        binding.imagesPanel.adapter = ImagesAdapter(this, null)

        bindPost()
        // The post shows from cached data while the comments load.
        callGetForumComments()
    }

    internal fun bindPost() {
        // Shadows the property with a non-null local; with no post the screen stays unbound.
        val post = post ?: return
        binding.writerProfile.setImageResource(Util.profileIconResourceId(this, post.participant))
        binding.writerName.text = post.participantDisplayName(this)
        binding.forunPostCreatedTime.text = Util.relativeTimeString(post.createdAt)
        binding.postDetailTitle.text = post.postTitle
        HtmlUtil.setHTMLString(binding.postDetailDesc, post.postText)
        binding.postLike.isActivated = KmmForumManager.didILike(post)
        // A null likedUsers counts as 0 likes.
        binding.likeCount.text = (post.likedUsers?.size ?: 0).toString()
        (binding.imagesPanel.adapter as? ImagesAdapter)?.addDataAndSubmit(post.medias?.map {
            ImagesAdapter.Companion.RawImageDic(it.url, null, it.url, it.objectId, it)
        })
    }

    internal fun callGetForumComments() {
        // The callback hides this indicator and stops the swipe refresh on success and on failure
        // alike.
        binding.toolbarLayout.showLoadingOnNavigationBar()
        scope.launch {
            val userCode = KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.getAppTestUserCode(this@ForumPostDetailActivity))
            KmmForumManager.getForumComments(KmmIdentityManager.participant?.objectId, section, post, KmmIdentityManager.campaignId, userCode) { e ->
                runOnUiThread {
                    binding.toolbarLayout.hideLoadingOnNavigationBar()
                    binding.swipeLayout.isRefreshing = false
                }
                // On error the snackbar's retry calls this method again; on success the manager's
                // sorted comments are shown without scrolling.
                e?.let {
                    showErrorSnackBar(this@ForumPostDetailActivity, e, true) {
                        callGetForumComments()
                    }
                } ?: showComments(false)
            }
        }
    }

    private fun showComments(scrollToBottom: Boolean) {
        // Shows whatever comments KmmForumManager last stored for this section and post, in its
        // sorted order.
        commentAdapter?.addDataAndSubmit(KmmForumManager.sortedCommentInOrders(section, post)?.toMutableList())
        if (scrollToBottom) {
            // fullScroll is posted so it runs after the new items are laid out.
            binding.scrollView.post { binding.scrollView.fullScroll(View.FOCUS_DOWN) }
        }
    }

    private fun startCommentCreate(toCommentId: String?, selfCommentId: String?) {
        // Writing needs a forum profile first, as on the post list.
        if (!KmmIdentityManager.hasForumProfile()) {
            // onActivityResult has no case for 4997 beyond setting the result, so after making a
            // profile the user starts the comment again.
            startActivityForResult(Intent(this, ForumProfileCreateActivity::class.java), 4997)
            return
        }
        val intent = Intent(this, ForumCommentCreateActivity::class.java)
        intent.putExtra("sectionId", section?.objectId)
        intent.putExtra("postId", post?.objectId)
        toCommentId?.let { intent.putExtra("toCommentId", it) }
        selfCommentId?.let { intent.putExtra("selfCommentId", it) }
        startActivityForResult(intent, 4996)
    }

    internal fun likePost(like: Boolean) {
        scope.launch {
            try {
                val userCode = KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.getAppTestUserCode(this@ForumPostDetailActivity))
                val likedPost = KmmForumManager.likeForumPost(KmmIdentityManager.participant?.objectId, post?.objectId, KmmIdentityManager.campaignId, like, userCode)
                // Only the liked-users list is copied from the returned post onto the cached one
                // before rebinding.
                post?.likedUsers = likedPost.likedUsers
                runOnUiThread { bindPost() }
            } catch (throwable: Throwable) {
                showErrorSnackBar(this@ForumPostDetailActivity, throwable, true, null)
            }
        }
    }

    private fun likeComment(like: Boolean, comment: KmmForumComment) {
        scope.launch {
            try {
                val userCode = KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.getAppTestUserCode(this@ForumPostDetailActivity))
                KmmForumManager.likePostComment(section?.objectId, post?.objectId, comment.objectId, like, userCode)
                showComments(false)
            } catch (throwable: Throwable) {
                showErrorSnackBar(this@ForumPostDetailActivity, throwable, true, null)
            }
        }
    }

    private fun deleteComment(comment: KmmForumComment) {
        scope.launch {
            try {
                val userCode = KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.getAppTestUserCode(this@ForumPostDetailActivity))
                KmmForumManager.deletePostComment(section?.objectId, post?.objectId, comment.objectId, KmmIdentityManager.participant?.objectId, userCode)
                showComments(false)
            } catch (throwable: Throwable) {
                showErrorSnackBar(this@ForumPostDetailActivity, throwable, true, null)
            }
        }
    }

    private fun deletePost() {
        scope.launch {
            try {
                val userCode = KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.getAppTestUserCode(this@ForumPostDetailActivity))
                KmmForumManager.deleteForumPost(post?.objectId, KmmIdentityManager.campaignId, userCode)
                // RESULT_OK tells the opener the post is gone before this screen closes.
                setResult(RESULT_OK)
                finish()
            } catch (throwable: Throwable) {
                showErrorSnackBar(this@ForumPostDetailActivity, throwable, true, null)
            }
        }
    }

    /**
     * Returning false shows no menu for other people's posts.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Only the writer may edit or delete the post.
        if (!KmmForumManager.isMy(post)) return false
        menuInflater.inflate(R.menu.forum_post_edit, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_edit -> {
                val intent = Intent(this, ForumPostCreateActivity::class.java)
                intent.putExtra("sectionId", section?.objectId)
                intent.putExtra("postId", post?.objectId)
                startActivityForResult(intent, 4998)
            }
            R.id.action_delete -> deletePost()
            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A canceled child leaves both the screen and its result unchanged.
        if (resultCode != RESULT_OK) return
        // Whatever changed here changes the list the caller shows.
        setResult(RESULT_OK)
        when (requestCode) {
            // The comment editor can ask through the "scrollToBottom" extra to scroll to the new
            // comment; with no data or no extra, nothing scrolls.
            4996 -> showComments(data?.getBooleanExtra("scrollToBottom", false) ?: false)
            4998 -> {
                // The edited post is fetched again by id and replaces the old object before
                // rebinding.
                post = KmmForumManager.getForumPost(section?.objectId, post?.objectId)
                bindPost()
            }
            else -> {}
        }
    }
}
