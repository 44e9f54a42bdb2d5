/*
 * Collects a screen name and an optional profile photo during sign-up, then moves on to
 * PushAndLocationSettingsActivity. onCreate reads the invitation flags and the email from the
 * intent. An invited user who is not yet converted skips straight ahead; otherwise the current
 * user is refetched and init builds the form in the fetch callback. Tapping the avatar opens a
 * bottom sheet whose choice is stored, permissions are requested, and the camera (request 0) or
 * gallery (request 1) result goes through handleProfileImage into the cached bitmaps. onNextButton
 * validates the name and saves it and any cached photo, by one of two paths chosen by
 * KotlinUtils.isNEXON().
 */
package io.lorralor.android.ui.login

import android.Manifest
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.FileProvider

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.normal.TedPermission
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject

import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.databinding.ActivityProfileFormBinding
import io.lorralor.android.model.User
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.PermissionUtil
import io.lorralor.android.util.ValidationUtil
import io.lorralor.sdk.common.custom.widget.MTKBoxedTextField
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.util.ImageLoader
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.showErrorSnackBar

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Locale

import kotlinx.coroutines.launch

/**
 * The activity itself is the text watcher, focus listener and click listener for both fields and
 * every bottom-sheet button; only onTextChanged and onClick have bodies.
 */
class ProfileFormActivity : BaseActivity(), TextWatcher, View.OnFocusChangeListener, View.OnClickListener{

	lateinit var binding: ActivityProfileFormBinding

	/**
	 * Both flags come from intent extras. Together they decide whether onCreate skips the form and
	 * whether proceedToPermissionSettingIfNeeded opens the next screen.
	 */
	private var isURLInvitation: Boolean = false
	private var isConvertedUserFromURLInvitation: Boolean = false

    // 100: take a picture, 101: pick from the album
    private var selectedBottomSheetPosition: Int = -1
    /**
     * Stays null until init runs, which is why onClick checks it before showing the sheet.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

	/**
	 * Copy scaled to profile_image_size; onActivityResult shows it after a gallery pick.
	 */
	private var cachedResizedProfileImage: Bitmap? = null
    /**
     * Upright copy of the chosen photo, downscaled when a side exceeds 750 px; onNextButton
     * uploads it as base64. Null means no photo was chosen.
     */
    @JvmField
    internal var cachedOriginProfileImage: Bitmap? = null
    /**
     * Set true after a successful decode and false when decoding yields null; it is passed on as
     * the "existProfileImage" extra.
     */
    @JvmField
    internal var existProfileImage: Boolean = false
	private var email: String? = null

    private var imageLoader : ImageLoader? = null

	/**
	 * Runs after the permission check and dispatches on the stored bottom-sheet choice; -1 or any
	 * other value does nothing, and denial does nothing either.
	 */
	private val listener: PermissionListener = object : PermissionListener {
		override fun onPermissionGranted() {
			if (selectedBottomSheetPosition == 100) {
				takePictures()
			} else if (selectedBottomSheetPosition == 101) {
				choosePictures()
			}
		}
		override fun onPermissionDenied(deniedPermissions: List<String>) {
        }
	}

	/**
	 * The same list is requested and also used to build the rationale message.
	 */
	private val perms = arrayOf(
		Manifest.permission.CAMERA,
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.READ_EXTERNAL_STORAGE
	)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
        imageLoader = ImageLoader.get(this)
		binding = ActivityProfileFormBinding.inflate(layoutInflater)
		setContentView(binding.root)
		saveCurrentActivity(this@ProfileFormActivity)

		// The placeholder stays until setProfileImage loads a URL or a picked image replaces it.
		binding.civProfileImage.getImageView()
			.setImageResource(R.drawable.mtk_app_ic_img_profile_placeholder_white)

