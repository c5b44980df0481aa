/*
 * Lays out one catalogue card inside the caller's column, reading everything from the passed row,
 * app, release and busy values. A header row puts the name block and a state badge side by side,
 * followed by a version summary line and, for unavailable rows only, a note explaining why. While
 * an operation is running, a progress bar replaces the action buttons; otherwise the buttons
 * depend on the row state and forward taps to the caller's callbacks. The caller owns the notes
 * flag, so the release-notes open/closed state lasts as long as the caller keeps it.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsProgress
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.info
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.SuiteApp
import `fun`.harshit.studylauncher.SuiteBusy
import `fun`.harshit.studylauncher.SuiteRelease
import `fun`.harshit.studylauncher.SuiteRow
import `fun`.harshit.studylauncher.SuiteState

/**
 * One catalogue card: icon + name + description, state badge, release version, an
 * (un)install progress bar, the state's action row, plus a collapsible changelog. The card itself
 * is stateless apart from [notes].
 */
@Composable
internal fun ColumnScope.SuiteCardContent(
    row: SuiteRow,
    app: SuiteApp,
    release: SuiteRelease?,
    busy: SuiteBusy?,
    notes: MutableState<Boolean>,
    onInstall: () -> Unit,
    canStart: Boolean,
    onOpen: () -> Unit,
    onUninstall: () -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        SuiteIcon(row)
        // The weight takes up all the width left over, which pushes the state badge to the row's
        // end.
        Column(Modifier.weight(1f).padding(horizontal = Ds.space.m)) {
            Text(app.name, style = Ds.type.heading)
            // The launcher's own entry reads "This app"; a blank description falls back to the app
            // id.
            Text(
                if (app.self) "This app" else app.description.ifBlank { app.id },
                style = Ds.type.secondary, color = textLo,
            )
        }

        // There is no else branch, so every SuiteState value needs its own caption and colour pair
        // here.
        val (cap, tone) = when (row.state) {
            SuiteState.NOT_INSTALLED -> "Not installed" to violet
            SuiteState.INSTALLED -> "Installed" to up
            SuiteState.UPDATE -> "Update available" to warn
            SuiteState.OTHER_SOURCE -> "Installed from another source" to info
            SuiteState.UNAVAILABLE -> "Unavailable" to textLo
        }
        DsBadge(text = cap, color = tone)
    }

    // Version line: what's installed, and the latest this source publishes.
    val line = buildString {
        // Segments are added only when present, e.g. installedName "1.2", version "1.3" and source
        // "GitHub" give "Installed 1.2  ·  Latest 1.3  ·  from GitHub".
        append(if (row.installedName != null) "Installed ${row.installedName}" else "Not installed")
        if (release != null) append("  ·  Latest ${release.version}")
        if (row.source != null) append("  ·  from ${row.source}")
    }
    Text(
        line, Modifier.padding(top = Ds.space.s),
        style = Ds.type.label.merge(Kit.tabular), color = textLo,
    )

    if (row.state == SuiteState.UNAVAILABLE) {
        // The checks run in order, so a missing package id wins over a missing release, and the
        // Android-version text is only the fallback.
        CardNote(when {
            app.pkg == null -> "No package id in the catalogue yet."
            release == null -> "No release is published yet."
            else -> "Needs a newer Android version."
        })
    }

    // A running operation takes the place of the action row entirely, so Install, Open and
    // Uninstall are hidden until busy is null.
    if (busy != null) {
        Column(Modifier.padding(top = Ds.space.s)) {
            // A null fraction means the progress is unknown: the bar sits at 0 and the label ends
            // in "..."; 0.456 gives " 45%" because toInt truncates.
            DsProgress(fraction = busy.fraction ?: 0f)
            val pct = busy.fraction?.let { " ${(it * 100).toInt()}%" } ?: "..."
            Text(
                "${busy.label}$pct", Modifier.padding(top = Ds.space.xs),
                style = Ds.type.secondary, color = textLo,
            )
        }
    } else if (row.state != SuiteState.UNAVAILABLE) {
        // Action row — context-dependent.
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = Ds.space.s),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // UNAVAILABLE never reaches here, so the else branch covers INSTALLED and
            // OTHER_SOURCE.
            when (row.state) {
                SuiteState.NOT_INSTALLED ->
                    DsButton("Install", onInstall, Modifier.weight(1f),
                        enabled = canStart, icon = DsIcons.download)
                // Install and Update both call onInstall and are both gated by canStart.
                SuiteState.UPDATE -> {
                    DsButton("Update", onInstall, Modifier.weight(1f),
                        enabled = canStart, icon = DsIcons.download)
                    // The launcher itself gets no Open button, so Update then fills the row alone.
                    if (!app.self) DsButton("Open", onOpen, Modifier.weight(1f),
                        style = DsButtonStyle.Tonal)
                }
                else -> {
                    // Where Open is left out for the launcher itself, the text keeps the weighted
                    // slot filled.
                    if (!app.self) DsButton("Open", onOpen, Modifier.weight(1f),
                        style = DsButtonStyle.Tonal)
                    else Text("Up to date", Modifier.weight(1f), style = Ds.type.label,
                        color = textLo)
                }
            }
            // This depends on row.installed rather than on the state, so it shows beside Update
            // and Open alike, never for the launcher itself.
            if (row.installed && !app.self) {
                DsIconButton(onUninstall, "Uninstall ${app.name}", icon = DsIcons.delete)
            }
        }
    }

    // Collapsible release notes; the header row toggles them.
    if (release != null && (release.notes.isNotBlank() || app.history.size > 1)) {
        // Tapping anywhere on the header flips the caller's flag; the minimum height keeps it a
        // usable touch target.
        Row(
            Modifier.fillMaxWidth()
                .dsPressable({ notes.value = !notes.value }, role = Role.Button)
                .heightIn(min = Ds.size.chipTouch),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Release notes", Modifier.weight(1f), style = Ds.type.label, color = textLo)
            // The chevron and its spoken label both follow the flag, so screen readers announce
            // the action that the next tap performs.
            DsIcon(
                if (notes.value) DsIcons.chevronUp else DsIcons.chevronDown,
                if (notes.value) "Hide release notes" else "Show release notes",
                tint = textLo,
            )
        }
        // Notes fade and expand in when opened and shrink away when closed, instead of jumping.
        AnimatedVisibility(
            notes.value,
            enter = fadeIn(Ds.motion.effectsDefault()) + expandVertically(Ds.motion.spatialDefault()),
            exit = fadeOut(Ds.motion.effectsDefault()) + shrinkVertically(Ds.motion.spatialDefault()),
        ) {
            Text(
                release.notes, style = Ds.type.secondary, color = textLo,
            )
        }
    }
}
