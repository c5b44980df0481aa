/*
 * Builds a settings section as a composable ColumnScope lambda: two tonal buttons call the picker
 * with the key "favorites" or "hidden", and a stepper changes the grid column count through the
 * store.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store

/**
 * The hidden count uses the raw size of store.hidden, unlike the pin count above. The click
 * handlers are remembered, so the same lambdas are kept across recompositions until picker or
 * store changes.
 */
internal fun SettingsSectionFor7(
    store: Store, picker: (String) -> Unit, apps: List<AppInfo>,
): @Composable ColumnScope.() -> Unit = {
    // Only pins that match an app in the list are counted.
    val pinnedCount = Pins.get(store).count { p -> apps.any { it.pkg == p } }
    DsButton(
        modifier = Modifier.fillMaxWidth(),
        style = DsButtonStyle.Tonal,
        text = "Choose dock apps ($pinnedCount of 7)",
        onClick = remember(picker) { { picker("favorites") } },
    )
    DsButton(
        modifier = Modifier.fillMaxWidth().padding(top = Ds.space.s),
        style = DsButtonStyle.Tonal,
        text = "Choose hidden apps (${store.hidden.size})",
        onClick = remember(picker) { { picker("hidden") } },
    )
    Stepper("App grid columns", store.columns, onChange = remember(store) { { v: Int -> store.changeColumns(v) } })
}