		isURLInvitation = intent.getBooleanExtra("isURLInvitation", false)
		email = intent.getStringExtra("email")
		isConvertedUserFromURLInvitation = intent.getBooleanExtra("isConvertedUserFromURLInvitation", false)
		// An invited user who has not been converted goes straight to the next screen with
		// existProfileImage false. The return also skips the forceRefreshMainActivity flag below.
		if (isURLInvitation
			&& !isConvertedUserFromURLInvitation) {
			val pushAndLocationIntent = Intent(this, PushAndLocationSettingsActivity::class.java)
			pushAndLocationIntent.putExtra("existProfileImage", false)
			pushAndLocationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
			startActivity(pushAndLocationIntent)
			finish()
			return
		} else {
			// init runs in the fetch callback whatever error arrives. With no current user, init
			// never runs and no listeners are attached.
			val currentUser: User? = User.getCurrentUser()
			if (currentUser != null) {
				currentUser.fetchInBackground(
						GetCallback<ParseObject?> { `object`: ParseObject?, e: ParseException? ->
							init()
						}
				)
			}
		}
		// Reached only when this screen stays open.
		KmmThinkerDataManager.forceRefreshMainActivity = true
	}

	private fun init() {
		val currentUser: User = User.getCurrentUser()
		val screenName: String? = currentUser.getScreenName()
		// The avatar shows the first letter of the screen name in upper case, e.g. "jane" shows
		// "J".
		if (screenName != null) {
			Util.notBlankLet(screenName, {value: String? ->
				binding.civProfileImage.setText(User.getCurrentUser().getScreenName()!!.get(0).toString().uppercase(Locale.getDefault()))
			})
		}
		setProfileImage()

		val evEmail: MTKBoxedTextField = binding.evEmail
		evEmail.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
		evEmail.setHintText(getString(R.string.common_text_email))
		evEmail.getTextField().addTextChangedListener(this)
		evEmail.getTextField().onFocusChangeListener = this
		// The field is display-only; it shows the masked intent email.
		evEmail.getTextField().setEnabled(false)
		evEmail.disableEmoji()
		if (email != null) {
			Util.notBlankLet(email!!, {value ->
				evEmail.getTextField().setText(io.lorralor.android.util.Util.maskedEmail(value))
			})
		}

		val evScreenName: MTKBoxedTextField = binding.evScreenName
		evScreenName.getTextField().addTextChangedListener(this)
		evScreenName.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
		evScreenName.requestFocus()
		evScreenName.disableEmoji()

		// The NEXON build adds an info popup to the email field and asks for a nickname. Other
		// builds hide the email field and ask for a full name.
		if (KotlinUtils.isNEXON()) {
			binding.evEmail.setRightDrawble(R.drawable.mtk_app_ic_baseline_info_24) { _ ->
				MTKPopup().setBodyText(getString(R.string.common_msg_nexon_check_current_email)).show(supportFragmentManager, "")
			}
			binding.evScreenName.setHintText(getString(R.string.common_text_nick_name))
		} else {
			binding.evEmail.visibility = View.GONE
			binding.evScreenName.setHintText(getString(R.string.common_text_full_name))
		}

		evScreenName.getTextField().onFocusChangeListener = this

		// The sheet is built once here and reused; its buttons route back to onClick.
		val bottomSheetView: View = LayoutInflater.from(this@ProfileFormActivity).inflate(R.layout.dialog_profile_bottom_sheet, null)
		bottomSheetDialog =  BottomSheetDialog(this@ProfileFormActivity)
		bottomSheetDialog!!.setContentView(bottomSheetView)
		bottomSheetView.findViewById<View>(R.id.bottom_sheet_cancel).setOnClickListener(this)
		bottomSheetView.findViewById<View>(R.id.bottom_sheet_album).setOnClickListener(this)
		bottomSheetView.findViewById<View>(R.id.bottom_sheet_take_picture).setOnClickListener(this)
		binding.civProfileImage.setOnClickListener(this)

		binding.ivProfileNextButton.setOnClickListener { view ->
			onNextButton()
		}
		// Starts disabled; onTextChanged enables it once the trimmed screen name has more than one
		// character.
		binding.ivProfileNextButton.setEnabled(false)

		// Enables the button with the blue background only when the email text is a valid address
		// and the screen name is not blank. This reads the field text even when the field is
		// hidden.
		Util.notBlankLet(binding.evEmail.getText().lowercase(), { email ->
			val isValidEmail: Boolean = ValidationUtil.isValidEmail(email!!)

			if (!binding.evScreenName.getText().isBlank()
				&& isValidEmail) {
				binding.ivProfileNextButton.setBackground(AppCompatResources.getDrawable(this@ProfileFormActivity, R.drawable.bg_deep_sky_blue_oval))
				binding.ivProfileNextButton.setEnabled(true)
			}
		})
	}

	/**
	 * Prefers the uploaded profile file's URL, falls back to getImageURL only when
	 * getAdditionalLogin is non-null, and otherwise keeps the placeholder.
	 */
	private fun setProfileImage() {
		val currentUser: User = User.getCurrentUser()
		var url: String? = currentUser.getProfileImage()?.getUrl() ?: if (currentUser.getAdditionalLogin() != null) {
			currentUser.getImageURL()
		}
		else {
			null
		}
		if (url == null) return

		imageLoader?.load(url, binding.civProfileImage.getImageView())
	}

	/**
	 * Request 0 reads temp_profile.jpg, the file takePictures handed to the camera through
	 * EXTRA_OUTPUT, so the paths must match. Request 1 decodes the gallery Uri.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (requestCode === 0 && resultCode === RESULT_OK) {
			try {
				val path: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
				val imageFile: File = File(path, "temp_profile.jpg")
				handleProfileImage(imageFile, null)
			} catch (e: Exception) {
                Log.e(
					TAG,
					"bitmap getting error occured"
				)
				e.printStackTrace()
			}
		} else if (requestCode === 1 && resultCode === RESULT_OK) {
			handleProfileImage(null, data!!.data)
			// Replaces the original-size image that handleProfileImage just displayed with the
			// resized copy.
			binding.civProfileImage.getImageView().setImageBitmap(cachedResizedProfileImage)
		}
	}

	/**
	 * The album and camera buttons store 101 or 100 before requesting permissions, because the
	 * listener reads that value after the grant.
	 */
	override fun onClick(view: View) {
		if (view.id == R.id.bottom_sheet_cancel) {
			selectedBottomSheetPosition = -1
			bottomSheetDialog!!.dismiss()
		} else if (view.id == R.id.bottom_sheet_album) {
            Util.addHaptic(view)
			selectedBottomSheetPosition = 101
            requestPermissions()
		} else if (view.id == R.id.bottom_sheet_take_picture) {
            Util.addHaptic(view)
			selectedBottomSheetPosition = 100
			requestPermissions()
		} else if (view.id == R.id.civ_profile_image
			|| view.id == R.id.iv_image_change) {
            if (bottomSheetDialog != null) {
                bottomSheetDialog!!.show()
            }
        }
	}

	private fun onNextButton() {
        Util.addHaptic(binding.ivProfileNextButton)

		val screenName: String = binding.evScreenName.getText().trim()
		// An invalid name shows the error and returns before the spinner is shown; the error
		// callback hides the spinner.
		if (!KmmCommonUtil.isValidScreenName(screenName)) {
			getScope().launch {
				KmmCommonUtil.showScreenNameValidationError(this@ProfileFormActivity, screenName
				){
					binding.ivProfileNextButton.hideLoadingSpinner()
				}
			}
			return
		}

		binding.ivProfileNextButton.showLoadingSpinner()

		// NEXON path: the availability check and the hash update run in order, and any throw from
		// them or from the upload shows a snackbar. With a photo (quality 20) it starts the next
		// screen directly, whatever the invitation flags; without one it defers to
		// proceedToPermissionSettingIfNeeded.
		if (KotlinUtils.isNEXON()) {
			getScope().launch {
				try {
					KmmParseCloud.checkScreenNameAvailability(screenName)
					KmmParseCloud.setNEXONUserHash("screenName", screenName, Platform.locale)
					cachedOriginProfileImage?.let {
						val base64Image: String? = KotlinUtils.convertBitmapToBase64(it, 20)
						KmmParseCloud.updateProfilePicture(base64Image)
						binding.ivProfileNextButton.hideLoadingSpinner()
						val pushAndLocationIntent: Intent = Intent(this@ProfileFormActivity, PushAndLocationSettingsActivity::class.java)
						pushAndLocationIntent.putExtra("existProfileImage", existProfileImage)
						pushAndLocationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
						startActivity(pushAndLocationIntent)
						finish()
					}?: run {
						binding.ivProfileNextButton.hideLoadingSpinner()
						proceedToPermissionSettingIfNeeded()
					}
				}
				catch (e: Throwable) {
					binding.ivProfileNextButton.hideLoadingSpinner()
					showErrorSnackBar(this@ProfileFormActivity, e, true, null)
				}
			}
		}
		else {
			// Other builds set the name locally and then send it through updateUserInfo. A photo
			// is encoded at quality 10 and uploaded, and the user is refetched and synced before
			// proceeding.
			val currentUser: User = User.getCurrentUser()
			currentUser.setScreenName(binding.evScreenName.getText().trim())

			val screenName: String? = currentUser.getScreenName()
			if (screenName != null) {
				getScope().launch {
					KotlinUtils.updateUserInfo(this@ProfileFormActivity,
						listOf("screenName"),
						listOf(screenName))
					if (cachedOriginProfileImage == null) {
						binding.ivProfileNextButton.hideLoadingSpinner()
						proceedToPermissionSettingIfNeeded()
					}
					else {
						try {
							val base64Image: String? = KotlinUtils.convertBitmapToBase64(cachedOriginProfileImage!!, 10)
							KmmParseCloud.updateProfilePicture(base64Image)
							binding.ivProfileNextButton.hideLoadingSpinner()
							User.getCurrentUser().fetchInBackground( GetCallback<ParseObject?> { `object`, e ->
								KotlinUtils.updateMyKmmUser()
								proceedToPermissionSettingIfNeeded()
							})
						}
						catch (e: Throwable) {
							binding.ivProfileNextButton.hideLoadingSpinner()
							showErrorSnackBar(this@ProfileFormActivity, e, true, null)
						}
					}
				}
			}
		}
	}

	/**
	 * Creates the shared temp file, which is overwritten by each capture, and exposes it through
	 * the FileProvider authority. The camera starts only if an app resolves the intent.
	 */
	private fun takePictures() {
		try {
			bottomSheetDialog!!.dismiss()
			val path: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
			val imageFile: File = File(path, "temp_profile.jpg")
			imageFile.createNewFile()
			val photoUri: Uri = FileProvider.getUriForFile(this, "io.lorralor.android.provider", imageFile)
			val takePictureIntent: Intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
			if (takePictureIntent.resolveActivity(packageManager) != null) {
				startActivityForResult(takePictureIntent, 0)
			}
		} catch (e: IOException) {
            Log.e(
				TAG,
				"Picture taking IOException"
			)
			e.printStackTrace()
		}
	}

	/**
	 * The gallery result returns as request 1 with the image Uri in data.
	 */
	private fun choosePictures() {
		bottomSheetDialog!!.dismiss()
		val pickPhoto: Intent =
			Intent(Intent.ACTION_PICK)
		pickPhoto.setType("image/*")
		startActivityForResult(pickPhoto, 1)
	}

	private fun handleProfileImage(imageFile: File?, uri: Uri?) {
		try {
			// With neither a file nor a Uri, nothing changes, including existProfileImage.
			if (imageFile == null && uri == null) {
				return
			}
			var bitmap: Bitmap?
			var path: String?
			if (imageFile != null) {
				bitmap = BitmapFactory.decodeFile(imageFile.path)
				path = imageFile.absolutePath
			} else {
				val contentResolver: ContentResolver = this@ProfileFormActivity.getContentResolver()
				bitmap = BitmapFactory.decodeStream(contentResolver.openInputStream(uri!!))
				// The rotation step needs a file path, so a gallery image is copied to a temp
				// file; if that fails, the Uri's own path is used.
				path = KotlinUtils.copyToTempFile(this, uri, null)?.absolutePath ?: uri.path
			}
			if (bitmap != null) {
				// Rotation uses the file's path, or a copy of the gallery Uri's image, so the
				// bitmap is turned upright before resizing.
				val rotatedBitmap: Bitmap = io.lorralor.android.util.Util.rotateBitmap(path, bitmap)
				var originalBitmap: Bitmap = rotatedBitmap
				// For example, 1000×600 exceeds 750 and is resized; 700×700 is kept as is.
				if (originalBitmap.width > 750 || originalBitmap.height > 750) {
					originalBitmap = io.lorralor.android.util.Util.resizeBitmapSuitably(originalBitmap)
				}
				// Copies are taken before the recycle calls below, so the cached fields keep
				// usable bitmaps while the working ones are freed.
				cachedOriginProfileImage = originalBitmap.copy(originalBitmap.config, true)
				val resizedBitmap: Bitmap = io.lorralor.android.util.Util.resizeBitmapWithDP(
                    this@ProfileFormActivity,
					originalBitmap,
					resources.getDimension(R.dimen.profile_image_size).toInt(),
					resources.getDimension(R.dimen.profile_image_size).toInt()
				)
				// Camera results stay at this original-size image; gallery results are swapped for
				// the resized copy in onActivityResult.
				binding.civProfileImage.getImageView().setImageBitmap(cachedOriginProfileImage)
				cachedResizedProfileImage = resizedBitmap.copy(resizedBitmap.config, true)
				bitmap.recycle()
				rotatedBitmap.recycle()
				originalBitmap.recycle()
				resizedBitmap.recycle()
				existProfileImage = true
			} else {
                Log.e(
					TAG,
					"bitmap is null"
				)
				existProfileImage = false
			}
		} catch (e: FileNotFoundException) {
            Log.e(
				TAG,
				"image FileNotFoundException occured"
			)
			e.printStackTrace()
		}
	}

	/**
	 * Builds the TedPermission request with rationale and denied-dialog texts; the outcome reaches
	 * listener.
	 */
	private fun requestPermissions() {
		TedPermission.create()
			.setPermissionListener(listener)
			.setPermissions(*perms)
			.setRationaleTitle(R.string.common_text_permissions_required)
			.setRationaleMessage(PermissionUtil.getRationaleMessage(this, perms.toList()))
			.setRationaleConfirmText(R.string.common_text_ok)
			.setDeniedTitle(R.string.common_text_permissions_required)
			.setDeniedMessage(R.string.common_msg_allow_access_following)
			.setDeniedCloseButtonText(R.string.common_text_do_not_allow)
			.setGotoSettingButtonText(R.string.common_text_ok)
			.check()
	}

    /**
     * Fires for both fields but checks only the screen name: "ab" enables the button, while "a "
     * trims to one character and disables it. Unlike init, it leaves the background unchanged.
     */
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        binding.ivProfileNextButton.setEnabled(
            (binding.evScreenName.getTextField().getText().toString().lowercase(Locale.ROOT).trim().length > 1))
    }

	override fun afterTextChanged(editable: Editable) {

	}

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
    }

    /**
     * Opens the next screen unless both invitation flags are true. The activity finishes in every
     * case, so a converted invited user just returns to the screen underneath.
     */
    internal fun proceedToPermissionSettingIfNeeded() {
		if (!isURLInvitation
			|| !isConvertedUserFromURLInvitation) {
			val pushAndLocationIntent: Intent = Intent(this@ProfileFormActivity, PushAndLocationSettingsActivity::class.java)
			pushAndLocationIntent.putExtra("existProfileImage", existProfileImage)
			pushAndLocationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
			startActivity(pushAndLocationIntent)
		}
        finish()
    }

	companion object {
		private val TAG: String = ProfileFormActivity::class.java.getSimpleName()
	}
}
