/*
 * Builds an icon button that speaks the given lines through Voice, joined with a period and space
 * so each line is read as its own sentence.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.Voice

@Composable
internal fun BriefReadAloudButton(ctx: Context, lines: List<String>) {
    DsIconButton(
        onClick = { Voice.say(ctx, lines.joinToString(". ")) },
        contentDescription = "Read aloud",
        tint = textLo,
        icon = DsIcons.play,
    )
}
