/*
 * Wraps named SharedPreferences files behind one process-wide instance created by getInstance.
 * Generic getters and setters take a file name and a key. Helper methods fix the file and key for
 * user flags such as the walkthrough, the rank order guide and the last login type. Lists are
 * stored in three forms: comma-joined strings, string sets that lose order and duplicates, and a
 * Gson JSON array of per-gig application times used to throttle applying.
 */
package io.lorralor.sdk.common.manager

import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.Editor
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import java.util.Arrays
import java.util.Date
import java.util.HashSet

class PreferenceManager private constructor(private val context: Context) {

  val isRankOrderGuideShown: Boolean
    get() = getBoolean("user", "user_watched_rank_order_guide", false)

  fun setRankOrderGuideShown(newValue: Boolean) {
    putBoolean("user", "user_watched_rank_order_guide", newValue)
  }

  /**
   * Appends value to the comma-joined list unless it is already there, writing synchronously with
   * commit. For example, a,b plus c gives a,b,c, and adding b again leaves it unchanged. A value
   * containing a comma is read back as separate items.
   */
  fun addStringArrayValue(fileName: String?, key: String?, value: String) {
    val sharedPrefs: SharedPreferences = context.getSharedPreferences(fileName,
        Context.MODE_PRIVATE)
    val editor : Editor = sharedPrefs.edit()
    val savedResult = getStringArrayValues(fileName, key)
    Log.e("Pre", "savedReuslt : $savedResult")
    if (savedResult == null || savedResult.size == 0) {
      editor.putString(key, value)
    } else {
      if (!savedResult.contains(value)) {
        val stringBuilder = StringBuilder()
        savedResult.forEach {
          stringBuilder.append(it).append(",")
        }
        stringBuilder.append(value)
        editor.putString(key, stringBuilder.toString())
      }
    }
    editor.commit()
  }

  fun getStringArrayValues(fileName: String?, key: String?): ArrayList<String>? {
    val sharedPrefs: SharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    // A missing key falls back to the empty string, so the method returns null rather than an
    // empty list.
    val result: String? = sharedPrefs.getString(key, "")
    var mItems: ArrayList<String>? = null
    if (!TextUtils.isEmpty(result)) {
      val items = result?.split(regex = ",".toRegex())?.toTypedArray()
      if (items != null && items.size > 0) {
        mItems = ArrayList()
        items.forEach(mItems::add)
      }
    }
    return mItems
  }

  /*
      Records an application time for the gig and returns whether
      applying is allowed now.

      Up to five times are kept; once the list is full, the time at
      index 4 is replaced and applying is allowed only if it is more
      than 30 minutes old.

   */
  fun setApplicationTimeIfPossible(gigId: String): Boolean {
    // An empty or unreadable stored value yields null, so the history restarts as an empty list.
    val applicationTimeArr: ArrayList<Long> = getApplicationTimeValue(gigId) ?: ArrayList()

    // Once five times exist, indices 0 to 3 never change, and only index 4, the latest recorded
    // time, is swapped for now. Example: a sixth call ten minutes after the fifth returns false.
    // Because the refused call still stores its own time, the next 30 minutes count from it.
    return if (applicationTimeArr.size > 4) {
      // take the time at index 4 & check whether it has been 30 minutes since then or not...
      val oldestTime = applicationTimeArr[4]

      applicationTimeArr.removeAt(4)
      applicationTimeArr.add(Date().time)
      setApplicationTime(applicationTimeArr, gigId)

      Date().time > oldestTime + 1800000
    } else {
      applicationTimeArr.add(Date().time)
      setApplicationTime(applicationTimeArr, gigId)

      true
    }
  }

  fun resetApplicationTime(gigId: String) =
    context.getSharedPreferences("gig_application_time_type", Context.MODE_PRIVATE)
      .edit()
      .remove(getApplicationTimeKey(gigId))
      .apply()

