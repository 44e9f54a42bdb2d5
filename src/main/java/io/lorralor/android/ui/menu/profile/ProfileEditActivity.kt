/*
 * Lets the signed-in user edit their screen name and email. onCreate copies the stored unhashed
 * values into the initial fields and then into the temp fields. Text watchers keep the temp fields
 * in step with what the user types, and enableSaveButtonIfNeeded compares temp against initial to
 * switch Save on or off. onClickSave validates the input and sends the screen name and email
 * changes separately in coroutines on scope; on success, resetTextField makes the new value the
 * baseline. For NEXON accounts, and for accounts with additional logins, the email cannot be
 * edited: its clear button is hidden and focusing the field reverts it with a toast.
 */
package io.lorralor.android.ui.menu.profile

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.parse.GetCallback
import com.parse.ParseObject
import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.custom.widget.LorralorEditText
import io.lorralor.android.model.User
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.ValidationUtil
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import kotlinx.coroutines.launch

class ProfileEditActivity : BaseActivity() {

	//  Variables  //
	@JvmField @BindView(R.id.screen_name_edit) var screenNameEdit: LorralorEditText? = null
	@JvmField @BindView(R.id.screen_name_clear) var screenNameClear: ImageButton? = null

	@JvmField @BindView(R.id.email_edit) var emailEdit: LorralorEditText? = null
	@JvmField @BindView(R.id.email_clear) var emailClear: ImageButton? = null

	@JvmField @BindView(R.id.save_btn) var saveBtn: MTKConfirmButton? = null

	/**
	 * The initial values are the last known saved values, while the temp values follow the live
	 * field text; only comparisons between the two pairs drive the Save button.
	 */
	private var initialScreenName: String? = null
	private var initialEmail: String? = null

	private var tempScreenName: String? = null
	private var tempEmail: String? = null

