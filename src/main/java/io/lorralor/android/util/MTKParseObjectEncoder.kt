package io.lorralor.android.util

import com.parse.PublicParseEncoder as ParseEncoder
import com.parse.ParseObject
import org.json.JSONException
import org.json.JSONObject
import java.util.Collections
import java.util.IdentityHashMap

/**
 * ParseEncoder that encodes related ParseObjects together with their timestamps.
 */
class MTKParseObjectEncoder : ParseEncoder() {
    /**
     * Builds the reference to an object nested in another; an object without an objectId yields an
     * empty JSONObject, and a saved one gets its timestamps, className and objectId.
     */
    protected override fun encodeRelatedObject(obj: ParseObject): JSONObject {
        val json = JSONObject()
        try {
            if (obj.getObjectId() != null) {
                // The object has been saved.
                if (obj.getCreatedAt() != null) {
                    // Only the "iso" string of the encoded date is kept, so createdAt is a plain
                    // string rather than a nested date object.
                    json.put("createdAt", encodeDate(obj.getCreatedAt()).get("iso"))
                    if (json.put("__type", "Object") == null) json.put("__type", "Pointer")
                } else {
                    json.put("__type", "Pointer")
                }
                if (obj.getUpdatedAt() != null) {
                    json.put("updatedAt", encodeDate(obj.getUpdatedAt()).get("iso"))
                }
                json.put("className", obj.getClassName())
                json.put("objectId", obj.getObjectId())
            }
            return json
        } catch (e: JSONException) {
            throw RuntimeException(e)
        }
    }

    /**
     * The identity-based set tracks objects by reference, so two distinct objects that compare
     * equal are each expanded.
     */
    fun encodeObject(obj: ParseObject?): JSONObject? =
        encodeObject(obj, Collections.newSetFromMap(IdentityHashMap<ParseObject, Boolean>()))

    private fun encodeObject(obj: ParseObject?, visiting: MutableSet<ParseObject>): JSONObject? {
        val json = MTKParseObjectEncoder().encode(obj) as? JSONObject
        // Set.add returns false when the object is already on the current path, so a cycle ends
        // with the bare encoding and no fields.
        if (obj != null && visiting.add(obj)) {
            try {
                val keys = obj.keySet()
                if (keys != null)
                    // A fetched related object (a LiveQuery include) keeps its fields.
                    for (key in keys) json?.put(key, (obj.get(key) as? ParseObject)?.let { encodeObject(it, visiting) } ?: encode(obj.get(key)))
            } catch (e: JSONException) {
            } finally {
                // Removing on exit cuts only cycles, so an object reached through two separate
                // branches is expanded in both.
                visiting.remove(obj)
            }
        }
        return json
    }
}
