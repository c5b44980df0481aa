package `fun`.harshit.studylauncher

/** The looks a custom theme can start from, in the order of [ui.Look.packs]; [key] is the pack id. */
enum class LauncherLook(val key: String, val label: String) {
    CLARITY_LIGHT("clarity-light", "Clarity Light"),
    CLARITY_DARK("clarity-dark", "Clarity Dark"),
    VIOLET("violet", "Violet glass"),
    BLACK("black", "True black"),
    NEON("neon", "Neon terminal"),
    SOFT("soft", "Soft glass"),
    PAPER("paper", "Paper and ink"),
    DESK("desk", "Trading desk"),
}
