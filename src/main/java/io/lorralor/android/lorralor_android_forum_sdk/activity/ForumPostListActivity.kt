/*
 * Shows the posts of one forum section in a list and lets the user open a post, write a post, or
 * first create a forum profile. onCreate finds the section from the "sectionId" extra, wires
 * pull-to-refresh and the create button, then calls callGetForumPost(false). That call either
 * reuses the posts KmmForumManager already holds or fetches them from the server. Both paths end
 * in setUpAdapter, which builds the adapter once and afterwards only resubmits the sorted posts.
 * Child screens that return RESULT_OK under request codes 4997, 4998 or 4999 also resubmit the
 * list.
 */
package io.lorralor.android.lorralor_android_forum_sdk.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.lorralor_android_forum_sdk.adapter.PostAdapter
import io.lorralor.android.lorralor_android_forum_sdk.databinding.ForumSectionActivityBinding
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmForumManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmUserCodeManager
import io.lorralor.sharedmodule.model.KmmForumSection
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ForumPostListActivity: AppCompatActivity() {

    // view binding
    internal lateinit var binding: ForumSectionActivityBinding

    // scope
    private val scope = CoroutineScope(Job() + Dispatchers.Default)

    // RecyclerView
    private var postAdapter: PostAdapter? = null
    private var postLayoutManager: RecyclerView.LayoutManager? = null

    // Data
    internal var section: KmmForumSection? = null
    private var postCount: Int = 0

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ForumSectionActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.refreshLayout.setOnRefreshListener {
            callGetForumPost(true)
        }

        val bundle = intent.extras
        if(bundle != null) {
            // If the extra is missing or the manager finds no section, section stays null, and
            // that null is what the title and every later manager call receive.
            bundle.getString("sectionId")?.let { sectionId ->
                section = KmmForumManager.getForumSection(sectionId)
                section?.let {
                    postCount = it.postCount
                }
            }
        }

        // 리사이클러뷰 레이아웃 매니저 sdk 용 custom 이 필요하면 여기 바꾸기.
        postLayoutManager = LinearLayoutManager(this)

        binding.postRecyclerView.layoutManager = postLayoutManager

        // Bind Data
        binding.toolbarLayout.setTitleText(section?.sectionName)

        binding.postCreate.setOnClickListener {
            Util.addHaptic(it)
            // The spinner is only hidden in onStop, which runs once the launched screen covers
            // this one.
            binding.postCreate.showLoadingSpinner()
            // Without a forum profile, the user goes to profile creation (4997). On return the
            // list is only resubmitted; the post screen is not opened automatically.
            if(KmmIdentityManager.hasForumProfile()) {
                val intent = Intent(this, ForumPostCreateActivity::class.java)
                intent.putExtra("sectionId", section?.objectId)
                startActivityForResult(intent, 4998)
            } else {
                val intent = Intent(this, ForumProfileCreateActivity::class.java)
                startActivityForResult(intent, 4997)
            }
        }

        callGetForumPost(false)
    }

    /**
     * Hides the create-button spinner so it is no longer showing when the user comes back to this
     * screen.
     */
    override fun onStop() {
        super.onStop()
        binding.postCreate.hideLoadingSpinner()
    }

    internal fun setUpAdapter() {
        // Create Adapter
        if(postAdapter == null) {
            // Clicking a post opens its detail with both the post and section ids; a RESULT_OK
            // return under 4999 resubmits the list.
            postAdapter = PostAdapter(this) { post ->
                post?.let {
                    val intent = Intent(this, ForumPostDetailActivity::class.java)
                    intent.putExtra("postId", post.objectId)
                    intent.putExtra("sectionId", section?.objectId)
                    startActivityForResult(intent, 4999)
                }
            }
            // The first setup can be reached from a background coroutine, so attaching the adapter
            // and the first submit are posted to the UI thread.
            runOnUiThread {
                binding.postRecyclerView.adapter = postAdapter
                postAdapter?.addDataAndSubmit(KmmForumManager.sortedForumPosts(section))
            }
        } else {
            postAdapter?.addDataAndSubmit(KmmForumManager.sortedForumPosts(section))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed child screen leaves the list as it is.
        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    4997 -> { // 프로필 생성 후 포스트 생성
                        postAdapter?.addDataAndSubmit(KmmForumManager.sortedForumPosts(section))
                    }
                    4998 -> { // 포스트 생성
                        // After a new post, the list scrolls to the top before resubmitting and
                        // again after the delay given as 1.0f, with the navigation-bar loader
                        // shown in between.
                        binding.toolbarLayout.showLoadingOnNavigationBar()
                        binding.postRecyclerView.smoothScrollToPosition(0)
                        postAdapter?.addDataAndSubmit(KmmForumManager.sortedForumPosts(section))
                        Util.runAfterDelay(1.0f) {
                            binding.postRecyclerView.smoothScrollToPosition(0)
                            binding.toolbarLayout.hideLoadingOnNavigationBar()
                        }
                    }
                    4999 -> { // 포스트 상세에서 복귀
                        postAdapter?.addDataAndSubmit(KmmForumManager.sortedForumPosts(section))
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * force: 강제로 데이터 새로 받아오게 하려면 여기 true 로
     */
    internal fun callGetForumPost(force: Boolean) {
        // The cached posts are read before launching. A null result means nothing has been loaded
        // for this section yet, which forces a fetch just like force = true.
        val prevPosts = KmmForumManager.getForumPosts(section)

        scope.launch {
            if(force || prevPosts == null) { // 강제로 데이터 새로 받아올때(pull to refresh or 재시도) or forumPost 값이 없으면 서버에서 새로 받는다.
                runOnUiThread {
                    binding.toolbarLayout.showLoadingOnNavigationBar()
                }

                // The fetch is tied to the current encrypted user code and campaign id.
                val userCode = KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.getAppTestUserCode(this@ForumPostListActivity))
                val campaignId = KmmIdentityManager.campaignId
                // The callback receives a nullable error. Loading indicators are cleared either
                // way, then an error shows a snackbar whose retry calls callGetForumPost(true),
                // while success rebuilds or refreshes the list from the manager.
                KmmForumManager.getForumPosts(section, campaignId, userCode) { e ->
                    endRefreshing()
                    e?.let {
                        showErrorSnackBar(this@ForumPostListActivity, e, true) {
                            callGetForumPost(true)
                        }
                    } ?: kotlin.run {
                        setUpAdapter()
                    }
                }
            } else { // 데이터 새로 받아오지 않을 때(pull to refresh or 재시도가 아닌상황)
                setUpAdapter()
            }
        }
    }

    /**
     * Clears both loading indicators and is shared by the success and failure paths; it only
     * resets the refresh layout when a pull-to-refresh is in progress.
     */
    internal fun endRefreshing() {
        binding.toolbarLayout.hideLoadingOnNavigationBar()
        if(binding.refreshLayout.isRefreshing) binding.refreshLayout.isRefreshing = false
    }

    companion object
}
