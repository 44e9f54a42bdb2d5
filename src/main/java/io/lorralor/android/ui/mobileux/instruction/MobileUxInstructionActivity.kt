/*
 * Runs a six-step instruction flow by swapping one fragment at a time into a container, chosen by
 * a position index from 0 to 5. The launch intent sets the start: with no type the full flow runs
 * from step 0, while "configure", "video" and "tutorial" open at steps 0, 4 and 5, and back or
 * toolbar navigation then closes the screen instead of stepping back. navigateForward, the
 * OnNextClickListener method, moves the index, replaces the fragment with a slide animation and
 * refreshes the title. Preference flags under "mobile_ux" record finished steps and enable a skip
 * menu on later full-flow runs.
 */
package io.lorralor.android.ui.mobileux.instruction

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.custom.widget.LorralorTextView
import io.lorralor.android.ui.mobileux.detail.MobileUxDetailActivity
import io.lorralor.android.ui.mobileux.instruction.fragment.DisturbSettingFragment
import io.lorralor.android.ui.mobileux.instruction.fragment.InstructionFragment
import io.lorralor.android.ui.mobileux.instruction.fragment.PermissionSettingFragment
import io.lorralor.android.ui.mobileux.instruction.fragment.TouchSettingFragment
import io.lorralor.android.ui.mobileux.instruction.fragment.TutorialFragment
import io.lorralor.android.ui.mobileux.instruction.fragment.WatchVideoFragment
import io.lorralor.android.ui.mobileux.instruction.listener.OnNextClickListener
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout
import io.lorralor.sdk.common.manager.PreferenceManager
import io.lorralor.sdk.common.util.Util

import java.io.File

class MobileUxInstructionActivity : BaseActivity(), OnNextClickListener {

    companion object {
        /**
         * Null arguments are left out of the intent, so a null type makes checkIntent start the
         * full flow from step 0. CLEAR_TOP closes any activities above an existing instance of
         * this screen in the task.
         */
        fun getIntent(context: Context, type: String?, participantId: String?, mobileUXId: String?): Intent {
            val intent = Intent(context, MobileUxInstructionActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            type?.let { intent.putExtra("EXTRA_TYPE", it) }
            participantId?.let { intent.putExtra("EXTRA_PARTICIPANT_ID", it) }
            mobileUXId?.let { intent.putExtra("io.lorralor.android.MOBILE_UX", it) }
            return intent
        }
    }

    @BindView(R.id.ll_notice) lateinit var llNotice: LinearLayout
    @BindView(R.id.ib_notice_close) lateinit var ibNoticeClose: ImageButton
    @BindView(R.id.fl_container) lateinit var flContainer: FrameLayout
    @BindView(R.id.layout_action_bar) lateinit var layoutActionBar: MTKNavigationBarLayout
    @BindView(R.id.tv_policy) lateinit var tvPolicy: LorralorTextView

    private lateinit var fragmentManager: FragmentManager
    private lateinit var fragmentTransaction: FragmentTransaction

    private var type: String? = null

    /**
     * Only navigateForward moves the index, and it never raises it past 5 or lowers it below 0, so
     * getFragment and setNavTitle always get a known position.
     */
    private var currentPosition = 0
    /**
     * True only when no type extra was given; finishing the last step then opens the detail
     * screen.
     */
    private var isStartedFirst = false
    /**
     * Lazy delegates build each fragment once, so stepping back and forth reuses the same instance
     * in the container.
     */
    private val instructionFragment: InstructionFragment by lazy { InstructionFragment(this) }
    private val permissionSettingFragment: PermissionSettingFragment by lazy { PermissionSettingFragment(this) }
    private val disturbSettingFragment: DisturbSettingFragment by lazy { DisturbSettingFragment(this) }
    private val touchSettingFragment: TouchSettingFragment by lazy { TouchSettingFragment(this) }
    private val watchVideoFragment: WatchVideoFragment by lazy { WatchVideoFragment(this) }
    private val tutorialFragment: TutorialFragment by lazy { TutorialFragment(this) }
    private var audioDir: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_ux_instruction)
        saveCurrentActivity(this)
        ButterKnife.bind(this)
        // Must follow bind, because checkIntent uses layoutActionBar, and precede setFragment, so
        // the first fragment shown matches the start position.
        checkIntent()

        val toolBar = findViewById<Toolbar>(R.id.toolbar_internal)
        setSupportActionBar(toolBar)
        // In a typed mode this closes the screen; in the full flow it steps back, finishing only
        // at step 0.
        toolBar.setNavigationOnClickListener {
            if (type != null) finish()
            else navigateForward(false)
        }
        // Files in this AudioCache folder under the external cache are deleted in onDestroy.
        audioDir = File(externalCacheDir!!.absolutePath, "AudioCache")

        /* Using method 'onCreateOptionsMenu' to show skip button*/
        this.invalidateOptionsMenu()
        // Shows the start step without animation.
        setFragment(false, false)

