/*
 * Lists the stored banned package ids, each with a button to take it off the list. It also shows a
 * button that only flips the caller's pick flag to true, plus fixed guidance text. store.banned
 * and apps are read directly on every composition, and no state of its own is kept. Adding a ban
 * happens wherever the caller reacts to pick.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardLine
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store

/**
 * Cleanup: the apps Keel will not let show up, plus a guide to stop Samsung Wallet's pop-up at the source.
 *
 * 1. The banned list, each with an "Allow again" button.
 * 2. "Ban an app" to add to it.
 * 3. A plain guide for turning off the swipe-up shortcut inside Samsung Wallet itself.
 *
 * @param store the saved banned list; "Allow again" toggles an app off it (see [Store.toggleBanned]).
 * @param apps labels you can show for the banned [Store.banned] package ids (falls back to the raw id).
 * @param pick set to true when "Ban an app" is tapped.
 */
@Composable fun ColumnScope.cleanupSettings3(
    store: Store,
    apps: List<AppInfo>,
    pick: MutableState<Boolean>,
) {
    CardNote("These are hidden from the app list and search, and if one pops up by itself (like Samsung Wallet's swipe-up gesture) Keel sends you straight back home. Opening one from your own request still works for a few seconds.")
    // Each banned id takes its label from the first AppInfo with the same pkg, via shownName. An
    // id not found in apps, for example one with no matching entry, shows the raw package id
    // instead.
    store.banned.forEach { pkg ->
        val label = apps.firstOrNull { it.pkg == pkg }?.let { shownName(it) } ?: pkg
        // Every listed id comes from banned, so the toggle here always acts on an entry that is
        // currently banned.
        CardLine(label, trailing = { DsButton("Allow again", { store.toggleBanned(pkg) }, style = DsButtonStyle.Ghost) })
    }
    // Only sets the flag; nothing in this function sets it back to false.
    DsButton("Ban an app", { pick.value = true }, modifier = Modifier.padding(top = Ds.space.s), style = DsButtonStyle.Tonal, icon = DsIcons.add)
    CardNote("To stop Samsung Wallet at the source: open Samsung Wallet → menu → Settings → Quick access, and turn off the swipe-up shortcut. If you use tap-to-pay, the payment still works; only the pop-up screen is blocked.", modifier = Modifier.padding(top = Ds.space.s))
}
