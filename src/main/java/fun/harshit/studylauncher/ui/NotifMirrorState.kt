package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.AuditEntry

/**
 * The mirror flags and live status the Notification Mirror surface renders.
 */
class NotifMirrorState(
    val master: Boolean,
    val mirrorAll: Boolean,
    val kill: Boolean,
    val callAlerts: Boolean,
    val syncState: String,
    val syncedAt: Long,
    val lastMirroredAt: Long,
    val lastReply: String,
    val lastCall: String,
    val accessOn: Boolean,
    val rows: List<MirrorRow>,
    val audit: List<AuditEntry>,
    val labelOf: (String) -> String,
    val now: Long,
)
