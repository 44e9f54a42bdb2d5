package io.lorralor.android.lorralor_android_forum_sdk.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import io.lorralor.android.lorralor_android_forum_sdk.adapter.SectionAdapter
import io.lorralor.android.lorralor_android_forum_sdk.databinding.ForumMainActivityBinding
import io.lorralor.sharedmodule.manager.KmmForumManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmUserCodeManager
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The forum's first screen: the campaign's sections. A tapped section opens its posts
 * (ForumPostListActivity).
 */
class ForumSectionListActivity : AppCompatActivity() {

    // view binding
    internal lateinit var binding: ForumMainActivityBinding

    // scope
    private val scope = CoroutineScope(Job() + Dispatchers.Default)

    private var sectionAdapter: SectionAdapter? = null
    private var campaignId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ForumMainActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        campaignId = intent.getStringExtra("campaignId") ?: KmmIdentityManager.campaignId

        sectionAdapter = SectionAdapter(this) { section ->
            val intent = Intent(this, ForumPostListActivity::class.java)
            intent.putExtra("sectionId", section.objectId)
            startActivityForResult(intent, 4996)
        }
        binding.sectionRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.sectionRecyclerView.adapter = sectionAdapter

        callGetForumSections()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Post counts change while a section is open, so the list is fetched again on return.
        if (requestCode == 4996) callGetForumSections()
    }

    internal fun callGetForumSections() {
        binding.toolbarLayout.showLoadingOnNavigationBar()
        scope.launch {
            val userCode = KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.getAppTestUserCode(this@ForumSectionListActivity))
            KmmForumManager.getForumSections(campaignId, KmmIdentityManager.participant?.objectId, userCode) { e ->
                binding.toolbarLayout.hideLoadingOnNavigationBar()
                e?.let {
                    showErrorSnackBar(this@ForumSectionListActivity, e, true) {
                        callGetForumSections()
                    }
                } ?: kotlin.run {
                    val sections = KmmForumManager.getForumSections()
                    runOnUiThread {
                        binding.emptyChatContainer.visibility = if (sections.isEmpty()) View.VISIBLE else View.GONE
                    }
                    sectionAdapter?.addDataAndSubmit(sections)
                }
            }
        }
    }
}
