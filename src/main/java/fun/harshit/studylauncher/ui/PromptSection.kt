/*
 * Wraps the sample prompt chips under a small Try saying: heading in a centred column. Every
 * parameter passes straight through to PromptChips.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.material3.Text
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.dsStagger
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.AppInfo
import kotlinx.coroutines.CoroutineScope

@Composable
fun PromptSection(
    chat: ChatState,
    msgs: SnapshotStateList<ChatMsg>,
    ctx: Context,
    scope: CoroutineScope,
    apps: List<AppInfo>,
    onOpenScreen: (String) -> Unit,
) {
    // Items are spaced by Ds.space.s and centred horizontally, so the heading sits above the
    // chips.
    Column(
        Modifier.padding(top = Ds.space.s).dsStagger(0),
        verticalArrangement = Arrangement.spacedBy(Ds.space.s),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Try saying:", color = textLo, style = Ds.type.label)
        // DsChipFlow hosts the chips that PromptChips emits, one DsChip call per prompt inside
        // this lambda.
        DsChipFlow { PromptChips(chat, msgs, ctx, scope, apps, onOpenScreen) }
    }
}
