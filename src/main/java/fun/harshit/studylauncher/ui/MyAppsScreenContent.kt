/*
 * Renders the My Apps screen: the catalogue apps in an adaptive grid, with notes, an update-all
 * button, an install-permission card and a second grid for installed apps outside the catalogue.
 * An empty catalogue replaces all of that with an error whose retry forces a catalogue refresh in
 * the caller's scope. Update-all runs through Suite.launch, and the snack shows its result string.
 * The MutableState parameters are shared with the cards: needsPermission decides whether the
 * settings card shows, and the Uninstall action stores the chosen app in uninstallFor.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsAdaptiveGrid
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsCard
import `fun`.harshit.core.ds.DsError
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.Shizuku
import `fun`.harshit.studylauncher.Suite
import `fun`.harshit.studylauncher.SuiteApp
import `fun`.harshit.studylauncher.SuiteRow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun MyAppsScreenContent(
    rows: List<SuiteRow>,
    empty: Boolean,
    needsPermission: MutableState<Boolean>,
    anyBusy: Boolean,
    updates: Int,
    focus: String?,
    ctx: Context,
    scope: CoroutineScope,
    snack: DsSnack,
    extras: List<SuiteRow>,
    uninstallFor: MutableState<SuiteApp?>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(Ds.space.m)) {
        // This early exit skips every later section, so an empty catalogue shows no grids, notes
        // or update button.
        if (empty) {
            // The text falls back to a fixed message when Suite.loadError is null.
            DsError(
                Suite.loadError ?: "The app catalogue is empty.",
                onRetry = { refreshCatalogue(scope) },
                title = "No app list",
            )
            return@Column
        }
        // Shown only for a positive count; with updates = 3 the label reads "Update all (3)". It
        // is disabled while anyBusy is true.
        if (updates > 0) DsButton(
            text = "Update all ($updates)",
            onClick = { launchSuite(ctx, snack) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !anyBusy,
            icon = DsIcons.download,
        )
        // Any non-null focus shows this note; its value is not read here.
        if (focus != null) CardNote(
            "Keel Media is a separate app now. Install it below; your courses and progress come along through the server."
        )
        // Surfaces a catalogue problem alongside the apps that did load.
        Suite.loadError?.let { CardNote(it) }
        // Reading needsPermission.value here means a change to it recomposes the column and shows
        // or hides the card.
        if (needsPermission.value) DsCard {
            InstallSettingsCard(ctx)
        }
        // The grid passes each cell an index from 0 until rows.size.
        DsAdaptiveGrid(rows.size) {
            SuiteRowItem(rows, snack, ctx, needsPermission, uninstallFor).Item(it)
        }
        // Installed apps that aren't in the catalogue.
        if (extras.isNotEmpty()) {
            Text(
                "Installed, not in the catalogue",
                style = Ds.type.label,
                color = textLo
            )
            DsAdaptiveGrid(extras.size) {
                ExtraAppsGridCell(extras, ctx, snack, uninstallFor, it)
            }
        }
        // Checked again on every recomposition, so the note follows Shizuku's current state.
        if (!Shizuku.ready(ctx)) CardNote(
            "With Shizuku running, installs and updates happen silently. Without it Android asks you to confirm each one."
        )
    }
}

/**
 * Update-all goes through Suite.launch, while a refresh uses the scope the caller passed in.
 */
private fun launchSuite(ctx: Context, snack: DsSnack) {
    Suite.launch { launchSuiteJob(ctx, snack) }
}

private fun refreshCatalogue(scope: CoroutineScope) {
    scope.launch { refreshCatalogueJob() }
}

/**
 * The snack shows whatever string updateAll returns, on success or failure.
 */
private suspend fun launchSuiteJob(ctx: Context, snack: DsSnack) {
    snack.say(Suite.updateAll(ctx))
}

private suspend fun refreshCatalogueJob() {
    Suite.refresh(force = true)
}

/** Asks for the one-time permission to install apps, opening its settings page. */
@Composable
private fun InstallSettingsCard(ctx: Context) {
    Column(verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        Text("Allow installs from this app — one-time", style = Ds.type.title)
        Text("Then automatic updates work.", color = textLo)
        DsButton("Open Settings", { Suite.openInstallSettings(ctx) })
    }
}

/** A card for an installed family app outside the catalogue: Open and Uninstall only. */
@Composable
private fun ExtraAppsGridCell(extras: List<SuiteRow>, ctx: Context, snack: DsSnack, uninstallFor: MutableState<SuiteApp?>, i: Int) {
    // i comes from DsAdaptiveGrid, so it stays within extras' bounds.
    val row = extras[i]
    SuiteCard(
        row, Suite.busy[row.app.id], false,
        onOpen = {
            val s = Suite.open(ctx, row.app)
            // Only failures are reported.
            if (!s.startsWith("Opened")) snack.say(s)
        },
        onInstall = {},
        onUninstall = { uninstallFor.value = row.app },
    )
}
