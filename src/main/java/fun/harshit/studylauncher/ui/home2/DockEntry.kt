/*
 * Bundles one dock item's app, key, label, badge, lock flag and click callbacks.
 */
package `fun`.harshit.studylauncher.ui.home2

import `fun`.harshit.studylauncher.data.AppInfo

class DockEntry(
    val key: String,
    val label: String,
    val app: AppInfo,
    val badge: Int,
    val locked: Boolean,
    val onClick: () -> Unit,
    val onLong: () -> Unit,
)
