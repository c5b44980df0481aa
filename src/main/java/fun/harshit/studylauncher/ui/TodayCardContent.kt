/*
 * Shows today's solved count as an animated figure with the target in a caption below it.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsAnimatedNumber
import `fun`.harshit.core.ds.textLo

@Composable
fun TodayCardContent(focus: FocusState) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The solved count is converted to Float before being passed to DsAnimatedNumber.
        DsAnimatedNumber(focus.solved.toFloat(), style = Ds.type.figure)
        Text("of ${focus.target}", color = textLo, style = Ds.type.caption)
    }
}
