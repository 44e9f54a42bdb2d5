package com.callalin.core_ktx.core.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSerializer
import com.callalin.core_ktx.core.networking.NXPError
import java.lang.reflect.Type

/**
 * JSON for the Kotlin side (Gson). NXPError is read and written as its three fields. fromObject
 * answers null (unchecked) when the text is null, empty or not of the asked shape.
 */
object NXPJsonUtil {
    /**
     * NXPError extends Exception, so without these adapters Gson would walk Throwable's fields.
     * These limit it to the three.
     */
    private val errorSerializer = JsonSerializer<NXPError> { src, _, _ ->
        JsonObject().apply {
            addProperty("errorCode", src.errorCode)
            addProperty("errorText", src.errorText)
            addProperty("errorDetail", src.errorDetail)
        }
    }

    /**
     * A missing or null errorCode becomes 0. Missing or null texts become empty, and an object
     * there keeps its JSON text. A non-numeric errorCode throws, so fromObject gives null.
     */
    private val errorDeserializer = JsonDeserializer { json, _, _ ->
        val jsonObject = json.asJsonObject
        fun text(name: String): String =
            jsonObject.get(name)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() } ?: ""
        NXPError(
            jsonObject.get("errorCode")?.takeUnless { it.isJsonNull }?.asInt ?: 0,
            text("errorText"),
            text("errorDetail"),
        )
    }

    /**
     * Each Gson gets a fresh builder, so the pretty one has the same adapters.
     */
    private fun builder(): GsonBuilder = GsonBuilder()
        .registerTypeAdapter(NXPError::class.java, errorSerializer)
        .registerTypeAdapter(NXPError::class.java, errorDeserializer)

    /**
     * Both are built on first use and then shared. Gson instances are thread-safe.
     */
    private val gson: Gson by lazy { builder().create() }
    private val prettyGson: Gson by lazy { builder().setPrettyPrinting().create() }

    @JvmOverloads
    fun toJsonString(value: Any?, prettyPrint: Boolean = false): String =
        (if (prettyPrint) prettyGson else gson).toJson(value)

    /**
     * The JSON read into [clazz], or null when it is null, empty or not of that shape.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> fromObject(json: String?, clazz: Class<T>): T =
        (if (json.isNullOrEmpty()) null else runCatching { gson.fromJson(json, clazz) }.getOrNull()) as T

    /**
     * The Type form is for generic targets like List<Foo>, with the same null rules.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> fromObject(json: String?, type: Type): T =
        (if (json.isNullOrEmpty()) null else runCatching { gson.fromJson<T>(json, type) }.getOrNull()) as T

    /**
     * Gives null instead of throwing on bad text.
     */
    inline fun <reified T> fromObject(json: String?): T? = fromObject(json, T::class.java)

    /**
     * The JSON object of the text, or null when it is not one.
     */
    fun fromJsonString(json: String?): JsonObject? = fromJsonString<JsonObject>(json)

    /**
     * Text that parses but is another element type gives null, not an error.
     */
    @JvmName("fromJsonStringAs")
    inline fun <reified T : JsonElement> fromJsonString(json: String?): T? =
        if (json.isNullOrEmpty()) null else runCatching { JsonParser.parseString(json) as? T }.getOrNull()

    /**
     * Only objects and arrays count. "5" parses but answers false.
     */
    fun isJsonString(s: String?): Boolean =
        !s.isNullOrEmpty() && runCatching { JsonParser.parseString(s).let { it.isJsonObject || it.isJsonArray } }.getOrDefault(false)
}
