/*
 * Shows the signed-in user's profile: image, screen name, masked email, masked phone number,
 * location and completed payout methods. Taps on each field open the screen that edits it.
 * onResume calls init, which refills every field from User.getCurrentUser() and
 * KmmIdentityManager. onActivityResult and the phone verification launcher refresh only the field
 * a returning screen touched. A new picture goes from the bottom sheet through a permission check
 * to the camera or the picker, then through handleProfileImage, which rotates, shrinks,
 * Base64-encodes and uploads it.
 */
package io.lorralor.android.ui.menu.profile

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.FileProvider

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.parse.ParseException
import com.parse.ParseObject

import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.databinding.ActivityProfileBinding
import io.lorralor.android.model.User
import io.lorralor.android.ui.menu.payout.setup.PayoutSetupActivity
import io.lorralor.android.ui.nda.NDAActivity
import io.lorralor.android.ui.phonenumber.PhoneNumberVerificationActivity
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.KotlinUtils.Companion.convertBitmapToBase64
import io.lorralor.android.util.KotlinUtils.Companion.isNEXON
import io.lorralor.android.util.Util
import io.lorralor.android.util.Util.deleteFilesInDir
import io.lorralor.android.util.Util.maskedEmail
import io.lorralor.android.util.Util.maskedPhoneNumber
import io.lorralor.android.util.Util.resizeBitmapSuitably
import io.lorralor.android.util.Util.rotateBitmap
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.util.ImageLoader
import io.lorralor.sdk.common.util.Util.addHaptic
import io.lorralor.sdk.common.util.Util.notBlankLet
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmPayoutManager
import io.lorralor.sharedmodule.utils.KmmPermissionManger
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import io.lorralor.sharedmodule.utils.showSnackBar

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.ArrayList
import java.util.Locale

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ProfileActivity: BaseActivity(), View.OnClickListener {

	/**
	 * Built once in onCreate and shown from both the profile image and its change button, so both
	 * taps open the same sheet.
	 */
	private var bottomSheetDialog: BottomSheetDialog? = null
	private var bottomSheetView: View? = null
	/**
	 * -1 means no source chosen, 100 means camera and 101 means album; onRequestPermissionsResult
	 * reads it after the system permission prompt returns, to resume the chosen action.
	 */
	private var selectedBottomSheetPosition = -1
	lateinit var binding: ActivityProfileBinding
	/**
	 * Holds a copy of the last processed bitmap, so the fetch callback after an upload can still
	 * show it after the working bitmaps are recycled.
	 */
	var cachedOriginProfileImage: Bitmap? = null
	/**
	 * A ProfileImage folder under externalCacheDir; handleProfileImage copies picked images into
	 * it, and it stays null when externalCacheDir is null.
	 */
	private var directory: File? = null
	private var imageLoader: ImageLoader? = null
	private var repeatJob: Job? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		imageLoader = ImageLoader.get(this)

		binding = ActivityProfileBinding.inflate(layoutInflater)
		setContentView(binding.root)

		saveCurrentActivity(this)

		// When isNEXON() is true the payout entry is hidden, so its click listener can't be
		// reached.
		if(isNEXON()) {
			binding.gettingPaidContainer.visibility = View.GONE
		}

		binding.topProfileContainer.profileImageBackground.setBackgroundOnCircleImageView(AppCompatResources.getDrawable(this, R.drawable.circle_image_view_white_background))

		setLocation()

		// The local val shadows the field of the same name; the sheet's cancel, album and camera
		// buttons all route into this activity's onClick.
		val bottomSheetView = LayoutInflater.from(this).inflate(R.layout.dialog_profile_bottom_sheet, null)
		this.bottomSheetView = bottomSheetView
		bottomSheetView?.let { view ->
			bottomSheetDialog = BottomSheetDialog(this).also {
				it.setContentView(view)
			}
			// setting bottom sheet after assigning the layout.
			view.findViewById<View>(R.id.bottom_sheet_cancel).setOnClickListener(this)
			view.findViewById<View>(R.id.bottom_sheet_album).setOnClickListener(this)
			view.findViewById<View>(R.id.bottom_sheet_take_picture).setOnClickListener(this)
		}

		// Set directories
		externalCacheDir?.let { dir ->
			dir.absolutePath?.let {
				directory = File(it, "ProfileImage")
			}
		}
		// An existing folder is emptied and a missing one is created, so it holds only images
		// copied in this session.
		directory?.let {
			if (it.exists()) {
				deleteFilesInDir(directory)
			} else {
				directory?.mkdir()
			}
		}

		setOnClickListeners()
	}

	private fun setOnClickListeners() {
		binding.gettingPaidContainer.setOnClickListener { v: View? ->
			addHaptic(v)
			startActivityForResult(Intent(this, PayoutSetupActivity::class.java), 1125)
		}

		binding.locationContainer.setOnClickListener { v: View? ->
			addHaptic(v)
			startActivityForResult(Intent(this, LocationActivity::class.java), 1124)
		}

		// The user is refetched first so that KotlinUtils.updateMyKmmUser works on current data
		// before a route is chosen; the callback runs even when the fetch fails, since
		// parseException is not checked. Under isNEXON() with no nexonPhoneAuth, the phone-auth
		// screen opens first, and its 32236 result continues to verification in onActivityResult.
		binding.phoneNumberContainer.setOnClickListener { v: View? ->
			val currentUser = User.getCurrentUser()
			if (currentUser != null) {
				currentUser.fetchInBackground { getCallback: ParseObject?, parseException: ParseException? ->
					addHaptic(v)
					KotlinUtils.updateMyKmmUser()
					if (isNEXON()) {
						if (KmmIdentityManager.myKmmUser?.nexonPhoneAuth == null) {
							startActivityIfNeeded(NDAActivity.getPhoneAuthIntent(this, 32236), 32236)
						} else {
							Intent(this, PhoneNumberVerificationActivity::class.java).apply {
								putExtra("force", true)
							}.also {
								phoneNumberVerificationActivityResult.launch(it)
							}
						}
					} else {
						Intent(this, PhoneNumberVerificationActivity::class.java).apply {
							putExtra("force", true)
						}.also {
							phoneNumberVerificationActivityResult.launch(it)
						}
					}
				}
			}
		}

		binding.topProfileContainer.profileImageChangeButton.setOnClickListener {
			bottomSheetDialog?.show()
			addHaptic(it)
		}

		binding.topProfileContainer.profileImage.setOnClickListener {
			bottomSheetDialog?.show()
			addHaptic(it)
		}

		binding.normalInfoContainer.setOnClickListener { v: View? ->
			addHaptic(v)
			startActivityForResult(Intent(this, ProfileEditActivity::class.java), 1127)
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		repeatJob?.cancel()
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// Runs the source recorded in onClick only on a grant; after a cancel the position is -1,
		// so neither action runs.
		KmmPermissionManger.handleDeniedPermissions(this, permissions, grantResults) { isGranted ->
			if(isGranted) {
				if (selectedBottomSheetPosition == 100) {
					takePictures()
				} else if (selectedBottomSheetPosition == 101) {
					choosePictures()
				}
			}
		}
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(R.menu.profile_edit_menu, menu)
		return true
	}

	/**
	 * Every item returns true and counts as handled, including items other than action_setting.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			R.id.action_setting -> {
				startActivityForResult(Intent(this, ProfileEditActivity::class.java), 1127)
			}
		}
		return true
	}

	/**
	 * Each choice records its source before asking for permission; if permission is already held
	 * the action runs at once, otherwise onRequestPermissionsResult picks it up.
	 */
	override fun onClick(v: View) {
		when(v.id) {
			R.id.bottom_sheet_cancel -> {
				selectedBottomSheetPosition = -1
				bottomSheetDialog!!.dismiss()
			}
			R.id.bottom_sheet_take_picture -> {
				addHaptic(v)
				selectedBottomSheetPosition = 100
				bottomSheetDialog?.dismiss()
				if(KmmPermissionManger.getCameraAccessPermission(this, null)) {
					takePictures()
				}
			}
			R.id.bottom_sheet_album -> {
				addHaptic(v)
				selectedBottomSheetPosition = 101
				bottomSheetDialog?.dismiss()
				if(KmmPermissionManger.getPhotoAccessPermission(this, null)) {
					choosePictures()
				}
			}
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// 1127: profile edit, 1124: location, 1125: payout setup, 0: camera, 1: album, 32236: phone auth
		if (requestCode == 1127 && resultCode == RESULT_OK) {
			setResult(3338)
			// Name and email are read only after the fetch succeeds; on failure both fields keep
			// their old text.
			User.getCurrentUser().fetchInBackground { getCallback: ParseObject?, parseException: ParseException? ->
				KotlinUtils.updateMyKmmUser()
				if (parseException == null) {
					binding.profileScreenName.text = KmmIdentityManager.unHashedScreenName
					binding.profileEmail.text = KmmIdentityManager.unHashedEmail.let {
						maskedEmail(it)
					}
				} else {
					parseException.printStackTrace()
				}
			}
		} else if (requestCode == 1124 && resultCode == RESULT_OK) {
			setResult(3338)
			setLocation()
		} else if (requestCode == 1125 && resultCode == RESULT_OK) {
			scope.launch {
				updatePayoutStrings()
			}
		} else if (requestCode == 0 && resultCode == RESULT_OK) {
			setResult(3338)
			try {
				// The camera wrote to the same temp_profile.jpg path that takePictures passed as
				// EXTRA_OUTPUT, so the file is rebuilt here and the returned Intent isn't used.
				val imageFile: File = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp_profile.jpg")
				handleProfileImage(imageFile, null)
			} catch (e: Exception) {
				Log.e(TAG, "bitmap getting error occured")
				e.printStackTrace()
			}
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(3338)
			// The picker returns the chosen image's Uri as the Intent data.
			handleProfileImage(null, data!!.data)
		} else if (requestCode == 1123 && resultCode == RESULT_OK) {
			binding.profilePhoneNumber.text = maskedPhoneNumber(User.getCurrentUser().getPhoneNumber())
			Toast.makeText(this, R.string.common_text_successfully_updated, Toast.LENGTH_SHORT).show()
		} else if (requestCode == 32236 && resultCode == RESULT_OK) {
			Intent(this, PhoneNumberVerificationActivity::class.java).apply {
				putExtra("force", true)
			}.also {
				phoneNumberVerificationActivityResult.launch(it)
			}
		}
	}

	/**
	 * Declared as a property so registration happens during construction, before the activity
	 * starts, as the Activity Result API requires.
	 */
	private val phoneNumberVerificationActivityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
		if(result.resultCode == RESULT_OK) {
			binding.profilePhoneNumber.text = KmmIdentityManager.unHashedPhoneNumber
				.let { maskedPhoneNumber(it) }

			// Each extra that is present shows its own message; the success toast checks only for
			// null, so an extra that is present but blank still suppresses the toast.
			val duplicated = result.data?.getStringExtra("duplicated")
			val smsAgreement = result.data?.getStringExtra("smsAgreement")

			smsAgreement?.notBlankLet {
				showSnackBar(this, it, KmmStrings.ok(this), null)
			}

			duplicated?.notBlankLet {
				MTKPopup()
					.setBodyText(it)
					.showWithContext(this)
			}

			if (duplicated == null && smsAgreement == null) {
				Toast.makeText(this, R.string.common_text_successfully_updated, Toast.LENGTH_SHORT).show()
			}

		}
	}

	override fun onResume() {
		super.onResume()
		init()
	}

	/**
	 * Runs on every resume, so returning from any screen refreshes every field, not only the one
	 * that changed.
	 */
	private fun init() {
		val user = User.getCurrentUser()
		user?.let {
			val profileImageUrl = it.getProfileImageURL()
			// With no image URL, shows the first character of the screen name, otherwise of the
			// email, otherwise "N", uppercased with Locale.ROOT so the result doesn't depend on
			// the device locale; for example, screen name "ana" shows "A".
			if(!TextUtils.isEmpty(profileImageUrl)) {
				imageLoader?.load(profileImageUrl, binding.topProfileContainer.profileImage.imageView)
			} else {
				(it.screenName?.notBlankLet { text ->
					text.first().toString()
				}
					?: it.email?.notBlankLet { text ->
						text.first().toString()
					}
					?: "N").let { text ->
						binding.topProfileContainer.profileImage.setText(text.uppercase(Locale.ROOT))
					}
			}
			binding.profileScreenName.text = KmmIdentityManager.unHashedScreenName
			KmmIdentityManager.unHashedEmail.let { unHashedEmail ->
				if(unHashedEmail.isNullOrBlank()) {
					// With no email known, asks the cloud for the address and then relaunches this
					// activity through getIntent and finishes it, so a fresh instance reads the
					// values; any failure shows an error snackbar and the field stays unset.
					scope.launch {
						try {
							KmmParseCloud.getMyEmailAddress()
							startActivity(getIntent(this@ProfileActivity))
							finish()
						} catch (e: Throwable) {
							showErrorSnackBar(this@ProfileActivity, e, true, null)
						}
					}
				} else {
					binding.profileEmail.text = KmmIdentityManager.unHashedEmail.let { email ->
						maskedEmail(email)
					}
				}
			}
			setLocation()
			KmmIdentityManager.unHashedPhoneNumber.let { unHashedPhoneNumber ->
				if(unHashedPhoneNumber.isNullOrBlank()) {
					// With no phone number known, the field shows a verify prompt instead.
					binding.profilePhoneNumber.text = resources.getString(R.string.common_text_verify)
				} else {
					binding.profilePhoneNumber.text = KmmIdentityManager.unHashedPhoneNumber.let { description ->
						maskedPhoneNumber(description)
					}
				}
			}

			scope.launch {
				updatePayoutStrings()
			}
		}
	}

	/**
	 * Lists only completed payouts, and types other than amazon, paypal and bank are skipped;
	 * completed paypal and bank entries give their two labels joined by ", ". A null result or no
	 * completed entry shows the add text.
	 */
	private suspend fun updatePayoutStrings() {
		val user = User.getCurrentUser()
		val payoutStrings: ArrayList<String> = arrayListOf()
		KmmPayoutManager.getMyPayouts()
			?.let { payoutInfos ->
				for (payoutInfo in payoutInfos) {
					if (payoutInfo.isCompleted) {
						when (payoutInfo.type) {
							"amazon" -> {
								payoutStrings.add(resources.getString(R.string.common_text_amazon))
							}
							"paypal" -> {
								payoutStrings.add(resources.getString(R.string.common_text_paypal))
							}
							"bank" -> {
								payoutStrings.add(resources.getString(R.string.common_text_bank_transfer))
							}
						}
					}
				}
			}

		// The view is written on the UI thread whatever dispatcher scope runs this coroutine on.
		runOnUiThread {
			if (payoutStrings.size > 0) {
				binding.profilePaid.text = payoutStrings.joinToString(", ")
			} else {
				binding.profilePaid.text = resources.getString(R.string.common_text_add)
			}
		}
	}

	/**
	 * createNewFile leaves an existing file in place; FileProvider shares the file under the app's
	 * authority so the camera app can write to it. If no app handles the capture intent, nothing
	 * starts and no result comes back.
	 */
	private fun takePictures() {
		try {
			bottomSheetDialog!!.dismiss()
			val tempFile: File = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp_profile.jpg")
			tempFile.createNewFile()
			val uri = FileProvider.getUriForFile(this, "io.lorralor.android.provider", tempFile)
			val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
			if (intent.resolveActivity(packageManager) != null) {
				startActivityForResult(intent, 0)
			}
		} catch (e: IOException) {
			Log.e(TAG, "Picture taking IOException")
			e.printStackTrace()
		}
	}

	/**
	 * The album result comes back under request code 1, where data carries the picked Uri.
	 */
	private fun choosePictures() {
		bottomSheetDialog!!.dismiss()
		val intent = Intent()
		intent.action = Intent.ACTION_PICK
		intent.type = "image/*"

		startActivityForResult(intent, 1)
	}

	/**
	 * Starts with the unknown text and replaces it only when the address has a country; state
	 * takes priority over city. For example, state "Ontario" and country "Canada" give "Ontario,
	 * Canada". A state without a country, or an IOException, leaves the unknown text.
	 */
	private fun setLocation() {
		var location = getString(R.string.common_text_location_unknown)
		val currentUser = User.getCurrentUser()
		if(currentUser != null && currentUser.location != null) {
			try {
				val address = Util.getAddress(this, User.getCurrentUser().location.latitude, User.getCurrentUser().location.longitude)
				if(address != null && address["country"] != null) {
					location = if(address["state"] != null) {
						address["state"] + ", "
					} else if(address["city"] != null) {
						address["city"] + ", "
					} else {
						""
					}
					location += address["country"]
				}
			} catch (e: IOException) {
				e.printStackTrace()
			}
		}
		binding.profileLocation.text = location
	}

	/**
	 * Takes a camera file or a picked Uri and returns at once if both are null. For a Uri, the
	 * content is copied into directory to get a real path for rotateBitmap, falling back to
	 * uri.path when the copy gives null.
	 */
	private fun handleProfileImage(imageFile: File?, uri: Uri?) {
		if (imageFile == null && uri == null) return
		try {
			val imagePath: String?
			val image: Bitmap?
			val successBitmap =
				if (imageFile != null) {
					image = BitmapFactory.decodeFile(imageFile.path)
					imagePath = imageFile.absolutePath
					image
				} else {
					val inputStream = contentResolver.openInputStream(uri!!)
					image = BitmapFactory.decodeStream(inputStream)
					imagePath = KotlinUtils.copyToTempFile(this, uri, directory)?.absolutePath ?: uri.path
					image
				}
			if (successBitmap != null) {
				val rotatedBitmap = rotateBitmap(imagePath, successBitmap)
				// Resizes when either side exceeds 750; for example, 1000x600 is resized while
				// 750x750 is kept as it is.
				val newBitmap = if (rotatedBitmap.width > 750 || rotatedBitmap.height > 750) {
					resizeBitmapSuitably(rotatedBitmap)!!
				} else {
					rotatedBitmap
				}

				// The upload and the display use a mutable copy, passing 20 to
				// convertBitmapToBase64. The working bitmaps are recycled only after
				// updateProfilePicture succeeds, and the copy survives to be shown once the user
				// is refetched.
				cachedOriginProfileImage = newBitmap.copy(newBitmap.config, true).also {
					it?.run {
						val base64 = convertBitmapToBase64(this, 20)
						scope.launch {
							try {
								KmmParseCloud.updateProfilePicture(base64)
								val currentUser = User.getCurrentUser()
								currentUser.fetchInBackground { getCallback: ParseObject?, parseException: ParseException? ->
									binding.topProfileContainer.profileImage.imageView.setImageBitmap(cachedOriginProfileImage)
								}
								rotatedBitmap.recycle()
								newBitmap.recycle()
							} catch (e: Throwable) {
								showErrorSnackBar(this@ProfileActivity, e, true, null)
							}
						}
					}
				}
			} else {
				Log.e(TAG, "bitmap is null")
			}
		} catch (e: FileNotFoundException) {
			Log.e(TAG, "image FileNotFoundException occured")
			e.printStackTrace()
		}
	}

	companion object {
		private val TAG = ProfileActivity::class.java.simpleName
		/**
		 * FLAG_ACTIVITY_CLEAR_TOP clears activities stacked above an existing instance; init uses
		 * this intent to relaunch itself after loading the email.
		 */
		fun getIntent(context: Context): Intent {
			return Intent(context, ProfileActivity::class.java).apply {
				addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
			}
		}

	}
}
