package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.AppInfo

/**
 * One dock slot: its [key], the shown [label], the installed [app] if any,
 * and an [emoji].
 */
internal class Pin(val key: String, val label: String, val app: AppInfo?, val emoji: String)
