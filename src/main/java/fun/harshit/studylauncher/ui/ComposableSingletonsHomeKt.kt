/*
 * Holds composable content blocks as fields of one object, so each lambda is created once when the
 * object initializes and that same instance is handed to every caller. The blocks read no shared
 * state and can be used in any order. They cover a prompt to connect a tracker, a check badge, an
 * empty slot and a wrapper around IntelInsightsSwitch.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.textLo
import androidx.compose.foundation.layout.ColumnScope

internal object ComposableSingletonsHomeKt {

    /**
     * Draws nothing, for a slot that must be filled but should stay blank.
     */
    val lambda_1: @Composable () -> Unit = {
    }

    /**
     * Because it runs in ColumnScope, the heading and the dimmer body text stack in the calling
     * column.
     */
    val lambda_2: @Composable ColumnScope.() -> Unit = {
        Text(
            text = "Connect your tracker",
            style = Ds.type.heading,
        )
        Text(
            text = "Add your tracker token in Settings to see your plan, daily challenge and contests here.",
            style = Ds.type.label,
            color = textLo,
        )
    }

    // Check mark inside a filled circle
    val lambda_3: @Composable () -> Unit = {
        Box(
            modifier = Modifier.size(Ds.space.xl).background(color = line, shape = Ds.shape.circle),
            contentAlignment = Alignment.Center,
        ) {
            // With a null contentDescription, accessibility services announce nothing for this
            // icon; the Box centers it inside the xl circle.
            DsIcon(
                icon = DsIcons.check,
                contentDescription = null,
                tint = textLo,
                size = Ds.size.icon,
            )
        }
    }

    /**
     * Lets IntelInsightsSwitch be passed as a no-argument composable slot.
     */
    val lambda_4: @Composable () -> Unit = {
        IntelInsightsSwitch()
    }
}
