package com.callalin.platform.ui.push

/**
 * A row of the push settings screen; [adInformationViewOrder] tells which (1 ad push, 2 night
 * push, 3 text messages, 4 e-mail, 5 exact alarm) and sorts the rows.
 */
class NUIAdInformationItem(
    val adInformationViewOrder: Int,
    val title: String,
    val description: String,
    var isChecked: Boolean,
) {
    /**
     * Starts enabled. The adapter applies it to the switch on every bind and again after each tap.
     */
    var isEnabled: Boolean = true
}