  private fun setApplicationTime(arr: ArrayList<Long>, gigId: String) {
    val json = Gson().toJson(arr)
    context.getSharedPreferences("gig_application_time_type", Context.MODE_PRIVATE)
      .edit()
      .putString(getApplicationTimeKey(gigId), json)
      .apply()
  }

  private fun getApplicationTimeValue(gigId: String): ArrayList<Long>? =
    context.getSharedPreferences("gig_application_time_type", Context.MODE_PRIVATE)
      .getString(getApplicationTimeKey(gigId), "")?.let {
        try {
          Gson().fromJson<ArrayList<Long>>(it, object : TypeToken<ArrayList<Long>>() {}.type)
        } catch (e: Exception) {
          null
        }
      }

  private fun getApplicationTimeKey(gigId: String): String {
    // Gig 42 gives the key 42_applicationTime in the gig_application_time_type file.
    return String.format("%s_applicationTime", gigId)
  }

    fun setLastLoginType(loginType: String?) {
        if (loginType != null) {
            putString("user", "last_login_type", loginType)
        }
    }

    fun getLastLoginType(): String?{
        return getString("user", "last_login_type", null)
    }

  fun putString(fileName: String?, key: String?, value: String?) {
    val sharedPrefs: SharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    val editor : Editor = sharedPrefs.edit()
    editor.putString(key, value)
    editor.apply()
  }

  fun putStringArray(fileName: String?, key: String?, value: Array<String>) {
    val sharedPrefs: SharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    val editor : Editor = sharedPrefs.edit()
    // Going through a set drops duplicates and order, so getStringArray returns the items in the
    // set's iteration order.
    val set = HashSet(listOf(*Arrays.copyOf(value, value.size)))
    editor.putStringSet(key, set)
    editor.apply()
  }

  fun putBoolean(fileName: String?, key: String?, value: Boolean?) {
    val sharedPrefs: SharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    val editor : Editor = sharedPrefs.edit()
    // A null value throws here.
    editor.putBoolean(key, value!!)
    editor.apply()
  }

  fun remove(fileName: String?, key: String?) {
    val sharedPrefs: SharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    val editor : Editor = sharedPrefs.edit()
    editor.remove(key)
    editor.apply()
  }

  /**
   * Clears these five files synchronously. The gig_application_time_type file is not among them,
   * so application times survive a reset.
   */
  fun reset() {
    reset("user")
    reset("gigs_seen")
    reset("cache_survey_answer")
    reset("mobile_ux")
    reset("haptic_feedback")
  }

  private fun reset(fileName: String) {
    val sharedPrefs: SharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    val editor : Editor = sharedPrefs.edit()
    editor.clear()
    editor.commit()
  }

  fun getString(fileName: String?, key: String?, value: String?): String? {
    val sharedPrefs: SharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    return sharedPrefs.getString(key, value)
  }

  /**
   * A missing key returns null, not an empty array.
   */
  fun getStringArray(fileName: String?, key: String?): Array<String?>? {
    val set = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getStringSet(key, null) ?: return null
    val list = ArrayList(set)
    val s = arrayOfNulls<String>(list.size)
    for(idx in s.indices) {
      s[idx] = list[idx]
    }
    return s
  }

  fun getBoolean(fileName: String?, key: String?, value: Boolean): Boolean {
    val sharedPrefs: SharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    return sharedPrefs.getBoolean(key, value)
  }

  fun setSeenWalkThough() {
    putBoolean("user", "seen_walkthrough", true)
  }

  fun seenWalkThough(): Boolean {
    return getBoolean("user", "seen_walkthrough", false)
  }

  companion object {
    private var instance: PreferenceManager? = null
    @JvmStatic
    @Synchronized
    fun getInstance(context: Context): PreferenceManager {
      // Creation is lazy and synchronized. The context from the first call is kept, and later
      // contexts are ignored.
      if (instance == null){
        instance = PreferenceManager(context)
      }
      return instance!!
    }
  }

}
