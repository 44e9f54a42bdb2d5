package com.callalin.platform.ui.push

import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * One push policy: its key, whether it is on, and its name.
 */
class NUIPushPolicy @JvmOverloads constructor(
    val key: String = "",
    var enable: Boolean = false,
    val name: String = "",
) {
    /**
     * The JSON lists key, enable and name.
     */
    override fun toString(): String = NXPJsonUtil.toJsonString(this)
}

/**
 * The push policies of the signed-in user: the ad push, the night push and the game's own
 * policies by key. toString is its JSON, which [from] reads back.
 */
class NUIPushPolicies {
    var adPolicy: NUIPushPolicy? = null
        private set
    var nightPolicy: NUIPushPolicy? = null
        private set
    /**
     * The setters below recreate the map when it is null. A LinkedHashMap keeps gamePolicyList in
     * insertion order.
     */
    private var gamePolicies: MutableMap<String, NUIPushPolicy>? = LinkedHashMap()

    fun setEnableAdPolicy(enable: Boolean) {
        // An existing policy keeps its name. A new one gets AD_PUSH_KEY and an empty name.
        adPolicy?.let { it.enable = enable } ?: run { adPolicy = NUIPushPolicy(AD_PUSH_KEY, enable) }
    }

    fun setEnableNightPolicy(enable: Boolean) {
        nightPolicy?.let { it.enable = enable } ?: run { nightPolicy = NUIPushPolicy(NIGHT_PUSH_KEY, enable) }
    }

    fun setEnableGamePolicy(key: String, enable: Boolean) {
        val policies = gamePolicies ?: LinkedHashMap<String, NUIPushPolicy>().also { gamePolicies = it }
        // Only enable changes on an existing game policy. An unknown key is added with an empty
        // name.
        policies[key]?.let { it.enable = enable } ?: run { policies[key] = NUIPushPolicy(key, enable) }
    }

    /**
     * This replaces the whole entry, name included, as read from the server.
     */
    internal fun setGamePolicy(key: String, enable: Boolean, name: String) {
        val policies = gamePolicies ?: LinkedHashMap<String, NUIPushPolicy>().also { gamePolicies = it }
        policies[key] = NUIPushPolicy(key, enable, name)
    }

    fun getGamePolicy(key: String): NUIPushPolicy? = gamePolicies?.get(key)

    val gamePolicyList: List<NUIPushPolicy>
        get() = gamePolicies?.values?.toList() ?: emptyList()

    override fun toString(): String = NXPJsonUtil.toJsonString(this)

    companion object {
        // The server's keys for the ad and night policies. Any other key is a game policy.
        internal const val AD_PUSH_KEY = "1"
        internal const val NIGHT_PUSH_KEY = "2"

        @JvmStatic
        fun from(json: String?): NUIPushPolicies? = NXPJsonUtil.fromObject(json, NUIPushPolicies::class.java)
    }
}
