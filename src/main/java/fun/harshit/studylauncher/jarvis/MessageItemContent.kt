/*
 * Renders one transcript entry, picked by index from a list, as a lazy-list item. The role string
 * chooses the layout: "error" shows warning text with an optional Retry, "note" shows a centred
 * caption, and any other role gets a chat bubble. User bubbles sit on the end side. Tapping one
 * copies its text into the shared draft state, and tapping an attachment puts it into the shared
 * viewer state. The caller owns both `MutableState`s and reacts when they change.
 */
package `fun`.harshit.studylauncher.jarvis

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.inkRaised
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violetDeep
import `fun`.harshit.core.ds.warn

/**
 * `invoke` reads `items[index]` directly, so the index must be within this list or it throws.
 */
class MessageItemContent(
    private val items: List<Msg>,
    private val activity: JarvisActivity,
    private val draftState: MutableState<String>,
    private val viewerState: MutableState<Attachment?>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // `animateItem` is an extension on `LazyItemScope`, which is why the body runs inside the
        // scope.
        with(scope) {
            val msg = items[index]
            // Roles are compared exactly and case-sensitively. A role such as "User" falls through
            // to a start-aligned non-user bubble.
            val isUser = msg.role == "user"
            val isError = msg.role == "error"
            // User messages sit on the end side, everything else on the start side
            val align = if (isUser) Alignment.End else Alignment.Start

            if (isError) {
                Column(modifier = Modifier.fillMaxWidth().animateItem(), horizontalAlignment = align) {
                    Text(text = msg.text, color = warn, style = Ds.type.secondary)
                    val retry = msg.retry
                    // The local copy lets `retry` smart-cast to non-null before it is passed to
                    // `openBrowseLink`.
                    if (retry != null) {
                        DsButton(
                            "Retry",
                            { activity.openBrowseLink(retry) },
                            Modifier.padding(top = Ds.space.xs),
                            DsButtonStyle.Tonal,
                        )
                    }
                }
            } else if (msg.role == "note") {
                Text(
                    text = msg.text,
                    modifier = Modifier.fillMaxWidth().animateItem(),
                    color = textLo,
                    textAlign = TextAlign.Center,
                    style = Ds.type.caption,
                )
            } else {
                Column(modifier = Modifier.fillMaxWidth().animateItem(), horizontalAlignment = align) {
                    // User bubbles use `violetDeep` at half alpha, and every other bubble uses
                    // `inkRaised`. The width is capped at 520 dp.
                    val bubbleColor = if (isUser) violetDeep.copy(alpha = 0.5f) else inkRaised
                    val bubbleModifier = Modifier
                        .widthIn(max = 520.dp)
                        .background(bubbleColor, Ds.shape.large)
                        .then(
                            if (isUser) {
                                // Tapping a user bubble replaces the whole draft with that
                                // message's text. Other bubbles get no click handler.
                                Modifier.dsPressable({ draftState.value = msg.text }, shape = Ds.shape.large)
                            } else {
                                Modifier
                            }
                        )
                    Column(modifier = bubbleModifier.padding(Ds.space.m)) {
                        // The language label appears only on user messages whose `lang` is set.
                        if (isUser && msg.lang != null) {
                            Text(
                                text = Lang.label(msg.lang),
                                modifier = Modifier.padding(bottom = Ds.space.xs),
                                color = textLo,
                                style = Ds.type.caption,
                            )
                        }
                        // On user messages the content description equals the text itself.
                        val textModifier = if (isUser) {
                            Modifier.semantics { contentDescription = msg.text }
                        } else {
                            Modifier
                        }
                        Text(text = msg.text, modifier = textModifier, style = Ds.type.body)
                        // Each attachment's view opens the viewer by writing that attachment into
                        // `viewerState`.
                        msg.attachments.forEach { attachment ->
                            activity.AttachmentView(attachment) { viewerState.value = it }
                        }
                    }
                }
            }
        }
    }
}
