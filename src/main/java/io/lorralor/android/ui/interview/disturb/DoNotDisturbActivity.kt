/*
 * Shows a guide image chosen by the device language, plus a join button that closes the screen
 * with RESULT_OK so the caller can carry on.
 */
package io.lorralor.android.ui.interview.disturb

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.databinding.ActivityDoNotDisturbBinding
import java.util.Locale

class DoNotDisturbActivity : BaseActivity() {
  private lateinit var binding: ActivityDoNotDisturbBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    saveCurrentActivity(this)
    initView()
  }

  private fun initView() {
    binding = ActivityDoNotDisturbBinding.inflate(layoutInflater)
    val view = binding.root
    setContentView(view)

    // Only the Korean language gets the Korean guide image; every other locale falls back to the
    // English one.
    binding.ivGuide.apply {
      setImageResource(
          if (Locale.getDefault().language == "ko") R.drawable.img_guide_kr
          else R.drawable.img_guide_en)
    }
    binding.btnJoinInterview.apply {
      setOnClickListener {
        binding.btnJoinInterview.showLoadingSpinner()
        setResult(Activity.RESULT_OK)
        finish()
      }
    }
  }

  companion object {
    fun getIntent(context: Context): Intent {
      val intent = Intent(context, DoNotDisturbActivity::class.java)
      // With CLEAR_TOP, if this activity is already in the task, the activities above it are
      // cleared instead of a second copy being stacked.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      return intent
    }
  }
}
