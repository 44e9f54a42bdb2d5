/*
 * The nickname field is filled from the participant. One ImageView per emoji name is added to the
 * grid and tagged with that name, so showSelection can compare tags with selectedEmoji and redraw
 * the backgrounds. Every nickname edit and emoji tap re-checks the save button, which stays
 * disabled until an emoji is chosen and the nickname is not blank. saveProfile sends both values
 * on a Dispatchers.Default scope and switches to the main dispatcher for the outcome.
 */
package io.lorralor.android.lorralor_android_forum_sdk.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import io.lorralor.android.lorralor_android_forum_sdk.R
import io.lorralor.android.lorralor_android_forum_sdk.databinding.ForumProfileCreateBinding
import io.lorralor.android.lorralor_android_forum_sdk.util.Util
import io.lorralor.sdk.common.util.Util as CommonUtil
import io.lorralor.sharedmodule.manager.KmmForumManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmUserCodeManager
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sets the participant's forum profile: a nickname and one emoji of forum_emoji_image_name.
 * Returns RESULT_OK once the server has stored it.
 */
class ForumProfileCreateActivity : AppCompatActivity() {

    internal lateinit var binding: ForumProfileCreateBinding

    private val scope = CoroutineScope(Job() + Dispatchers.Default)

    /**
     * Starts as the participant's stored emoji, so an existing profile can be saved again without
     * a tap. It is null when the participant has none.
     */
    internal var selectedEmoji: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ForumProfileCreateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.newNickname.setHintText(resources.getString(io.lorralor.sdk.common.R.string.common_text_nick_name))
        KmmIdentityManager.participant?.forumNickName?.let { binding.newNickname.getTextField().setText(it) }
        binding.newNickname.setOnTextChangedCallBack { enableConfirmButtonIfNeeded() }

        // One cell per emoji; the participant's current emoji starts selected.
        selectedEmoji = KmmIdentityManager.participant?.forumEmoji
        resources.getStringArray(R.array.forum_emoji_image_name).forEach { emoji ->
            val cell = ImageView(this)
            cell.setImageResource(Util.getForumImageId(this, emoji))
            cell.tag = emoji
            cell.setOnClickListener {
                CommonUtil.addHaptic(it)
                selectedEmoji = emoji
                showSelection()
            }
            binding.profileGrid.addView(cell)
        }
        // Called once after the grid is filled, so the starting emoji is highlighted and the
        // button state is set before any input.
        showSelection()

        binding.saveNewProfile.setOnClickListener {
            saveProfile()
        }
    }

    private fun showSelection() {
        for (i in 0 until binding.profileGrid.childCount) {
            val cell = binding.profileGrid.getChildAt(i)
            // Tags hold the emoji names, so this is a string comparison. If the stored emoji is
            // not in the array, no cell is highlighted.
            cell.setBackgroundResource(if (cell.tag == selectedEmoji) R.drawable.background_post_profile_selected else R.drawable.background_post_profile)
        }
        enableConfirmButtonIfNeeded()
    }

    private fun enableConfirmButtonIfNeeded() {
        // A nickname of only spaces keeps the button disabled, which matches the trim in
        // saveProfile.
        binding.saveNewProfile.isEnabled = selectedEmoji != null && binding.newNickname.getText().isNotBlank()
    }

    fun saveProfile() {
        binding.saveNewProfile.showLoadingSpinner()
        // The nickname is read on the main thread before launching; selectedEmoji is read later
        // inside the coroutine.
        val nickName = binding.newNickname.getText().trim()
        scope.launch {
            try {
                val encryptedCode = KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.getAppTestUserCode(this@ForumProfileCreateActivity))
                KmmForumManager.setForumProfile(nickName, selectedEmoji, KmmIdentityManager.participant?.objectId, encryptedCode)
                // The toast, spinner and finish touch views, so they run under Dispatchers.Main
                // rather than the Default scope.
                withContext(Dispatchers.Main) {
                    CommonUtil.showToastMessage(this@ForumProfileCreateActivity, resources.getString(io.lorralor.sdk.common.R.string.forum_profile_created), false)
                    binding.saveNewProfile.hideLoadingSpinner()
                    setResult(RESULT_OK)
                    finish()
                }
            } catch (throwable: Throwable) {
                withContext(Dispatchers.Main) {
                    binding.saveNewProfile.hideLoadingSpinner()
                    // Retry calls saveProfile again with whatever the field then holds.
                    showErrorSnackBar(this@ForumProfileCreateActivity, throwable, true) {
                        saveProfile()
                    }
                }
            }
        }
    }
}
