package `fun`.harshit.core.ds

// Banner kinds — the four severities of a banner message.
enum class DsBannerKind { Info, Success, Warning, Error }
