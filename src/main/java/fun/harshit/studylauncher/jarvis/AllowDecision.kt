package `fun`.harshit.studylauncher.jarvis

/** Outcome of deciding whether to allow an app. */
enum class AllowDecision {
    Proceed,
    NeedUnlock,
    Expired,
    Stale,
}
