/*
 * Android side of a shared platform object. Device, locale and OS facts are read once when the
 * object is first used. SIM and carrier data come from system services. String maps and
 * login-attempt counters are kept in SharedPreferences through Gson. It also builds a Ktor client
 * and posts work to the main thread. The storage and login methods cast the Any context safely and
 * do nothing or return null when it is not a Context, while getUUID and getTelephoneCountryCode
 * cast it directly.
 */
@file:Suppress("ACTUAL_WITHOUT_EXPECT")
package io.lorralor.sharedmodule

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ionspin.kotlin.crypto.LibsodiumInitializer
import io.ktor.client.HttpClient
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.random.Random

internal actual object Platform {
    private val platform = "Android ${Build.VERSION.SDK_INT}"
    /**
     * Built at initialisation as "unknown/" followed by the current local date in yyyyMMdd form.
     */
    private var _version: String = makeVersion("unknown", today())

    private var _useLibsodium: Boolean? = null

    actual val system: String = "android"
    actual val systemTimeZone: String = TimeZone.getDefault().id
    private val systemCountryCode: String? = Locale.getDefault().country
    /**
     * English display name of the default locale's region, rendered with a US English locale; a
     * null region code falls back to "Unknown".
     */
    actual val systemCountryName = systemCountryCode?.let {
        Locale("en", it).getDisplayCountry(Locale("en", "US"))
    } ?: "Unknown"
    actual val locale: String = Locale.getDefault().language
    actual val fullLocale: String = Locale.getDefault().toString()
    actual val osVersion: String = Build.VERSION.RELEASE
    actual val modelName: String = Build.MODEL
    actual val version: String
        get() = _version

    actual fun getUUID(context: Any?): String {
        return Settings.Secure.getString((context as Context).contentResolver, Settings.Secure.ANDROID_ID)
    }

    @SuppressLint("ServiceCast")
    actual fun getTelephoneCountryCode(context: Any): String {
        // The service is cast safely, so a missing TelephonyManager or a null network ISO both
        // yield "Unknown"; otherwise the ISO code is uppercased.
        return (context as Context).getSystemService(Context.TELEPHONY_SERVICE).let {
            (it as? TelephonyManager)
        }?.networkCountryIso?.uppercase() ?: "Unknown"
    }

    @SuppressLint("MissingPermission")
    actual fun getSimInfo(context: Any): List<Map<String, String>> {
        // Any exception, such as a SecurityException when phone-state permission is missing, makes
        // the result an empty list, as does a null subscription list.
        return runCatching {
            buildList {
                (context as Context).getSystemService(SubscriptionManager::class.java)?.activeSubscriptionInfoList?.forEach {
                    add(HashMap<String, String>().apply {
                        put("carrierCountryCode", it.countryIso.uppercase())
                        put("carrierName", it.carrierName.toString())
                    }.toMap())
                }
            }.toList()
        }.getOrDefault(emptyList())
    }

    // A present but blank radio version is taken as a sign of an emulator
    actual fun isOnEmulator(): Boolean {
        // A null radio version yields false.
        return Build.getRadioVersion()?.takeIf { it.isBlank() } != null
    }

    actual fun convertHttpResponse(response: Any?): Any? {
        return try {
            // A JSON object string returns its "result" value if present, else the whole map. A
            // null parse, such as for a non-String response, returns the response unchanged. Any
            // parse error returns null.
            val map = Gson().fromJson(response as? String, HashMap::class.java)
            (map?.get("result") ?: map ?: response)
        } catch (err: Throwable) {
            null
        }
    }

    actual fun getPersistentStringOnDevice(context: Any?, preferenceName: String?, key: String): String? {
        return (context as? Context)?.let {
            // Returns null for a missing key or a non-Context argument.
            it.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)?.getString(key, null)
        }
    }

    actual fun setPersistentStringObjectOnDevice(context: Any?, preferenceName: String?, key: String?, value: Map<String, String>?) {
        (context as? Context)?.let {
            it.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)?.let {
                val editor = it.edit()
                // The map is stored as a JSON string, and commit writes synchronously.
                editor.putString(key, Gson().toJson(value))
                editor.commit()
            }
        }
    }

    actual fun getPersistentStringObjectOnDevice(
        context: Any?,
        preferenceName: String?,
        key: String?,
    ): Map<String, String>? {
        return (context as? Context)?.let {
            it.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)?.getString(key, null)?.let { str ->
                val type = object : TypeToken<Map<String, String>?>() {}.type
                // This return exits the whole function with the parsed map, for example {"a":"b"}
                // becomes a map of a to b.
                return Gson().fromJson(str, type)
            }
        }
    }

    actual fun removePersistentDataOnDevice(context: Any?, preferenceName: String?, key: String?) {
        (context as? Context)?.let {
            it.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)?.let {
                val editor = it.edit()
                // Removes only this key, leaving other entries in the same preference file.
                editor.remove(key)
                editor.commit()
            }
        }
    }

    /**
     * For example, code "x" gives "android_x".
     */
    actual fun getOSPrefix(code: String): String = "${system}_$code"

    actual fun getLoginAttempts(context: Any?): Map<String, Any>? {
        return (context as? Context)?.let {
            it.getSharedPreferences("MTK_LOGIN_ATTEMPTS", Context.MODE_PRIVATE)?.let { prefs ->
                val count = prefs.getLong("count", 0L)
                val lastTime = prefs.getLong("lastTime", 0L)
                // Both stored values must be positive, so a file with either entry missing or zero
                // reads as no record.
                if (count > 0 && lastTime > 0) mapOf(
                    "lastTime" to lastTime,
                    "count" to count
                ) else null
            }
        }
    }

    actual fun setLoginAttempts(context: Any?) {
        (context as? Context)?.let {
            it.getSharedPreferences("MTK_LOGIN_ATTEMPTS", Context.MODE_PRIVATE)?.let { prefs ->
                val now = Clock.System.now().epochSeconds.toLong()
                // Read before writing so the window check uses the previous timestamp.
                val previous = getLoginAttempts(context)

                if (previous != null) {
                    prefs.edit().apply {
                        putLong("lastTime", now)
                        // 600-second window that slides, since lastTime is refreshed on every
                        // call. With lastTime 1000, a call at 1500 increments the count and a call
                        // at 1700 resets it to 1.
                        if (now > (previous["lastTime"] as Long + 600))
                            putLong("count", 1L)
                        else
                            putLong("count", prefs.getLong("count", 0L) + 1L)
                    }.commit()
                } else {
                    // First recorded attempt starts the count at 1.
                    prefs.edit().apply {
                        putLong("count", 1L)
                        putLong("lastTime", now)
                    }.commit()
                }
            }
        }
    }
    actual fun httpClient(): HttpClient {
        return HttpClient {
            // Responses are decoded with the shared KmmNetworkManager JSON configuration.
            install(ContentNegotiation) {
                json(KmmNetworkManager.json)
            }
            // Makes Ktor throw on non-2xx responses instead of returning them.
            expectSuccess = true
        }
    }

    actual fun runOnUiThread(callback: () -> Unit) {
        // Always runs asynchronously, even when called from the main thread.
        Handler(Looper.getMainLooper()).post {
            callback()
        }
    }

    actual val useLibsodium: Boolean
        get() {
            if (_useLibsodium == null) {
                // Touching LibsodiumInitializer loads its class, and a failure there caches false;
                // the outcome is computed once and reused afterwards.
                _useLibsodium =
                    runCatching { LibsodiumInitializer }.fold(onSuccess = { true }, onFailure = {
                        false
                    })
            }
            return _useLibsodium ?: false
        }

    /**
     * Below API 33 the generator is seeded from the current time in milliseconds; from API 33 the
     * shared default generator is used.
     */
    actual fun getRandomGenerator(): Random = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) Random(System.currentTimeMillis()) else Random.Default

    private fun today(): String {
        // Uses the device's current time zone and default locale.
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        return sdf.format(Calendar.getInstance().time)
    }

    private fun makeVersion(name: String, code: String): String {
        return "$name/$code"
    }

    actual fun isAndroid(): Boolean = true
}
