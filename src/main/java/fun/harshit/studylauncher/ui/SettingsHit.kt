package `fun`.harshit.studylauncher.ui

/** A searchable settings entry. */
data class SettingsHit(val title: String, val sub: String, val page: String, val key: String)
