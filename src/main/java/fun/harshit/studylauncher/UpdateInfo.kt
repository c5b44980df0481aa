package `fun`.harshit.studylauncher

/** A published build from the update manifest: its version, download URL and SHA-256. */
data class UpdateInfo(
    val version: String,
    val versionCode: Int,
    val url: String,
    val sha256: String,
    val notes: String = "",
)
