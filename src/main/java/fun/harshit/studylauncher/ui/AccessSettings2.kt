/*
 * Renders the permissions section inside a caller's column. It shows a count of granted runtime
 * permissions, one button that passes every runtime permission to the caller's launcher, and one
 * row per special-access entry. The function holds no state: the granted count, the launcher and
 * each entry's ok flag all come from the caller. The screen therefore reflects new grants only
 * after the caller recomposes it with fresh values.
 */
package `fun`.harshit.studylauncher.ui

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardLine
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.warn

/**
 * Permissions: normal runtime ones in one tap, plus special-access pages Android makes you open yourself.
 *
 * [askAll] requests every runtime permission at once. [specials] can't be asked in-app; each opens its
 * own page.
 *
 * @param granted how many of [runtime] are allowed right now (shown as `granted of ${runtime.size}`).
 * @param runtime the normal permissions to request together via [askAll].
 * @param askAll launcher that requests all [runtime] at once.
 * @param specials the special-access pages to list, each with its own Allow action (see
 *   [AccessSettingsSpecial]).
 */
@Composable fun ColumnScope.accessSettings2(
    granted: Int,
    runtime: List<String>,
    askAll: ActivityResultLauncher<Array<String>>,
    specials: List<AccessSettingsSpecial>,
) {
    CardNote("Give Keel everything it can use, so Claude and your voice commands never stop at a missing permission. Android needs you to tap Allow yourself; this asks for all of it in one go.")
    // The colour is up only when granted equals runtime.size. For example, 3 of 3 shows up and 2
    // of 3 shows warn; an empty list with granted 0 also shows up.
    Text("Normal permissions: $granted of ${runtime.size} allowed", style = Ds.type.body.merge(Kit.tabular),
        modifier = Modifier.padding(top = Ds.space.s), color = if (granted == runtime.size) up else warn)
    // The whole list goes as one array, so the system asks for every runtime permission in a
    // single request. The button shows even when all are already granted.
    DsButton("Allow all permissions", { askAll.launch(runtime.toTypedArray()) }, modifier = Modifier.padding(top = Ds.space.s))
    Text("Special access (each opens its own Android page)", style = Ds.type.label, color = textLo,
        modifier = Modifier.padding(top = Ds.space.m))
    // Each row's icon and its description both follow ok. The Allow button is passed as trail only
    // while ok is false, so a granted entry has no action.
    specials.forEach { p ->
        CardLine(
            p.name, subtitle = p.why,
            leading = { DsIcon(if (p.ok) DsIcons.check else DsIcons.close, if (p.ok) "Allowed" else "Not allowed", tint = if (p.ok) up else down, size = Ds.size.icon) },
            trailing = if (!p.ok) {
                { DsButton("Allow", p.go, style = DsButtonStyle.Tonal) }
            } else null,
        )
    }
    CardNote("With SMS, calls and contacts allowed, Claude can read your texts and call log, send an SMS or place a call (it must pass your explicit yes for those two). Anyone holding your MCP key could do the same, so keep the key private.",
        modifier = Modifier.padding(top = Ds.space.s))
}
