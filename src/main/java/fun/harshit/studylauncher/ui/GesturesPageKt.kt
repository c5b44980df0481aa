/*
 * Renders gesture help: a tips card that can be dismissed, and a settings page that shows the
 * gesture reference next to tab-strip, keyboard and reset controls. Both composables read and
 * write string flags through the Store key-value calls, such as hint_coach, tab_strip and
 * drawer_kb. Each keeps a remembered copy of its flag in Compose state so the UI changes at once
 * without reading the store again. GestureCoach hides itself while hint_coach is 1, and
 * GesturesPage can set that key back to 0 so the card shows again when next composed.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store

/** Every gesture and what it does. */
internal val GESTURE_MAP = listOf(
    "Swipe sideways from the middle" to
        "Previous or next section (Today, Study, Feed, Data, Tools, AI). You land on the sub-tab " +
        "you used last there. The page follows your finger.",
    "Swipe sideways from the screen edge" to
        "Previous or next tab inside the section you are in. At the end it bounces with a buzz; it never jumps to another section.",
    "Swipe sideways on the clock" to
        "Opens your swipe-to-app shortcut if you set one, otherwise it changes section like the middle swipe. " +
            "On the AI section an edge swipe opens the shortcut too.",
    "Swipe down on the clock" to "The action you chose for it (Go to anything by default).",
    "Swipe up on the dock" to "All apps.",
    "Pull down at the top of a list" to "Refresh (Today, Next, Insights, For you, News, Cricket, Charts, Plot).",
    "Swipe a to-do sideways" to "Right = done, left = delete, both with Undo.",
    "Long-press a card" to "Card options (hide it). A long-press on an app, dock icon or suggestion opens its app menu.",
    "Long-press the clock or empty space" to
        "The Home menu (or the action you chose). Double-tap does the action you chose, off by default.",
    "Long-press All apps in the dock" to "Edit the dock: reorder or remove shortcuts.",
    "Swipe down on the app drawer header" to "Close the drawer.",
    "Back" to "Closes the top layer with a shrinking preview. On any tab other than Today it returns to Today.",
    "Home button" to "Closes everything and returns to Today; press again to scroll Today to the top.",
    "Keyboard" to
        "Tab and arrows move focus, Enter activates, Esc = Back, Ctrl+K = Go to anything, " +
            "Ctrl+, = Settings, Alt+Left / Alt+Right = tabs.",
)

@Composable
fun GestureCoach(store: Store, modifier: Modifier = Modifier) {
    // The flag is read only when this instance is first composed. A later change to hint_coach
    // made elsewhere is not seen until the card leaves and re-enters composition.
    val done = remember { mutableStateOf(store.kvGet("hint_coach") == "1") }
    // Returning before Panel means a dismissed coach takes up no space at all.
    if (done.value) return
    Panel(
        modifier = modifier,
    ) {
        CardHeader("Four things to try")
        Text(
            "Swipe from the middle to change section, from the very edge to change tab.",
            style = Ds.type.body, modifier = Modifier.padding(top = Ds.space.xs),
        )
        Text(
            "Pull down at the top of a list to refresh.",
            style = Ds.type.body, modifier = Modifier.padding(top = Ds.space.xs),
        )
        Text(
            "Tap a card to open it full screen.",
            style = Ds.type.body, modifier = Modifier.padding(top = Ds.space.xs),
        )
        Text(
            "Long-press a card, an app or a dock icon for options.",
            style = Ds.type.body, modifier = Modifier.padding(top = Ds.space.xs),
        )
        // The key is written first and then local state is flipped, which removes the card on the
        // next recomposition. The stored 1 is what the initial read checks, so the card stays
        // hidden whenever it is composed again.
        DsButton("Got it", { store.kvPut("hint_coach", "1"); done.value = true },
            style = DsButtonStyle.Tonal, modifier = Modifier.padding(top = Ds.space.s))
    }
}

