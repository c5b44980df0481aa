/*
 * Lays out a column of form controls, each bound to its own remembered state, and passes that
 * state's setter as the control's change callback so that an edit is written back and the control
 * recomposes with it. The state lives only in remember, so it survives recomposition but resets
 * when this section leaves the composition. The disabled field and the three menu items get empty
 * callbacks and change nothing.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsDropdown
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsMenu
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.DsSearchField

// DS gallery section: text fields, search, dropdown and overflow menu.
@Composable
internal fun ColumnScope.DsGalleryFields() {
    // Each state starts at what its control shows on first composition; accent starts as "Violet",
    // which is one of the dropdown options below.
    var name by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("hunter2") }
    var dailyTarget by remember { mutableStateOf("12") }
    var search by remember { mutableStateOf("") }
    var notes by remember { mutableStateOf("") }
    var accent by remember { mutableStateOf("Violet") }

    // Ds.space.m sets the gap between neighbouring children, and Start alignment keeps narrower
    // children, such as the menu row, at the left edge.
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(Ds.space.m),
    ) {
        // Every edit is stored in name as typed, with no trimming or checks.
        DsField(
            value = name,
            onValueChange = { name = it },
            label = "Name",
            placeholder = "Your name",
            leadingContent = { Text("👤") },
            singleLine = true,
            supportingText = "Shown on your weekly report",
            modifier = Modifier.fillMaxWidth(),
        )
        // The state holds the plain password text whatever isSecure does to its display.
        DsField(
            value = password,
            onValueChange = { password = it },
            label = "Password",
            singleLine = true,
            isSecure = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // Blank or non-numeric text parses as 0, so it never flags an error; 20 passes and 21
        // flags. isError and supportingText repeat the same test and must change together.
        DsField(
            value = dailyTarget,
            onValueChange = { dailyTarget = it },
            label = "Daily target",
            singleLine = true,
            isError = (dailyTarget.toIntOrNull() ?: 0) > 20,
            supportingText = if ((dailyTarget.toIntOrNull() ?: 0) > 20) "Keep it under 20" else "Problems per day",
            numeric = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // This field has no singleLine, and minLines = 3 asks for at least three lines of height.
        DsField(
            value = notes,
            onValueChange = { notes = it },
            label = "Notes",
            minLines = 3,
            supportingText = "Multi-line",
            modifier = Modifier.fillMaxWidth(),
        )
        // The value is a constant and onValueChange ignores input, so the text could not change
        // even if enabled were true.
        DsField(
            value = "Locked",
            onValueChange = {},
            label = "Disabled",
            enabled = false,
            modifier = Modifier.fillMaxWidth(),
        )

        // The search text is only stored; nothing in this section filters by it.
        DsSearchField(
            value = search,
            onValueChange = { search = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = "Search apps",
        )

        // A choice sets accent, which comes back as selected on the next recomposition.
        DsDropdown(
            label = "Accent",
            selected = accent,
            options = listOf("Violet", "Aqua", "Rose", "Sky", "Lime", "Sunset"),
            onSelected = { accent = it },
            modifier = Modifier.fillMaxWidth(),
        )

        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the label all the width the menu leaves, which pushes the menu
            // button to the row's right end.
            Text("Overflow menu", modifier = Modifier.weight(1f), style = Ds.type.body)
            // Each item pairs a label with an empty click lambda, and only Delete sets destructive
            // = true.
            DsMenu(
                items = listOf(
                    DsMenuItem("Rename", {}, glyph = "✏"),
                    DsMenuItem("Share", {}, glyph = "↗"),
                    DsMenuItem("Delete", {}, destructive = true, glyph = "🗑"),
                ),
            )
        }
    }
}
