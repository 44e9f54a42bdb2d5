/*
 * Holds a title together with an ordered list of NUIRecipe entries.
 */
package com.callalin.platform.ui.plate.model

data class NUIPlate(
    val title: String,
    val recipes: List<NUIRecipe>
)
