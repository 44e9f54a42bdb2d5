package com.callalin.core_ktx.core.networking.interfaces

import com.google.gson.JsonObject
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * The names a server gives the error fields, renamed to errorCode, errorText, errorDetail before
 * an error body is read into NXPError.
 */
interface NXPCustomDeserializeField {
    /**
     * The defaults equal the standard names, so a rule that overrides nothing renames nothing.
     */
    val alternateErrorCodeName: String get() = ERROR_CODE
    val alternateErrorTextName: String get() = ERROR_TEXT
    val alternateErrorDetailName: String get() = ERROR_DETAIL

    companion object {
        const val ERROR_CODE = "errorCode"
        const val ERROR_TEXT = "errorText"
        const val ERROR_DETAIL = "errorDetail"
    }
}

/**
 * The JSON object text with the rule's error field names renamed; other text comes back as it is.
 */
fun convertCustomDeserializeFieldIfNeeded(json: String, rule: NXPCustomDeserializeField): String {
    // Text that isn't a JSON object (array, primitive, malformed) comes back unchanged.
    val jsonObject = NXPJsonUtil.fromJsonString<JsonObject>(json) ?: return json
    listOf(
        rule.alternateErrorCodeName to NXPCustomDeserializeField.ERROR_CODE,
        rule.alternateErrorTextName to NXPCustomDeserializeField.ERROR_TEXT,
        rule.alternateErrorDetailName to NXPCustomDeserializeField.ERROR_DETAIL,
    ).forEach { (from, to) ->
        if (from != to && jsonObject.has(from)) {
            // Moves the value to the standard name, replacing any field already there. For
            // example, {"code":5} with code as the alternate name becomes {"errorCode":5}.
            jsonObject.add(to, jsonObject.remove(from))
        }
    }
    // Gson rewrites the text even when nothing was renamed, so spacing can differ from the input.
    return jsonObject.toString()
}

@JvmName("convertCustomDeserializeFieldIfNeededOf")
fun String.convertCustomDeserializeFieldIfNeeded(rule: NXPCustomDeserializeField): String =
    convertCustomDeserializeFieldIfNeeded(this, rule)
