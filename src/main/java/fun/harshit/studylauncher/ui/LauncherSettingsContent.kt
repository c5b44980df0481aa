/*
 * Lays out the launcher's look and behaviour settings as pickers, toggles and steppers. Each
 * control reads its current value from Store and writes changes back through the matching Store
 * change method, so Store alone decides what each control shows as selected. The caller's
 * ColumnScope is used only as the receiver for launching the wallpaper chooser.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.Store

internal class LauncherSettingsContent(
    private val store: Store,
    private val context: Context,
) {
    @Composable
    fun Content(settings: ColumnScope) {
        LookPicker()
        Text("Colour", Modifier.padding(top = Ds.space.s), textLo, style = Ds.type.label)
        DsChipFlow(Modifier.padding(vertical = Ds.space.xs)) {
            // The position in accents is the value saved, so reordering accents changes which
            // colour an already saved index selects.
            accents.forEachIndexed { index, pair ->
                AccentSwatch(pair.first, pair.second.first, store.accent == index) { store.changeAccent(index) }
            }
        }
        Toggle(
            "Living background",
            "Slow drifting colour clouds and twinkling stars behind everything.",
            store.auroraOn,
        ) { store.changeAurora(it) }
        // Icon size moves in steps of 4 with " dp" shown after the number, while columns uses
        // StepperSpec's default step.
        StepperPair(
            StepperSpec("Icon size", store.iconSize, { store.changeIconSize(it) }, " dp", step = 4),
            StepperSpec("Icon columns", store.columns, { store.changeColumns(it) }),
        )
        Toggle("App names under icons", null, store.showLabels) { store.changeShowLabels(it) }

        Text("Icon shape", Modifier.padding(top = Ds.space.s), textLo, style = Ds.type.label)
        DsChipRow {
            // The list index is the saved shape, so choosing "Squircle" stores 2 and the label
            // order fixes each shape's number.
            listOf("As is", "Circle", "Squircle", "Square").forEachIndexed { index, label ->
                DsChip(
                    label,
                    store.iconShape == index,
                    { store.changeIconShape(index) },
                )
            }
        }
        Toggle(
            "Notification dots",
            "A red count on apps that have notifications. Needs notification access (see the shield below).",
            store.showBadges,
        ) { store.changeShowBadges(it) }
        Toggle(
            "Suggested apps",
            "Learns which apps you open at which hour and offers them on the home screen and in search.",
            store.suggestionsOn,
        ) { store.changeSuggestions(it) }
        Toggle(
            "Quick toggles strip",
            "Torch, internet, volume, camera, calculator and more, one tap away.",
            store.quickOn,
        ) { store.changeQuick(it) }
        // The dim moves in steps of 10 and is shown with a "%" suffix.
        Step("Wallpaper dim", store.wallpaperDim, "%", 10) { store.changeWallpaperDim(it) }
        SettingsNote("100% is the plain dark background. Lower it to let your wallpaper show through.")
        DsButton("Change wallpaper", { openWallpaperChooser(settings, context) }, Modifier.padding(top = Ds.space.s), DsButtonStyle.Tonal)
    }
}

/** Opens the system wallpaper chooser; any failure to start it is ignored. */
private fun openWallpaperChooser(settings: ColumnScope, context: Context) {
    // runCatching swallows any exception, such as no app handling ACTION_SET_WALLPAPER.
    // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context isn't an Activity.
    settings.runCatching {
        context.startActivity(
            Intent.createChooser(Intent(Intent.ACTION_SET_WALLPAPER), "Wallpaper")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}