        // Applies the same rule as the toolbar navigation, so system back and the toolbar behave
        // alike.
        val backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (type != null) finish()
                else navigateForward(false)
            }
        }
        this.onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        //If user completed ux instruction once, then just skip
        val havdDoneInstruction = PreferenceManager.getInstance(this).getBoolean("mobile_ux", "user_test_have_done_instruction", false)
        val hadDoneRecordingTest = PreferenceManager.getInstance(this).getBoolean("mobile_ux", "user_test_have_done_recording_test", false)
        // Skip appears only in the full flow after either step was once completed; returning false
        // shows no menu.
        return if ((havdDoneInstruction||hadDoneRecordingTest) && type == null) {
            menuInflater.inflate(R.menu.mobile_ux_skip_menu, menu)
            true
        } else {
            false
        }
    }

    /**
     * Returns true for every item; skip opens the detail screen and closes this one.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_skip_button) {
            Util.addHaptic(window.decorView.rootView)
            startMobileUxDetailActivity()
            finish()
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the title after the screen returns to the foreground.
        setNavTitle()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (audioDir != null && audioDir!!.exists())
            // Uses the app-level Util from io.lorralor.android.util, not the SDK Util imported
            // above.
            io.lorralor.android.util.Util.deleteFilesInDir(audioDir!!)
    }

    @OnClick(R.id.ib_notice_close)
    fun closeNotice(view: View) {
        Util.addHaptic(view)
        llNotice.visibility = View.GONE
    }

    /**
     * Example: at step 3 a forward call moves to 4 and shows the video fragment; at step 5 it
     * stores the instruction flag and finishes, leaving the index at 5. A backward call at step 0
     * just finishes.
     */
    override fun navigateForward(forward: Boolean) {
        if(forward) {
            if(currentPosition != 5) {
                currentPosition += 1
                setFragment(true, true)
            } else {
                PreferenceManager.getInstance(this).putBoolean("mobile_ux", "user_test_have_done_instruction", true)
                if (isStartedFirst) {
                    startMobileUxDetailActivity()
                }
                finish()
            }
        } else {
            if(currentPosition != 0) {
                currentPosition -= 1
                setFragment(true, false)
            } else {
                finish()
            }
        }
        // Checked after the move, so reaching step 4 from step 3 or from step 5 sets the
        // recording-test flag.
        if (currentPosition == 4) {
            initWatchVideo()
        }
    }


    private fun setNavTitle() {
        when(currentPosition) {
            0 -> { layoutActionBar.setTitleText(R.string.common_text_instruction) }
            1 -> { layoutActionBar.setTitleText(R.string.common_text_allow_permissions) }
            2 -> { layoutActionBar.setTitleText(R.string.common_text_do_not_disturb_setting) }
            3 -> { layoutActionBar.setTitleText(R.string.common_text_settings) }
            // Steps 4 and 5 show an empty title.
            4 -> { layoutActionBar.setTitleText(R.string.empty) }
            5 -> { layoutActionBar.setTitleText(R.string.empty) }
        }
        // Step 0 shows a close icon, every other step a back icon.
        if(currentPosition == 0) layoutActionBar.setNavigationIcon("close")
        else layoutActionBar.setNavigationIcon("back")
    }

    private fun initWatchVideo() {
        PreferenceManager.getInstance(this).putBoolean("mobile_ux", "user_test_have_done_recording_test", true)
    }

    private fun checkIntent() {
        isStartedFirst = false
        // A type value other than the three listed matches no branch: type stays null and the
        // index stays 0, so the full flow runs, but isStartedFirst is false and finishing opens no
        // detail screen.
        if (intent.getStringExtra("EXTRA_TYPE") == null) {
            currentPosition = 0
            isStartedFirst = true
        } else if (intent.getStringExtra("EXTRA_TYPE") == "configure") {
           // Configure
            currentPosition = 0
            type = "configure"
        } else if (intent.getStringExtra("EXTRA_TYPE") == "video") {
            // Video
            currentPosition = 4
            type = "video"
        } else if (intent.getStringExtra("EXTRA_TYPE") == "tutorial") {
            // Tutorial
            currentPosition = 5
            type = "tutorial"
        }

        // Rebuilds the menu now that type is known, since the skip item depends on it.
        this.invalidateOptionsMenu()

        if(type != null) {
            layoutActionBar.setNavigationIcon("close")
            // Sets the title for the chosen start position.
            setNavTitle()
        }
    }

    /**
     * Forward and backward moves use opposite slide animation pairs; the first display passes
     * animate false.
     */
    private fun setFragment(animate: Boolean, forward: Boolean) {
        fragmentManager = supportFragmentManager
        fragmentTransaction = fragmentManager.beginTransaction()
        if(animate) {
            if (forward) fragmentTransaction = fragmentTransaction.setCustomAnimations(R.anim.anim_activity_slide_in_left, R.anim.anim_activity_slide_out_left)
            else fragmentTransaction = fragmentTransaction.setCustomAnimations(R.anim.anim_activity_slide_in_right, R.anim.anim_activity_slide_out_right)
        }
        // getFragment returns null outside 0..5, which the index never leaves.
        // commitAllowingStateLoss lets the commit go ahead after state has been saved, though the
        // change may then be lost if the activity is restored.
        fragmentTransaction.replace(R.id.fl_container, getFragment(currentPosition)!!).commitAllowingStateLoss()
        setNavTitle()
    }

    private fun getFragment(position: Int): Fragment? {
        return when(position) {
            0 -> { instructionFragment }
            1 -> { permissionSettingFragment }
            2 -> { disturbSettingFragment }
            3 -> { touchSettingFragment }
            4 -> { watchVideoFragment }
            5 -> { tutorialFragment }
            else -> { null }
        }
    }

    /**
     * Passes the participant and mobile UX ids from this screen's launch intent; each is null if
     * the extra was absent.
     */
    private fun startMobileUxDetailActivity() {
        startActivity(MobileUxDetailActivity.getIntent(this,
                intent.getStringExtra("EXTRA_PARTICIPANT_ID"),
                intent.getStringExtra("io.lorralor.android.MOBILE_UX")))
    }
}
