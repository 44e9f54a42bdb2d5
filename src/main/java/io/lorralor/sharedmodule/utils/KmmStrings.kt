/*
 * Resolves user-facing text by string resource name at runtime. Whenever no Context is given or no
 * resource matches, the name itself is returned instead.
 */
package io.lorralor.sharedmodule.utils

import android.content.Context

object KmmStrings {

    /**
     * Takes Any? so callers may pass non-Context objects, which get the key back unchanged.
     */
    fun get(context: Any?, strId: String): String {
        // 1. Context 객체로 캐스팅 시도
        val ctx = context as? Context ?: return strId

        // 2. 리소스 이름으로 ID 찾기
        val resources = ctx.resources
        val resId = resources.getIdentifier(strId, "string", ctx.packageName)

        return if (resId != 0){
            ctx.getString(resId)
        } else {
            // 번역 파일이 없는 경우 해당 문자열을 그대로 반환
            strId
        }
    }

    /**
     * Uses the same lookup as get, but a missing resource returns the bare key without applying
     * formatArgs; a found resource is formatted by getString with the list spread as varargs.
     */
    fun format(context: Any?, strId: String, formatArgs: List<Any>): String {
        val ctx = context as? Context ?: return strId

        val resId = ctx.resources.getIdentifier(strId, "string", ctx.packageName)
        if (resId == 0) return strId
        val resources = ctx.resources
        return resources.getString(resId, *formatArgs.toTypedArray())
    }


    /**
     * Shorthands for common button labels, with the same key fallback as get.
     */
    fun confirm(context: Any?): String {
        return this.get(context, "common_text_confirm")
    }

    fun ok(context: Any?): String {
        return this.get(context, "common_text_ok")
    }

    fun cancel(context: Any?): String {
        return this.get(context, "common_text_cancel")
    }
}
