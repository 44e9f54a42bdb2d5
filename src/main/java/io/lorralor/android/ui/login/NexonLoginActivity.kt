package io.lorralor.android.ui.login

import android.content.Intent
import android.os.Bundle
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.databinding.ActivityNexonLoginBinding
import io.lorralor.android.manager.NEXONAccountManager
import io.lorralor.android.manager.NEXONSignInResult
import io.lorralor.android.util.KotlinUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The NEXON build's sign-in: accepting signs in with the NEXON account and then to the backend,
 * and restarts the app as that user; rejecting or closing returns to the previous screen.
 */
class NexonLoginActivity : BaseActivity() {
    private lateinit var binding: ActivityNexonLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNexonLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        saveCurrentActivity(this)

        binding.closeButton.setOnClickListener { finish() }
        binding.rejectButton.setOnClickListener { finish() }
        binding.acceptButton.setOnClickListener {
            MainScope().launch {
                when (NEXONAccountManager.handleToySignIn(this@NexonLoginActivity)) {
                    is NEXONSignInResult.AlreadyLoggedIn, is NEXONSignInResult.EnteredLoggedIn -> {
                        if (NEXONAccountManager.getNEXONUserInfo(this@NexonLoginActivity)) {
                            KotlinUtils.restartApp(this@NexonLoginActivity)
                            finish()
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        NEXONAccountManager.OnActivityResult(this, requestCode, resultCode, data)
    }
}
