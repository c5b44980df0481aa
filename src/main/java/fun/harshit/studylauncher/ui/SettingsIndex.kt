package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.Graph

/** Stores a request to go to [page] and [key], then bumps [GotoSignal.version]. */
fun settingsGoto(page: String, key: String = "") {
    val s = Graph.store
    // The write comes before the bump, so code reacting to the new version finds the stored value.
    s.kvPut("settings_goto", "$page|$key"); GotoSignal.version++
}
