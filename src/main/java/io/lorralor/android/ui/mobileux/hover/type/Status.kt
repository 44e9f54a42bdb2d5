package io.lorralor.android.ui.mobileux.hover.type

/**
 * LorralorHoverContainer checks currentStatus against FORCE_FINISH to skip docking on click.
 */
enum class Status {
    INSTRUCTION,
    PRE_TASK,
    TASK_READY,
    TASK_WORKING,
    FORCE_FINISH,
    FINISH,
    UNABLE_TO_COMPLETE
}
