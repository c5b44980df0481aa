/*
 * Shows the rule form's status message, coloured by its text.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.warn

@Composable
internal fun RuleBuilderMessageText(msg: MutableState<String>) {
    // Text equal to "Saved.", or containing "Understood" or "Loaded", uses up; any other text,
    // errors included, uses warn.
    Text(
        msg.value,
        Modifier.padding(bottom = Ds.space.xs),
        color = if (msg.value == "Saved." || "Understood" in msg.value || "Loaded" in msg.value) up else warn,
        style = Ds.type.secondary
    )
}
