/*
 * Displays one message's text in body style, with medium horizontal and small vertical padding and
 * no per-sender styling.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds

@Composable
fun MessageText(text: String) {
    Text(
        text,
        modifier = Modifier.padding(horizontal = Ds.space.m, vertical = Ds.space.s),
        style = Ds.type.body,
    )
}
