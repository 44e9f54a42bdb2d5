/*
 * Checks EncryptionUtil's output by decrypting it with the JDK cipher. Also checks that
 * ImageLoader resolves to the Glide loader and loads a local PNG file into a view.
 */
package io.lorralor.sdk.common.util

import android.graphics.Bitmap
import android.os.Looper
import android.util.Base64
import android.widget.ImageView
import io.lorralor.sdk.common.util.imageLoader.GlideLoader
import java.io.File
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EncryptionAndImageLoaderTest {

  @Test
  fun aesEncryptStringIsAesCbcOfTheUtf8Text() {
    // 16 ASCII characters give 16 bytes, which is an AES-128 key. CBC also needs a 16-byte IV.
    val key = "0123456789abcdef"
    val iv = "fedcba9876543210"
    val encrypted = EncryptionUtil.aesEncryptString("user-code-42", key, iv)

    val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
    cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(iv.toByteArray()))
    // This round trip only gives back the text if the util used AES/CBC/PKCS5Padding over the
    // text's bytes with this key and IV, and Base64-encoded the result.
    assertEquals("user-code-42", String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT))))
  }

  @Test
  fun imageLoaderLoadsAFileIntoTheView() {
    val context = RuntimeEnvironment.getApplication()
    val file = File(context.cacheDir, "photo.png")
    file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

    val loader = ImageLoader.get(context)
    assertTrue(loader is GlideLoader)
    // A fixed 8x8 size gives Glide a target size without a layout pass.
    val view = ImageView(context).apply { layoutParams = android.view.ViewGroup.LayoutParams(8, 8) }
    var completed = false
    var failed = false
    // Of the three lambdas, the second marks completion and the third marks failure.
    loader.load(file.absolutePath, view, {}, { completed = true }, { failed = true })
    // Glide decodes off the main thread and posts back, so this loop keeps the main looper running
    // until a callback fires or 10 seconds pass.
    val deadline = System.currentTimeMillis() + 10000
    while (!completed && !failed && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(20)
    }
    assertTrue("load finished without failing", completed && !failed)
    assertTrue(view.drawable != null)
  }
}