@Composable
fun GesturesPage(store: Store, list: List<AppInfo>) {
    val snackbar = LocalDsSnackbar.current
    // tabStripMode gives only the starting choice. After that, this remembered value drives the
    // selector and is kept in step with tab_strip by hand at every write below.
    val strip = remember { mutableStateOf(tabStripMode(store)) }
    // Only the exact string 1 counts as on. A missing or different value shows the switch as off.
    val kb = remember { mutableStateOf(store.kvGet("drawer_kb") == "1") }
    Panel {
        Text("Tab strip position",
            style = Ds.type.heading)
        Text(
            "Compact (default) merges the section icons and the open section's tabs into one row, the " +
                "shortest header. Top keeps two rows under the clock. Bottom puts the section icons just " +
                "above the dock (easier with one hand); it only applies on the cover screen and phones " +
                "taller than 700dp. On the inner screen everything stays at the top.",
            modifier = Modifier.padding(vertical = Ds.space.s),
            style = Ds.type.secondary, color = textLo)
        // Each selection writes tab_strip and also sets tabstrip_v2 to 1. The reset and its undo
        // below make the same pair of writes.
        DsSegmented(listOf("top" to "Top", "compact" to "Compact", "bottom" to "Bottom"),
            selected = strip.value,
            onSelect = { v ->
                strip.value = v
                store.kvPut("tab_strip", v)
                store.kvPut("tabstrip_v2", "1")
            })
        // Saves 1 or 0, which matches the == "1" check done when the page is composed.
        SettingsSwitchRow(
            title = "Open the app drawer with the keyboard",
            checked = kb.value,
            onCheckedChange = { v -> kb.value = v; store.kvPut("drawer_kb", if (v) "1" else "0") },
            info = "Off by default so the keyboard does not cover the grid.",
        )
    }
    Panel {
        CardHeader("What every gesture does, everywhere")
        Text("One map the whole UI answers to. Nothing here is tied to one screen, so once you " +
                "know it you know where everything is.",
            style = Ds.type.body)
        // Each pair is split into label and description, and rows appear in list order.
        GESTURE_MAP.forEach { (what, how) ->
            Column(Modifier.fillMaxWidth().padding(top = Ds.space.s)) {
                Text(what, style = Ds.type.heading)
                Text(how, color = textLo, style = Ds.type.secondary)
            }
        }
    }
    Panel {
        // Also clears hint_tabs_moved. A coach card that is already composed keeps its remembered
        // state, which matches the snackbar saying the tips will show on Today.
        DsButton("Show the first-run tips again",
            { store.kvPut("hint_coach", "0"); store.kvPut("hint_tabs_moved", "0");
                snackbar.say("The tips will show on Today") },
            style = DsButtonStyle.Tonal, modifier = Modifier.fillMaxWidth())
        DsButton("Reset gestures", {
            // Remember the current mapping so the reset can be undone.
            val was = Triple(store.gestDouble, store.gestDown, store.gestLong)
            // These values are taken before any change is made. The undo lambda closes over them,
            // so undo restores the mapping from the moment of the press, not a default.
            val wasSw = store.swipeLeft to store.swipeRight
            val wasStrip = strip.value
            // Each gesture is reset by its key name, and the undo block must use the same three
            // names to restore them.
            store.changeGesture("double", "none")
            store.changeGesture("down", "search")
            store.changeGesture("long", "menu")
            // Undo pairs true with swipeLeft and false with swipeRight, in the same order as the
            // snapshot pair.
            store.changeSwipe(true, "")
            store.changeSwipe(false, "")
            // Local state changes together with the store so the segmented selector on this page
            // shows compact immediately.
            strip.value = "compact"
            store.kvPut("tab_strip", "compact")
            store.kvPut("tabstrip_v2", "1")
            // This block runs only if Undo is taken from the snackbar. It repeats every reset call
            // with the saved values, including the strip state and both of its keys.
            snackbar.undo("Gestures reset") {
                store.changeGesture("double", was.first)
                store.changeGesture("down", was.second)
                store.changeGesture("long", was.third)
                store.changeSwipe(true, wasSw.first)
                store.changeSwipe(false, wasSw.second)
                strip.value = wasStrip
                store.kvPut("tab_strip", wasStrip)
                store.kvPut("tabstrip_v2", "1")
            }
        }, style = DsButtonStyle.Ghost, modifier = Modifier.fillMaxWidth()
            .padding(top = Ds.space.s))
    }
}
