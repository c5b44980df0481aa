package `fun`.harshit.studylauncher.ui

/**
 * Snapshot of the focus-mode state shown in the UI.
 */
data class FocusState(
    val enabled: Boolean,
    val active: Boolean,
    val targetMet: Boolean,
    val solved: Int,
    val target: Int,
    val needDaily: Boolean,
    val passActive: Boolean,
    val lockedCount: Int,
    val dataOk: Boolean = true,
    val testing: Boolean = false,
    val inHours: Boolean = true,
    val session: Boolean = false,
    val sessionEndsAt: Long = 0L
)
