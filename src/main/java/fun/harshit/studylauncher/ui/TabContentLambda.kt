/*
 * Shows a tab's body text, numbering tabs from one, so index 0 yields "Tab 1 content slides in the
 * direction of travel."
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.textLo

internal object TabContentLambda {
    @Composable
    operator fun invoke(index: Int) {
        val textStringBuilder = StringBuilder()
        textStringBuilder.append("Tab ")
        // Adds one to turn the zero-based index into the displayed tab number.
        textStringBuilder.append(index + 1)
        textStringBuilder.append(" content slides in " + "the direction of travel.")
        val string = textStringBuilder.toString()
        val bodyText = Ds.type.body
        Text(string,
            style = bodyText,  color = textLo)
    }
}
