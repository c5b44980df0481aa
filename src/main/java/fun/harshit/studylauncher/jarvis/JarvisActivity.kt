/*
 * Hosts the Jarvis chat screen as a Compose activity and draws its transcript entries, markdown,
 * attachments and browse cards. onCreate turns on edge-to-edge drawing with light bar icons, then
 * composes AttachmentList inside AppTheme. AttachmentList remembers one JarvisActivityContent
 * built from this activity and invokes it. When the launching intent's "mode" extra is "browse",
 * BrowseJobs.nudge runs after the content is set. Rendering flows downward: MessageBubble draws a
 * Msg and passes each attachment to AttachmentView, which picks a layout from
 * AttachmentRender.kind. Text-like kinds go through markdownOf and MarkdownView, and styled
 * renders inline spans for paragraphs and list items. Copy, share, retry and approval taps call
 * back into this activity, which serves as the context for clipboard, chooser, engine and
 * BrowseJobs calls.
 */
package `fun`.harshit.studylauncher.jarvis

import android.app.KeyguardManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.ink
import `fun`.harshit.core.ds.inkRaised
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.violetDeep
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.ui.AppTheme

class JarvisActivity : ComponentActivity() {

    /**
     * Reads the launching intent on every access; a missing extra gives an empty string, so only
     * an explicit "browse" value triggers the nudge below.
     */
    private val mode: String get() = intent.getStringExtra("mode").orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        applySystemBarStyle()
        // Copied once into a local so the value checked after setContent is the one read at
        // creation.
        val mode = this.mode
        setContent {
            AppTheme {
                AttachmentList()
            }
        }
        // Runs after setContent, so the browse nudge starts only once the chat content is in
        // place.
        if (mode == "browse") BrowseJobs.nudge(this)
    }

    /** The whole screen: the chat under a capped font scale. */
    @Composable
    fun AttachmentList() {
        // remember keeps a single JarvisActivityContent across recompositions instead of building
        // a new one each time AttachmentList recomposes.
        val content = remember { JarvisActivityContent(this) }
        content()
    }

    /** The chat body. */
    @Composable
    fun Content() {
        // Builds its own remembered JarvisActivityContent, separate from the one held by
        // AttachmentList, and draws only its Chat part.
        remember { JarvisActivityContent(this) }.Chat()
    }

    /** Light status and navigation bar icons over the dark chat. */
    private fun applySystemBarStyle() {
        WindowCompat.getInsetsController(window, window.decorView).apply {
            // False asks for light icons, which stay readable on the dark background.
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars = false
        }
    }

    /** Sends the text of a failed turn again. */
    internal fun openBrowseLink(text: String) {
        // Called by the Retry button on error entries with the stored retry text, so the same text
        // goes back through JarvisEngine.send from this activity.
        JarvisEngine.send(this, text)
    }

    /**
     * One transcript entry. Errors show a Retry, notes are centred captions, and the rest are bubbles:
     * a tap on a user bubble hands its text to [onReply], and attachments open through [onOpen].
     */
    @Composable
    fun MessageBubble(msg: Msg, onReply: (String) -> Unit, onOpen: (Attachment) -> Unit) {
        // Only the exact role "user" counts as the user side; every other role, including errors
        // and assistant replies, aligns to the start edge.
        val isUser = msg.role == "user"
        val align = if (isUser) Alignment.End else Alignment.Start
        when (msg.role) {
            "error" -> Column(Modifier.fillMaxWidth(), horizontalAlignment = align) {
                Text(msg.text, color = warn, style = Ds.type.secondary)
                val retry = msg.retry
                // Errors saved without retry text show only the message, with no button.
                if (retry != null) {
                    DsButton("Retry", { openBrowseLink(retry) }, Modifier.padding(top = Ds.space.xs), DsButtonStyle.Tonal)
                }
            }
            "note" -> Text(
                msg.text, Modifier.fillMaxWidth(), color = textLo, textAlign = TextAlign.Center, style = Ds.type.caption,
            )
            else -> Column(Modifier.fillMaxWidth(), horizontalAlignment = align) {
                // User bubbles are capped at 520dp wide, tinted violetDeep at half opacity and
                // tappable. Other bubbles use inkRaised and ignore taps.
                val bubble = Modifier.widthIn(max = 520.dp)
                    .background(if (isUser) violetDeep.copy(alpha = 0.5f) else inkRaised, Ds.shape.large)
                    .then(if (isUser) Modifier.dsPressable({ onReply(msg.text) }, shape = Ds.shape.large) else Modifier)
                Column(bubble.padding(Ds.space.m)) {
                    // The language label appears only on user bubbles whose Msg carries a lang;
                    // Lang.label turns that value into the caption text.
                    if (isUser && msg.lang != null) {
                        Text(Lang.label(msg.lang), Modifier.padding(bottom = Ds.space.xs), color = textLo, style = Ds.type.caption)
                    }
                    Text(
                        msg.text,
                        if (isUser) Modifier.semantics { contentDescription = msg.text } else Modifier,
                        style = Ds.type.body,
                    )
                    // Attachments are drawn inside the same bubble below the text, in list order,
                    // for both user and other roles.
                    msg.attachments.forEach { AttachmentView(it, onOpen) }
                }
            }
        }
    }

    /**
     * Puts the text on the clipboard under the given label and confirms with a short toast. It
     * assumes the clipboard service is present; the non-null assertion throws otherwise.
     */
    internal fun copy(title: String, text: String) {
        getSystemService(ClipboardManager::class.java)!!
            .setPrimaryClip(ClipData.newPlainText(title, text))
        Toast.makeText(this, "Copied", Toast.LENGTH_SHORT).show()
    }

    internal fun share(title: String, text: String) {
        // Wraps a plain-text ACTION_SEND in a chooser so the user picks the target app; the title
        // goes in as the subject.
        startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text),
                "Share"
            )
        )
    }

    // ── inline markdown (rich text) ──────────────────────────────────────────

    @Composable
    private fun styled(s: String): AnnotatedString = buildAnnotatedString {
        // Walks the spans from Markdown.spans in order and appends each one with its own style, so
        // the output text keeps the source order.
        for (span in Markdown.spans(s)) {
            when (span) {
                is MdSpan.Plain -> append(span.text)
                is MdSpan.Bold -> withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(span.text) }
                is MdSpan.Code -> withStyle(SpanStyle(fontFamily = FontFamily.Monospace, background = inkRaised)) {
                    append(span.text)
                }
                is MdSpan.Link -> withLink(LinkAnnotation.Url(span.url)) {
                    withStyle(SpanStyle(color = violet, textDecoration = TextDecoration.Underline)) {
                        append(span.label)
                    }
                }
            }
        }
    }

    // ── block markdown ───────────────────────────────────────────────────────

    @Composable
    fun MarkdownView(s: String) {
        // Keyed on s, so parsing reruns only when the string changes, not on every recomposition.
        val blocks = remember(s) { Markdown.parse(s) }
        Column(verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            for (block in blocks) {
                when (block) {
                    is MdBlock.Heading -> Text(
                        block.text,
                        Modifier.semantics { heading() },
                        style = if (block.level <= 2) Ds.type.heading else Ds.type.label
                    )
                    is MdBlock.Para -> Text(styled(block.text), style = Ds.type.body)
                    is MdBlock.Quote -> Text(
                        block.text, style = Ds.type.body, color = textLo,
                        modifier = Modifier.padding(start = Ds.space.m)
                    )
                    is MdBlock.Bullets -> Column {
                        block.items.forEachIndexed { i, item ->
                            Row(Modifier.padding(vertical = Ds.space.xs)) {
                                Text(
                                    if (block.numbered) "${i + 1}." else "•",
                                    Modifier.width(28.dp),
                                    color = textLo,
                                    style = Ds.type.body
                                )
                                Text(styled(item), style = Ds.type.body)
                            }
                        }
                    }
                    is MdBlock.Table -> Column {
                        // Row 0 is drawn in the label style as a header, and every cell gets an
                        // equal weight, so a three-cell row splits the width into thirds.
                        block.rows.forEachIndexed { i, cells ->
                            Row(Modifier.fillMaxWidth().padding(vertical = Ds.space.xs)) {
                                cells.forEach { c ->
                                    Text(
                                        c,
                                        Modifier.weight(1f).padding(end = Ds.space.s),
                                        style = if (i == 0) Ds.type.label else Ds.type.secondary
                                    )
                                }
                            }
                        }
                    }
                    is MdBlock.Code -> Column(
                        Modifier.fillMaxWidth().background(inkRaised, Ds.shape.medium)
                            .padding(Ds.space.s)
                    ) {
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            // A code block with a blank language tag is labelled "code", and that
                            // label is also the clipboard title for Copy code.
                            val lang = block.lang.ifBlank { "code" }
                            Text(lang, Modifier.weight(1f), style = Ds.type.caption, color = textLo)
                            DsButton("Copy code", { copy(lang, block.text) }, style = DsButtonStyle.Ghost)
                        }
                        // No wrapping plus horizontal scroll keeps long code lines intact instead
                        // of breaking them.
                        Text(
                            block.text,
                            Modifier.horizontalScroll(rememberScrollState()),
                            fontFamily = FontFamily.Monospace,
                            softWrap = false,
                            style = Ds.type.secondary
                        )
                    }
                }
            }
        }
    }

    /**
     * Gives the markdown shown in a TextCard. A null text becomes empty, and only CODE attachments
     * without a leading fence are changed.
     */
    internal fun markdownOf(att: Attachment): String {
        val t = att.text ?: ""
        // Unfenced code gets a fence tagged with the title's file extension.
        return if (AttachmentRender.kind(att) == AttachmentKind.CODE && !t.startsWith("```")) {
            "```${att.title.substringAfterLast('.', "").take(8)}\n$t\n```"
        } else t
    }

    // ── attachments ──────────────────────────────────────────────────────────

    @Composable
    fun AttachmentView(att: Attachment, onTap: (Attachment) -> Unit) {
        Column(Modifier.padding(top = Ds.space.s)) {
            // Each kind is matched exactly once; CONFIRM and file-like UNKNOWN cases are handed to
            // ConfirmCard and FileCard with this activity.
            when (AttachmentRender.kind(att)) {
                AttachmentKind.IMAGE -> {
                    if (att.title.isNotBlank()) Text(att.title, style = Ds.type.label, color = violet)
                    // Tapping the image passes the attachment to onTap; the title, when present,
                    // sits above it.
                    AttachmentImage(
                        att,
                        ContentScale.FillWidth,
                        Modifier.fillMaxWidth().dsPressable({ onTap(att) }, shape = Ds.shape.medium)
                    )
                }
                AttachmentKind.TABLE -> {
                    if (att.title.isNotBlank()) Text(att.title, style = Ds.type.label, color = violet)
                    // At most the first 30 rows are drawn and each cell is clipped to two lines.
                    // Row 0 is styled as the header, as in MarkdownView tables.
                    att.rows.take(30).forEachIndexed { i, row ->
                        Row(Modifier.fillMaxWidth().padding(vertical = Ds.space.xs)) {
                            row.forEach {
                                Text(
                                    it,
                                    Modifier.weight(1f).padding(end = Ds.space.s),
                                    maxLines = 2,
                                    style = if (i == 0) Ds.type.label else Ds.type.secondary
                                )
                            }
                        }
                    }
                }
                AttachmentKind.LINK -> DsButton(AttachmentRender.title(att), {
                    // Any exception from parsing the url or starting the viewer is swallowed, so a
                    // bad link makes the tap do nothing rather than crash.
                    runCatching {
                        startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(att.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }
                }, style = DsButtonStyle.Tonal)
                AttachmentKind.CONFIRM -> ConfirmCard(this@JarvisActivity, att)
                AttachmentKind.TEXT, AttachmentKind.MARKDOWN, AttachmentKind.CODE -> TextCard(att, onTap)
                AttachmentKind.UNKNOWN -> {
                    // Only an attachment with no url, no data url, no non-blank text and no rows
                    // gets the raw toggle; anything with some payload goes to FileCard.
                    if (att.url == null && att.dataUrl == null && att.text.isNullOrBlank() && att.rows.isEmpty()) {
                        // Nothing to open or preview: offer the raw payload instead.
                        var showRaw by remember { mutableStateOf(false) }
                        Text(
                            "${AttachmentRender.title(att)} (${att.type.ifBlank { "attachment" }})",
                            style = Ds.type.label,
                            color = violet
                        )
                        // showRaw lives in remember, so the toggle resets to hidden whenever this
                        // view leaves the composition.
                        DsButton(if (showRaw) "Hide" else "Show", { showRaw = !showRaw }, style = DsButtonStyle.Tonal)
                        if (showRaw) {
                            Text(
                                AttachmentRender.raw(att),
                                Modifier.padding(top = Ds.space.xs),
                                style = Ds.type.secondary
                            )
                        }
                    } else {
                        FileCard(this@JarvisActivity, att)
                    }
                }
            }
        }
    }

    /**
     * Loads the attachment's bitmap asynchronously and shows a caption until it is ready.
     */
    @Composable
    fun AttachmentImage(att: Attachment, contentScale: ContentScale, modifier: Modifier) {
        // produceState starts at null and is keyed on att, so a new attachment restarts the load
        // and shows the caption until JarvisImages.load returns.
        val bmp by produceState<Bitmap?>(null, att) { value = JarvisImages.load(att) }
        val bitmap = bmp
        if (bitmap != null) {
            Image(
                bitmap.asImageBitmap(),
                att.title.ifBlank { "Image from Keel" },
                modifier,
                contentScale = contentScale
            )
        } else {
            // If load yields null, the loading caption stays up and no image is drawn.
            val label = att.title.ifBlank { "image" }
            Ds.type.caption.let { txtStyle ->
                Text("Loading $label…", style = txtStyle, color = textLo)
            }
        }
    }

    /**
     * Shows a text, markdown or code attachment as a clipped preview with actions. Copy and Share
     * use AttachmentRender.plain rather than the markdown, and Expand hands the attachment to
     * onTap for a full view.
     */
    @Composable
    private fun TextCard(att: Attachment, onTap: (Attachment) -> Unit) {
        val title = AttachmentRender.title(att)
        Column(
            Modifier.fillMaxWidth().background(ink.copy(alpha = 0.55f), Ds.shape.medium).padding(Ds.space.m)
        ) {
            Text(title, style = Ds.type.label, color = violet)
            // The preview is capped at 240dp and clipped, so long content is cut off here; Expand
            // is how the user sees the rest.
            Box(Modifier.heightIn(max = 240.dp).clipToBounds().padding(top = Ds.space.xs)) {
                MarkdownView(markdownOf(att))
            }
            Row(Modifier.padding(top = Ds.space.s), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                DsButton("Copy", { copy(title, AttachmentRender.plain(att)) }, style = DsButtonStyle.Tonal)
                DsButton("Share", { share(title, AttachmentRender.plain(att)) }, style = DsButtonStyle.Tonal)
                DsButton("Expand", { onTap(att) }, style = DsButtonStyle.Ghost)
            }
        }
    }

    // ── browse cards ─────────────────────────────────────────────────────────

    @Composable
    fun BrowseCardView(card: BrowseCard) {
        Column(
            Modifier.fillMaxWidth().padding(bottom = Ds.space.s)
                .background(inkRaised, Ds.shape.large).padding(Ds.space.m),
            verticalArrangement = Arrangement.spacedBy(Ds.space.s)
        ) {
            Text(
                card.text,
                Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                style = Ds.type.body
            )
            card.shot?.let {
                // The screenshot, when present, is capped at 220dp tall so it cannot push the
                // action buttons far down.
                AttachmentImage(it, ContentScale.FillWidth, Modifier.fillMaxWidth().heightIn(max = 220.dp))
            }
            when (card.kind) {
                BrowseKind.Approval -> Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(Ds.space.s)
                ) {
                    DsButton("Allow", { allowWithUnlock(card) }, Modifier.weight(1f))
                    DsButton("Deny", {
                        // Deny sends allow=false directly; unlike Allow, it never asks for the
                        // device to be unlocked.
                        BrowseJobs.answer(this@JarvisActivity, card.jobId, card.approvalId, false)
                    }, Modifier.weight(1f), style = DsButtonStyle.Tonal)
                }
                // A Human card gets the takeover button only when it carries a url; without one it
                // shows just the text.
                BrowseKind.Human -> card.url?.let { url ->
                    DsButton("Open to take over", { BrowseJobs.openLink(this@JarvisActivity, url) }, Modifier.fillMaxWidth())
                }
                BrowseKind.Vault -> Unit
            }
        }
    }

    private fun allowWithUnlock(card: BrowseCard) {
        // The first answer may be refused with NeedUnlock. In that case the same allow answer is
        // sent again only after the keyguard is dismissed. If the user cancels or dismissal fails,
        // nothing more is sent, and the second call's result is not checked.
        val r = BrowseJobs.answer(this, card.jobId, card.approvalId, allow = true)
        if (r == AllowDecision.NeedUnlock) {
            getSystemService(KeyguardManager::class.java)!!
                .requestDismissKeyguard(this, object : KeyguardManager.KeyguardDismissCallback() {
                    override fun onDismissSucceeded() {
                        BrowseJobs.answer(this@JarvisActivity, card.jobId, card.approvalId, allow = true)
                    }
                })
        }
    }

}
