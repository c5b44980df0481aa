package `fun`.harshit.core.ds

// The value a banner renders: a message + kind + optional trailing action + how long it is shown.
class DsBannerMessage(
    val id: Int,
    val text: String,
    val kind: DsBannerKind,
    val actionLabel: String?,
    val onAction: (() -> Unit)?,
    val durationMs: Long,
)
