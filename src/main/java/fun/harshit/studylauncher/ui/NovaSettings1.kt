/*
 * Builds a column of settings controls whose values are read from Store when composed and whose
 * edits go back through Store's setters or its key-value calls. Only the still-background toggle
 * also keeps its own remembered state. The themed-icons toggle also starts an app-list reload on
 * the given coroutine scope.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.studylauncher.Usage
import `fun`.harshit.studylauncher.data.AppRepo
import `fun`.harshit.studylauncher.data.Store
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class NovaSettings1(private val store: Store, private val scope: CoroutineScope) {

    @Composable
    operator fun ColumnScope.invoke() {
        // Each tap moves the glass value by 10 from its current stored value, so 50 becomes 40 or
        // 60.
        stepRow("Glass opacity (cards)", "${store.glass}%", { store.changeGlass(store.glass - 10) }, { store.changeGlass(store.glass + 10) })

        Text("Clock", style = Ds.type.body, modifier = Modifier.padding(top = Ds.space.s, bottom = Ds.space.xs))
        DsChipRow { NovaSettingsClockStyle(store) }

        // Switching themed icons reloads the app list so the icons are drawn again.
        sw(
            "Themed icons",
            "Draws apps that support it as one-colour icons in your accent colour. Other apps stay as they are.",
            store.themedIcons,
            {
                store.changeThemedIcons(it)
                scope.launch { AppRepo.instance?.reload() }
            }
        )
        sw("Haptic feedback", "A small tick when you open an app.", store.haptics, store::changeHaptics)
        sw(
            "One-handed mode",
            "Puts the section icons just above the dock, within thumb reach (cover screen). Same as Tab strip position: Bottom.",
            store.oneHanded,
            store::changeOneHanded,
        )
        sw("Stack widgets", "Show your widgets as swipeable pages instead of a list.", store.widgetStack, store::changeWidgetStack)
        // The flag is stored as "1" or "0", and any other value, including none, reads as off. It
        // is read only on first composition, so the toggle writes both the remembered state and
        // the stored string to keep them in step.
        val bgStatic = remember { mutableStateOf(store.kvGet("bg_static") == "1") }
        sw(
            "Still background",
            "Stops the animated background to save battery. It also stops by itself when Android battery saver is on.",
            bgStatic.value,
            {
                bgStatic.value = it
                store.kvPut("bg_static", if (it) "1" else "0")
            },
        )
        val budget = store.phoneBudgetMin
        // The budget is in minutes and moves in steps of 30. For display it is turned into
        // milliseconds, so 90 minutes passes 5,400,000 to Usage.fmt, while 0 shows "Off".
        stepRow("Daily phone budget", if (budget == 0) "Off" else Usage.fmt(budget * 60_000L), { store.changeBudget(store.phoneBudgetMin - 30) }, { store.changeBudget(store.phoneBudgetMin + 30) })
        CardNote(
            "The live bar on the home screen shows focus time, music, your next event, missed calls, charging, budget and countdowns. You get a warning at 80% of the budget and a pop-up at 100%. Needs usage access.",
            Modifier.padding(top = Ds.space.s),
        )
    }
}
