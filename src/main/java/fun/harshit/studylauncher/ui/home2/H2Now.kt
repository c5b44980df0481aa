package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.runtime.Stable

/** What is playing now: title, subtitle and whether playback is running. */
@Stable
data class H2Now(val title: String, val subtitle: String, val playing: Boolean)
