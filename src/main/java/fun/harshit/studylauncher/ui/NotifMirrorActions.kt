package `fun`.harshit.studylauncher.ui

/**
 * Every action the Notification Mirror surface can dispatch, handed back to the caller as lambdas.
 */
class NotifMirrorActions(
    val onMaster: (Boolean) -> Unit,
    val onMirrorAll: (Boolean) -> Unit,
    val onKill: (Boolean) -> Unit,
    val onCallAlerts: (Boolean) -> Unit,
    val onMirror: (row: MirrorRow, on: Boolean) -> Unit,
    val onReply: (row: MirrorRow, on: Boolean) -> Unit,
    val onTest: () -> Unit,
    val onRefresh: () -> Unit,
    val onClearAudit: () -> Unit,
    val onAccess: () -> Unit,
)