	//  Lifecycle  //
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_profile_edit)
		ButterKnife.bind(this)
		saveCurrentActivity(this)

		// With no current user, both initial values stay null, so the fields start empty.
		if(User.getCurrentUser() != null) {
            initialEmail = KmmIdentityManager.unHashedEmail
            initialScreenName = KmmIdentityManager.unHashedScreenName
        }
		tempEmail = initialEmail
		tempScreenName = initialScreenName

		init()
	}

	//  Logics  //
	private fun enableSaveButtonIfNeeded() {
		// Starting from disabled means any case not matched below leaves Save off; for example, a
		// screen name of "ab" (length 2) with an unchanged email stays disabled.
		saveBtn!!.isEnabled = false

		if(tempEmail == initialEmail && tempScreenName == initialScreenName) {
			saveBtn!!.isEnabled = false
		} else if(tempScreenName?.let { it.length > 2 && it != initialScreenName } == true) {
			saveBtn!!.isEnabled = true
		} else if(ValidationUtil.isValidEmail(tempEmail) && tempEmail != initialEmail){
			saveBtn!!.isEnabled = true
		}
	}

	private fun init() {
		screenNameEdit!!.setText(initialScreenName)
		emailEdit!!.setText(initialEmail)

		screenNameEdit!!.disableEmoji()
		emailEdit!!.disableEmoji()

		enableSaveButtonIfNeeded()

        // The email clear button is hidden under the same conditions that block email editing in
        // the focus listener below.
        if(KotlinUtils.isNEXON()) {
            emailClear!!.visibility = View.GONE
        } else {
            if (User.getCurrentUser()?.additionalLogins != null) {
                if (User.getCurrentUser().additionalLogins.size > 0) {
                    emailClear!!.visibility = View.GONE
                }
            }
        }

		screenNameEdit!!.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
			override fun afterTextChanged(s: Editable) {
				tempScreenName = screenNameEdit!!.text.toString()
				enableSaveButtonIfNeeded()
			}
		})

		// Runs on both gaining and losing focus; it first restores tempEmail, and for blocked
		// accounts resetTextField then reverts the field to initialEmail and clears focus.
		emailEdit!!.setOnFocusChangeListener { _, _ ->
			emailEdit!!.setText(tempEmail)
			if(KotlinUtils.isNEXON()) {
                resetTextField(emailEdit, initialEmail)
                Toast.makeText(baseContext, R.string.common_msg_nexon_email_update, Toast.LENGTH_LONG).show()
            }  else {
                if (User.getCurrentUser()?.additionalLogins != null) {
                    if (User.getCurrentUser().additionalLogins.size > 0) {
                        resetTextField(emailEdit, initialEmail)
                        Toast.makeText(baseContext, R.string.common_msg_social_login_email_update, Toast.LENGTH_LONG).show()
                    }
                }
            }
		}

		emailEdit!!.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
			override fun afterTextChanged(s: Editable) {
				tempEmail = emailEdit!!.text.toString()
				enableSaveButtonIfNeeded()
			}
		})
	}

	@OnClick(R.id.save_btn) fun onClickSave(view: View) {
		Util.addHaptic(view)
		val email = tempEmail?.lowercase()?.trim()
		val screenName = tempScreenName?.trim()

		// An invalid screen name ends the whole save, including any pending email change.
		if (!KmmCommonUtil.isValidScreenName(screenName)){
			scope.launch {
				KmmCommonUtil.showScreenNameValidationError(
					context = this@ProfileEditActivity,
					screenName = screenName,
					onClick = {

					}
				)
			}
			return
		}


		// Only a non-empty screen name that differs from the saved one is sent.
		screenName?.takeIf { it.isNotEmpty() && initialScreenName != it }?.let {
			if (KotlinUtils.isNEXON()) {
                // The calls run in order, so a failed availability check throws before anything is
                // stored, and the catch hides the progress bar and shows the error. The progress
                // bar is hidden as soon as the fetch is started, not when it finishes.
                io.lorralor.android.util.Util.showProgressBar(this)
                scope.launch {
                    try {
                        KmmParseCloud.checkScreenNameAvailability(it)
                        KmmParseCloud.setNEXONUserHash("screenName", it, Platform.locale)
                        KmmIdentityManager.unHashedScreenName = it
                        User.getCurrentUser().fetchInBackground(GetCallback<ParseObject> {
                            _, _ -> run {
                                KotlinUtils.updateMyKmmUser()
                                Util.runOnMainThread {
                                    resetTextField(screenNameEdit, screenName)
                                    Toast.makeText(this@ProfileEditActivity, R.string.common_text_successfully_updated, Toast.LENGTH_LONG).show()
                                }
                            }
                        })
                        io.lorralor.android.util.Util.hideProgressBar(this@ProfileEditActivity)
                    } catch (t: Throwable) {
                        io.lorralor.android.util.Util.hideProgressBar(this@ProfileEditActivity)
                        showErrorSnackBar(this@ProfileEditActivity, t, true, null)
                    }
                }
            } else {
                // The name is set on the local user first, and then that same value is pushed
                // through updateUserInfo.
                User.getCurrentUser().setScreenName(it)
                scope.launch {
                    KotlinUtils.updateUserInfo(this@ProfileEditActivity, listOf("screenName"), listOf(User.getCurrentUser().screenName))
                    Util.showToastMessage(this@ProfileEditActivity, KmmStrings.get(this@ProfileEditActivity, "common_text_successfully_updated"), false)
                    Util.runOnMainThread {
                        resetTextField(
                            screenNameEdit,
                            screenName
                        )
                    }
                }
			}
		}

		// The email path runs independently of the screen name path, so both requests can be in
		// flight at once.
		if(initialEmail != email) {
			if (!ValidationUtil.isValidEmail(email)) {
				// An invalid email reverts to the last saved value instead of keeping the bad
				// text.
				resetTextField(emailEdit, initialEmail)
				Toast.makeText(this, R.string.common_text_invalid_email, Toast.LENGTH_SHORT).show()
			} else {

				scope.launch {
					try {
						KmmParseCloud.updateMyEmail(email)
						// The cached email and the baseline change only inside the refetch
						// callback, which ignores its result and error arguments.
						User.getCurrentUser().fetchInBackground(GetCallback<ParseObject> { _, _ ->
							run {
								KotlinUtils.updateMyKmmUser()
								KmmIdentityManager.unHashedEmail = email
								resetTextField(emailEdit, email)
								Toast.makeText(
									this@ProfileEditActivity,
									R.string.common_text_successfully_updated,
									Toast.LENGTH_LONG
								).show()
							}
						})
					} catch (t: Throwable) {
						showErrorSnackBar(this@ProfileEditActivity, t, true, null)
					}
				}
			}
		}
	}

	/**
	 * Any field other than emailEdit is treated as the screen name field. Because initial and temp
	 * end up equal, the final enableSaveButtonIfNeeded call disables Save.
	 */
	internal fun resetTextField(field: EditText?, newStr: String?) {
		if(field == emailEdit) {
			initialEmail = newStr
			tempEmail = newStr
		} else {
			initialScreenName = newStr
			tempScreenName = newStr
		}
		field!!.setText(newStr)
		hideKeyboard()
		field.clearFocus()
		enableSaveButtonIfNeeded()
	}

	private fun hideKeyboard() {
		// Check if no view has focus:
		val v = currentFocus
		// currentFocus is null when no view has focus, and then there is no window token to hide
		// the keyboard from.
		if (v != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
	}

	//  Actions  //
	@OnClick(R.id.screen_name_clear) fun onClickScreenNameClear(view: View) {
		Util.addHaptic(view)
		// Setting empty text fires the text watcher, which updates tempScreenName and re-evaluates
		// Save.
		screenNameEdit!!.setText("")
	}

	@OnClick(R.id.email_clear) fun onClickEmailClear(view: View) {
		Util.addHaptic(view)
		// As with the screen name, the watcher updates tempEmail; the button is hidden for
		// accounts whose email is blocked.
		emailEdit!!.setText("")
	}
}
