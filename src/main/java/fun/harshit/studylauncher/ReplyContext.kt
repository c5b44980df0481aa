package `fun`.harshit.studylauncher

/**
 * Dependencies the validator needs. [lookup] maps a notification key to the
 * package it was seen in locally, or null.
 */
class ReplyContext(
    val local: MirrorLocal,
    val rules: MirrorRules?,
    val now: Long,
    val ids: RecentIds,
    val limiter: ReplyLimiter,
    val lookup: (String) -> String?,
)
