/*
 * Builds the Keel chat screen as Compose UI. It reads state from `JarvisEngine.ui`,
 * `JarvisEngine.research`, `JarvisEngine.deepResearch` and `BrowseJobs.ui`, and sends user actions
 * back through `JarvisEngine` (send, tap, end, toggleDeepResearch) and `BrowseJobs` (stop,
 * resume). Only two pieces of state live in this screen: the message draft and the attachment
 * being viewed. Every other value is drawn from the collected flows, so a change shows up only
 * after the engine publishes it. `invoke` wraps the activity's content in a capped font scale, and
 * the attachment viewer is drawn last inside the outer `Box` so it covers the chat column.
 */
package `fun`.harshit.studylauncher.jarvis

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.Ink
import `fun`.harshit.core.ds.Violet
import `fun`.harshit.core.ds.VioletDeep

/**
 * Holds the activity so the screen can call its composable helpers (`MessageBubble`,
 * `BrowseCardView`, `AttachmentImage`, `MarkdownView`) and its actions (`copy`, `share`,
 * `startActivity`, `finishAndRemoveTask`).
 */
class JarvisActivityContent(
    private val activity: JarvisActivity,
) {

    @Composable
    operator fun invoke() {
        // The pixel density is kept and only `fontScale` is clamped. A system scale of 1.5 renders
        // sp text as if it were 1.3, while a scale of 0.85 passes through unchanged.
        val baseDensity = LocalDensity.current
        // Cap the font scale at 1.3 so large system font settings do not break the layout
        CompositionLocalProvider(
            LocalDensity provides Density(baseDensity.density, minOf(baseDensity.fontScale, 1.3f)),
        ) { activity.Content() }
    }

    /**
     * The Keel chat screen: the transcript, the browser-agent controls, the confirm row, the message
     * field and, on top of it all, the viewer for an opened attachment.
     */
    @Composable
    fun Chat() {
        val ui by JarvisEngine.ui.collectAsState()
        val browserUi by BrowseJobs.ui.collectAsState()
        // `rememberSaveable` keeps a half-typed draft through configuration changes. `viewing`
        // uses plain `remember`, so an open attachment viewer closes when the activity is
        // recreated.
        var draft by rememberSaveable { mutableStateOf("") }
        var viewing by remember { mutableStateOf<Attachment?>(null) }
        // This `when` is an expression with no `else`, so it compiles only while it covers every
        // `Phase`. A new phase must get its own label here.
        val phaseLabel =
            when (ui.phase) {
                Phase.Thinking -> "Thinking…"
                Phase.Confirming -> "Waiting for your answer"
                Phase.Idle -> "Keel"
            }
        val listState = rememberLazyListState()
        // Keep the newest message in view.
        LaunchedEffect(ui.transcript.size) {
            // `LaunchedEffect` restarts only when the message count changes, so edits to an
            // existing message do not scroll. The guard avoids scrolling to `lastIndex` -1 on an
            // empty transcript.
            if (ui.transcript.isNotEmpty()) {
                listState.animateScrollToItem(ui.transcript.lastIndex)
            }
        }
        // The gradient's middle stop is `VioletDeep` at 35% alpha composited onto `Ink`, which
        // makes it opaque. System bar and keyboard insets pad the whole screen, so the message
        // field stays above the keyboard.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(Ink, VioletDeep.copy(alpha = 0.35f).compositeOver(Ink), Ink),
                    ),
                )
                .windowInsetsPadding(WindowInsets.systemBars)
                .windowInsetsPadding(WindowInsets.ime)
                .padding(horizontal = Ds.space.l, vertical = Ds.space.m)
                .semantics { paneTitle = "Keel" },
            contentAlignment = Alignment.TopCenter,
        ) {
            // Width is capped at 640 dp and centred, so on wide screens the chat stays a readable
            // column.
            Column(
                modifier = Modifier.widthIn(max = 640.dp).fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The polite live region has accessibility services announce the label when the
                // phase changes, without interrupting speech that is already playing.
                Text(
                    text = phaseLabel,
                    modifier = Modifier.fillMaxWidth().semantics { liveRegion = LiveRegionMode.Polite },
                    style = Ds.type.heading,
                )
                // `weight(1f)` gives the list whatever height the controls below leave over, which
                // keeps those controls pinned to the bottom.
                LazyColumn(
                    modifier = Modifier.weight(1f).fillMaxWidth().padding(vertical = Ds.space.m),
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(Ds.space.s),
                ) {
                    // Keying by `id` keeps each item's state and animation attached to its
                    // message. Duplicate ids would make `LazyColumn` throw. Reply replaces the
                    // whole draft, and open shows the viewer overlay.
                    items(ui.transcript, key = { it.id }) { msg ->
                        activity.MessageBubble(
                            msg,
                            onReply = { draft = it },
                            onOpen = { viewing = it },
                        )
                    }
                }
                // The cards sit in the non-scrolling column, so each extra card takes height from
                // the message list.
                for (card in browserUi.cards) {
                    activity.BrowseCardView(card)
                }
                // `killed` is checked first, so Resume wins even while jobs are active. Stop
                // appears only when the agent is not killed and at least one job is active. With
                // zero active jobs no button is shown.
                if (browserUi.killed) {
                    DsButton(
                        text = "Resume browser agent",
                        onClick = { BrowseJobs.resumeAgent() },
                        modifier = Modifier.fillMaxWidth().padding(bottom = Ds.space.s),
                        style = DsButtonStyle.Tonal,
                    )
                } else if (browserUi.active > 0) {
                    DsButton(
                        text = "Stop browser agent",
                        onClick = { BrowseJobs.stopAgent(activity) },
                        modifier = Modifier.fillMaxWidth().padding(bottom = Ds.space.s),
                        style = DsButtonStyle.Tonal,
                    )
                }
                // The confirm row exists only in the Confirming phase. Each button reports its
                // answer to the engine as true or false.
                if (ui.phase == Phase.Confirming) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(bottom = Ds.space.s),
                        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                    ) {
                        DsButton(
                            text = "Yes, do it",
                            onClick = { JarvisEngine.tap(activity, true) },
                            modifier = Modifier.weight(1f),
                        )
                        DsButton(
                            text = "No",
                            onClick = { JarvisEngine.tap(activity, false) },
                            modifier = Modifier.weight(1f),
                            style = DsButtonStyle.Tonal,
                        )
                    }
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    DsField(
                        value = draft,
                        onValueChange = { v -> draft = v },
                        modifier = Modifier.weight(1f),
                        label = "Type a message",
                    )
                    // Send is disabled for blank or whitespace-only drafts. The draft is sent
                    // untrimmed and cleared right after handing it to the engine.
                    DsButton(
                        text = "Send",
                        onClick = {
                            JarvisEngine.send(activity, draft)
                            draft = ""
                        },
                        enabled = draft.isNotBlank(),
                    )
                }
                val research by JarvisEngine.research.collectAsState()
                val deepResearch by JarvisEngine.deepResearch.collectAsState()
                // Copying the delegated state into a local `val` lets the null check smart-cast
                // it.
                val running = research
                if (running != null) {
                    // The line reads, for example, "Still working on it… " plus the elapsed text,
                    // followed by " · step 2" when progress is set. A null progress adds nothing.
                    Text(
                        text = "Still working on it… " + elapsedText(running.elapsedMs) +
                            (running.progress?.let { " · $it" } ?: ""),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = Ds.space.xs)
                            .semantics { liveRegion = LiveRegionMode.Polite },
                        color = Violet,
                        style = Ds.type.caption,
                    )
                }
                // The chip only reflects `deepResearch`. Clicking asks the engine to toggle it,
                // and the new value comes back through the collected flow.
                DsChipFlow(Modifier.padding(top = Ds.space.xs)) {
                    DsChip(
                        label = "Deep research",
                        selected = deepResearch,
                        onClick = { JarvisEngine.toggleDeepResearch() },
                    )
                }
                // The engine's `end` runs before `finishAndRemoveTask`, which closes the activity
                // and drops it from the recents list.
                DsButton(
                    text = "End chat",
                    onClick = {
                        JarvisEngine.end()
                        activity.finishAndRemoveTask()
                    },
                    modifier = Modifier.fillMaxWidth().padding(top = Ds.space.s),
                    style = DsButtonStyle.Ghost,
                )
            }
            // A local copy again, so the smart cast holds inside the lambdas below.
            val attachment = viewing
            if (attachment != null) {
                // The opaque `Ink` background and full size hide the chat underneath while an
                // attachment is open.
                Column(
                    modifier = Modifier.fillMaxSize().background(Ink).padding(Ds.space.l),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Images fill the weighted area with `ContentScale.Fit`, which keeps their
                    // aspect ratio.
                    if (AttachmentRender.kind(attachment) == AttachmentKind.IMAGE) {
                        Box(
                            modifier = Modifier.weight(1f).fillMaxWidth(),
                            contentAlignment = Alignment.Center,
                        ) {
                            activity.AttachmentImage(attachment, ContentScale.Fit, Modifier.fillMaxSize())
                        }
                    } else {
                        Column(
                            modifier = Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()),
                        ) {
                            Text(
                                text = AttachmentRender.title(attachment),
                                modifier = Modifier.padding(bottom = Ds.space.s),
                                style = Ds.type.heading,
                            )
                            // `UNKNOWN` attachments show their raw text. All other non-image kinds
                            // are converted to markdown and rendered.
                            if (AttachmentRender.kind(attachment) == AttachmentKind.UNKNOWN) {
                                Text(text = AttachmentRender.raw(attachment), style = Ds.type.body)
                            } else {
                                activity.MarkdownView(activity.markdownOf(attachment))
                            }
                        }
                    }
                    Row(
                        modifier = Modifier.padding(top = Ds.space.m),
                        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                    ) {
                        // Copy and Share are offered only for non-image kinds, and both use the
                        // attachment's title and plain text.
                        if (AttachmentRender.kind(attachment) != AttachmentKind.IMAGE) {
                            DsButton(
                                text = "Copy",
                                onClick = {
                                    activity.copy(AttachmentRender.title(attachment), AttachmentRender.plain(attachment))
                                },
                                style = DsButtonStyle.Tonal,
                            )
                            DsButton(
                                text = "Share",
                                onClick = {
                                    activity.share(AttachmentRender.title(attachment), AttachmentRender.plain(attachment))
                                },
                                style = DsButtonStyle.Tonal,
                            )
                        }
                        // Only web links get a share button of their own.
                        val web = attachment.url?.takeIf { it.startsWith("http") }
                        // Because the check is a prefix test, `https` links match too. The chooser
                        // sends the URL as plain text through the standard SEND action and TEXT
                        // extra.
                        if (web != null) {
                            DsButton(
                                text = "Share link",
                                onClick = {
                                    activity.startActivity(
                                        Intent.createChooser(
                                            Intent("android.intent.action.SEND").setType("text/plain")
                                                .putExtra("android.intent.extra.TEXT", web),
                                            "Share",
                                        ),
                                    )
                                },
                                style = DsButtonStyle.Tonal,
                            )
                        }
                        // Clearing `viewing` removes the overlay and brings back the chat column.
                        DsButton(
                            text = "Close",
                            onClick = { viewing = null },
                        )
                    }
                }
            }
        }
    }
}
