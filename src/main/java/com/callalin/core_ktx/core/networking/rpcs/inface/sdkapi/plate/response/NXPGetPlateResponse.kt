package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.response

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase

/**
 * A plate the game set on the SDK API server: its title and its recipes in order, each a type
 * (NUIRecipeConstants), a title and the meta its type reads (url, url_query, icon_type ...).
 */
data class NXPGetPlateResponse(
        val result: ResultSet
) : NXPSdkApiResponseBase() {
    /**
     * All fields have defaults, so Gson fills in the absent ones.
     */
    data class ResultSet(
            val title: String = "",
            val recipes: List<Recipe> = emptyList()
    )

    /**
     * meta is a loose map because the keys that matter depend on type.
     */
    data class Recipe(
            val type: String = "",
            val title: String = "",
            val meta: Map<String, Any?>? = null
    )
}
