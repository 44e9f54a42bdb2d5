/*
 * Collects a phone number, with the confirm button enabled only while the trimmed text is
 * non-blank, then starts the code screen with it under the "phoneNumber" extra. A RESULT_OK from
 * that screen is relayed with its data and closes this one; any other result leaves this screen
 * open for another try. The toolbar's navigation button reports RESULT_CANCELED instead.
 */
package io.lorralor.android.ui.phonenumber

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import io.lorralor.android.R
import io.lorralor.android.databinding.ActivityPhoneNumberVerificationBinding

/**
 * First step of phone number verification: the user enters the number, PhoneCodeVerficationActivity
 * sends and checks the SMS code. Its result (with the "duplicated" and "smsAgreement" messages) is
 * handed back to the screen that started this one.
 */
class PhoneNumberVerificationActivity : AppCompatActivity() {

    /**
     * Set in onCreate before any listener that reads it is attached.
     */
    lateinit var binding: ActivityPhoneNumberVerificationBinding

    /**
     * Registered as a property initializer so it exists before the activity starts, as the
     * activity result API requires.
     */
    private val codeVerificationResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, result.data)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPhoneNumberVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setNavigationOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        // Starts disabled; the text listener below turns it on once trimmed input is non-empty, so
        // three spaces keep it off.
        binding.confirmButton.isEnabled = false
        binding.textInputNumber.setInputType(InputType.TYPE_CLASS_PHONE)
        binding.textInputNumber.setHintText(getString(R.string.common_text_phone_number))
        binding.textInputNumber.requestFocus()
        binding.textInputNumber.addTextChangeListener(null, null) {
            binding.confirmButton.isEnabled = it.toString().trim().isNotEmpty()
        }

        binding.confirmButton.setOnClickListener {
            // Trims again so " 0101 " is sent as "0101"; blank text launches nothing.
            val phoneNumber = binding.textInputNumber.getText().trim()
            if (phoneNumber.isEmpty()) return@setOnClickListener
            codeVerificationResult.launch(Intent(this, PhoneCodeVerficationActivity::class.java)
                .putExtra("phoneNumber", phoneNumber))
        }
    }
}
