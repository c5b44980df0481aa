/*
 * Compose previews for chat attachments, plus the card that asks the user to approve a pending
 * action. FileCard resolves an attachment to a local file, shows loading, error and retry states,
 * and hands the file to FileBody. FileBody picks an image, web, PDF, audio, video or text preview
 * from the file kind. The Expand dialog reuses FileBody with zoomable set to true to get full-size
 * variants. Each PDF preview shares one PdfRenderer and one Mutex across its pages, so only one
 * page is open at a time and closing waits for any render in progress. Decoding, page rendering
 * and text reads run on Dispatchers.IO.
 */
package `fun`.harshit.studylauncher.jarvis

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.media.MediaPlayer
import android.os.ParcelFileDescriptor
import android.webkit.WebView
import android.widget.MediaController
import android.widget.Toast
import android.widget.VideoView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.ink
import `fun`.harshit.core.ds.inkRaised
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.File

/** An attachment in the chat: resolves the file, previews it and offers Open / Share / Save / Expand. */
@Composable
fun FileCard(activity: JarvisActivity, a: Attachment) {
    val ctx = LocalContext.current
    // Bumping this counter changes a produceState key, so the Retry button runs resolve again.
    var retry by remember { mutableIntStateOf(0) }
    var expanded by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf("") }
    // Setting null before resolving makes a retry show "Loading…" again instead of the old
    // failure. runCatching turns a thrown exception into a failed Result, whose message is then
    // shown.
    val state by produceState<Result<AttachmentFiles.Local>?>(null, a, retry) {
        value = null
        value = runCatching { AttachmentFiles.resolve(ctx, a) }
    }
    // Copied into a local val so the null and failure checks below can smart-cast it.
    val res = state
    // Detected from declared metadata, with the name falling back to url and then title, so a
    // label shows before the file resolves.
    val kind = AttachmentTypes.detect(a.type, a.mime, a.name ?: a.url ?: a.title)
    Column(
        Modifier.fillMaxWidth()
            .background(ink.copy(alpha = 0.55f), Ds.shape.medium)
            .padding(Ds.space.m),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(AttachmentRender.title(a), Modifier.weight(1f), color = violet, style = Ds.type.label, maxLines = 2)
            val local = res?.getOrNull()
            // Prefers the resolved file's real size, then the size declared on the attachment,
            // then nothing; a middle dot separates it from the kind label.
            val size = local?.let { " \u00b7 " + Formats.humanSize(it.size) }
                ?: a.size?.let { " \u00b7 " + Formats.humanSize(it) }
                ?: ""
            Text(AttachmentTypes.label(local?.kind ?: kind) + size, color = textLo, style = Ds.type.caption)
        }
        when {
            // A null state means resolve has not finished for the current key.
            res == null -> Text("Loading\u2026", Modifier.padding(top = Ds.space.xs),
                color = textLo, style = Ds.type.caption)
            res.isFailure -> {
                Text(res.exceptionOrNull()?.message ?: "Could not load this attachment.",
                    Modifier.padding(top = Ds.space.xs), color = warn, style = Ds.type.secondary)
                DsButton("Retry", { retry++ }, Modifier.padding(top = Ds.space.s), style = DsButtonStyle.Tonal)
            }
            else -> {
                // This cannot throw here, because the failure case is handled above.
                val lf = res.getOrThrow()
                Box(Modifier.padding(top = Ds.space.xs)) { FileBody(activity, lf, false) }
                Row(Modifier.padding(top = Ds.space.s), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                    // Dangerous kinds get no Open button.
                    if (!AttachmentTypes.isDangerous(lf.kind)) {
                        // open returns an error message or null. Null maps to "", which hides the
                        // warning line below.
                        DsButton("Open", { error = AttachmentFiles.open(ctx, lf) ?: "" }, style = DsButtonStyle.Tonal)
                    }
                    DsButton("Share", { AttachmentFiles.share(ctx, lf) }, style = DsButtonStyle.Tonal)
                    DsButton(
                        "Save",
                        { Toast.makeText(ctx, AttachmentFiles.saveToDownloads(ctx, lf), Toast.LENGTH_SHORT).show() },
                        style = DsButtonStyle.Tonal,
                    )
                    DsButton("Expand", { expanded = true }, style = DsButtonStyle.Ghost)
                }
                // Only the Open button sets this message.
                if (error.isNotBlank()) {
                    Text(error, Modifier.padding(top = Ds.space.xs), color = warn, style = Ds.type.caption)
                }
                if (expanded) {
                    // Turning off the platform default width lets the dialog fill the screen,
                    // together with fillMaxSize below.
                    Dialog(
                        onDismissRequest = { expanded = false },
                        properties = DialogProperties(usePlatformDefaultWidth = false),
                    ) {
                        Column(Modifier.fillMaxSize().background(ink).padding(Ds.space.m)) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                            ) {
                                Text(AttachmentRender.title(a), Modifier.weight(1f), color = violet,
                                    style = Ds.type.label, maxLines = 1)
                                DsButton("Share", { AttachmentFiles.share(ctx, lf) }, style = DsButtonStyle.Tonal)
                                DsButton("Close", { expanded = false }, style = DsButtonStyle.Ghost)
                            }
                            // weight(1f) gives the preview all the space under the header row.
                            // zoomable = true selects the full-screen variants in FileBody.
                            Box(Modifier.weight(1f).padding(top = Ds.space.s)) { FileBody(activity, lf, true) }
                        }
                    }
                }
            }
        }
    }
}

/** A pending action that needs the user's OK, with a live expiry countdown. */
@Composable
fun ConfirmCard(activity: JarvisActivity, a: Attachment) {
    val ctx = LocalContext.current
    // The engine's state map is keyed by attachment id. A null entry falls through to the
    // countdown and the Allow/Deny buttons.
    val states by JarvisEngine.confirmStates.collectAsState()
    val ui = states[a.id]
    // The initial value uses the same formula as the loop, so the first frame already shows the
    // right seconds. Integer division truncates: 90,500 ms left gives 90, and a past time gives 0.
    // With no expiresAt the value stays null, so no countdown shows and the request never counts
    // as expired.
    val left by produceState<Long?>(
        a.expiresAt?.let { ((it - System.currentTimeMillis()) / 1000).coerceAtLeast(0L) }, a,
    ) {
        // Runs until the card leaves composition, which cancels the produceState coroutine.
        while (true) {
            value = a.expiresAt?.let { ((it - System.currentTimeMillis()) / 1000).coerceAtLeast(0L) }
            delay(1000)
        }
    }
    // Expiry needs a countdown that exists and has reached zero.
    val expired = left != null && left!! <= 0L

    // A locked phone is asked to unlock first; the action is allowed once that succeeds.
    fun allow() {
        val km = ctx.getSystemService(KeyguardManager::class.java)!!
        // If the phone is unlocked, the approval goes straight to the engine. Otherwise the unlock
        // prompt is shown and the decision is sent only from onDismissSucceeded. An unlock that is
        // cancelled or fails sends nothing, so the request stays pending.
        if (!km.isKeyguardLocked) {
            JarvisEngine.decide(ctx, a.id!!, true)
        } else {
            km.requestDismissKeyguard(activity, object : KeyguardManager.KeyguardDismissCallback() {
                override fun onDismissSucceeded() {
                    JarvisEngine.decide(ctx, a.id!!, true)
                }
            })
        }
    }

    Column(
        Modifier.fillMaxWidth()
            .background(ink.copy(alpha = 0.55f), Ds.shape.medium)
            .padding(Ds.space.m),
    ) {
        Text("Needs your OK", color = violet, style = Ds.type.label)
        val text = a.text ?: ""
        Text(if (text.isBlank()) AttachmentRender.title(a) else text,
            Modifier.padding(top = Ds.space.xs), style = Ds.type.body)
        // Engine states are checked before expiry. A request that is working or finished keeps
        // showing its status after the countdown reaches zero.
        when {
            ui is JarvisEngine.ConfirmUi.Working -> Text("Working\u2026", Modifier.padding(top = Ds.space.s),
                color = textLo, style = Ds.type.caption)
            ui is JarvisEngine.ConfirmUi.Done -> Text(ui.text, Modifier.padding(top = Ds.space.s),
                style = Ds.type.secondary)
            ui is JarvisEngine.ConfirmUi.Failed -> Text(ui.text, Modifier.padding(top = Ds.space.s),
                color = warn, style = Ds.type.secondary)
            ui is JarvisEngine.ConfirmUi.Reconnect -> {
                Text("Google needs to be reconnected.", Modifier.padding(top = Ds.space.s),
                    color = warn, style = Ds.type.secondary)
                DsButton("Reconnect Google", { JarvisEngine.reconnect(ctx) },
                    Modifier.padding(top = Ds.space.xs), style = DsButtonStyle.Tonal)
            }
            expired -> Text("That request expired.", Modifier.padding(top = Ds.space.s),
                color = warn, style = Ds.type.caption)
            else -> {
                left?.let {
                    // left is in seconds, so it is multiplied by 1000 before elapsedText gets it.
                    Text("Expires in ${elapsedText(it * 1000)}", Modifier.padding(top = Ds.space.s),
                        color = textLo, style = Ds.type.caption)
                }
                Row(Modifier.padding(top = Ds.space.s), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                    DsButton("Allow", { allow() })
                    // Deny skips the unlock check and decides at once.
                    DsButton("Deny", { JarvisEngine.decide(ctx, a.id!!, false) }, style = DsButtonStyle.Tonal)
                }
                Text("Or say yes / no (haan / nahi). Allow needs your phone unlocked.",
                    Modifier.padding(top = Ds.space.xs), color = textLo, style = Ds.type.caption)
            }
        }
    }
}

/** Full-bleed pinch-zoom for images and PDF pages. */
@Composable
private fun ZoomBox(content: @Composable () -> Unit) {
    // Each gesture multiplies the running scale by its zoom factor. Pan and rotation are ignored,
    // and the layer scales the content about its centre.
    var scale by remember { mutableFloatStateOf(1f) }
    Box(
        Modifier.fillMaxSize()
            .pointerInput(Unit) {
                detectTransformGestures { _, _, zoom, _ ->
                    scale *= zoom
                }
            }
            .graphicsLayer(scaleX = scale, scaleY = scale),
    ) { content() }
}

@Composable
internal fun FileBody(activity: JarvisActivity, lf: AttachmentFiles.Local, zoomable: Boolean) {
    // The inline preview is capped at 260 dp high. This modifier is only passed to WebBox.
    val box = if (zoomable) Modifier.fillMaxSize() else Modifier.fillMaxWidth().heightIn(max = 260.dp)
    // Branches on the FileKind ordinal, so these numbers follow the enum's declaration order.
    // Reordering FileKind changes which preview each kind gets.
    when (lf.kind.ordinal) {
        // Image, decoded and downsampled off the main thread.
        0 -> {
            // Keyed on the file and decoded on IO. While the bitmap is null the loading text stays
            // up, including when decode returns null.
            val bmp by produceState<Bitmap?>(null, lf.file) {
                value = withContext(Dispatchers.IO) { decode(lf.file) }
            }
            val b = bmp
            when {
                b == null -> Text("Loading image\u2026", color = textLo, style = Ds.type.caption)
                zoomable -> ZoomBox {
                    Image(
                        bitmap = b.asImageBitmap(),
                        contentDescription = AttachmentRender.title(Attachment("image", lf.name)),
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                    )
                }
                else -> Image(
                    bitmap = b.asImageBitmap(),
                    contentDescription = lf.name,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth,
                )
            }
        }
        // Kinds shown in a WebView.
        1, 5 -> WebBox(lf, box)
        2 -> PdfBox(lf, zoomable)
        9 -> AudioBox(lf)
        // Video
        10 -> AndroidView(
            factory = { c ->
                VideoView(c).apply {
                    // The factory runs once per view, so the path is fixed when the view is
                    // created. The media controller is anchored to the video view itself.
                    setVideoPath(lf.file.path)
                    setMediaController(MediaController(c).also { it.setAnchorView(this) })
                    seekTo(100)
                }
            },
            modifier = if (zoomable) Modifier.fillMaxSize() else Modifier.fillMaxWidth().height(220.dp),
        )
        // Text-like kinds.
        3, 4, 6, 7, 8 -> TextBox(activity, lf, zoomable)
        // App packages.
        13 -> Text(
            "Keel never opens or installs app packages. You can share it or save it, and install it yourself if you trust it.",
            color = textLo, style = Ds.type.secondary,
        )
        else -> Text(
            "No preview for this kind of file. Open it in another app, share it or save it.",
            color = textLo, style = Ds.type.secondary,
        )
    }
}

/** Inline: a page count and the first page. Expanded: every page in a lazy list,
 *  rendered one at a time through [gate] since PdfRenderer allows one open page at a time. */
@Composable
private fun PdfBox(lf: AttachmentFiles.Local, zoomable: Boolean) {
    // Remembered per file. If the PdfRenderer constructor throws, the descriptor is closed before
    // the exception is rethrown, and runCatching then turns the failure into a null renderer.
    val renderer = remember(lf.file) {
        runCatching {
            val pfd = ParcelFileDescriptor.open(lf.file, ParcelFileDescriptor.MODE_READ_ONLY)
            try { PdfRenderer(pfd) } catch (e: Throwable) { runCatching { pfd.close() }; throw e }
        }.getOrNull()
    }
    // One lock per renderer, shared by every PdfBoxPage drawn from it, including the dispose step
    // below.
    val gate = remember(renderer) { Mutex() }
    // Closing the renderer also closes the descriptor it was given. This runs when the card leaves
    // the screen or the file changes, on the IO dispatcher once any page in progress has finished.
    DisposableEffect(renderer) {
        onDispose {
            // The close is launched in its own IO scope, so waiting for the lock does not block
            // the main thread. Holding the lock means the renderer is not closed in the middle of
            // a page render.
            renderer?.let { r -> CoroutineScope(Dispatchers.IO).launch { gate.withLock { r.close() } } }
        }
    }
    if (renderer == null) {
        Text("This PDF could not be opened for preview. Use Open, Share or Save.",
            color = warn, style = Ds.type.secondary)
        return
    }
    val count = renderer.pageCount
    if (!zoomable) {
        Column {
            // Singular "page" for exactly one page, plural otherwise.
            Text("$count ${if (count == 1) "page" else "pages"}", color = textLo, style = Ds.type.caption)
            // The inline card renders only the first page, page index 0.
            PdfBoxPage(renderer, gate, 0, Modifier.fillMaxWidth().heightIn(max = 320.dp))
        }
    } else {
        ZoomBox {
            LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                // List(count) { it } yields the page indices, for example [0, 1, 2] for three
                // pages. LazyColumn composes only visible items, so pages render as they scroll
                // into view.
                itemsIndexed(List(count) { it }) { _, page -> PdfBoxPage(renderer, gate, page, Modifier.fillMaxWidth()) }
            }
        }
    }
}

/** One PDF page, rendered through [mutex] since the renderer allows one open page at a time. */
@Composable
fun PdfBoxPage(doc: PdfRenderer, mutex: Mutex, page: Int, modifier: Modifier) {
    // Keyed on the renderer and page. The render waits on the shared lock on the IO dispatcher. A
    // null result from renderPage leaves the placeholder text showing.
    val bmp by produceState<Bitmap?>(null, doc, page) {
        value = withContext(Dispatchers.IO) { mutex.withLock { renderPage(doc, page) } }
    }
    bmp?.let {
        // Pages are numbered from 1 for display, while the index starts at 0.
        Image(bitmap = it.asImageBitmap(), contentDescription = "Page ${page + 1}",
            modifier = modifier, contentScale = ContentScale.FillWidth)
    } ?: Text("Page ${page + 1}\u2026", color = textLo, style = Ds.type.caption)
}

@Composable
private fun AudioBox(lf: AttachmentFiles.Local) {
    // Whole seconds are split into minutes and zero-padded seconds. For example, 125,000 ms
    // becomes 125 s, shown as "2:05".
    fun formatTime(ms: Int): String { val s = ms / 1000; return "%d:%02d".format(s / 60, s % 60) }

    // The player is prepared synchronously when first composed for this file. Any failure in
    // setDataSource or prepare gives null, which selects the warning below.
    val player = remember(lf.file) {
        runCatching {
            MediaPlayer().apply { setDataSource(lf.file.path); prepare() }
        }.getOrNull()
    }
    // Releases the player when the card leaves the screen or the file, and with it the player,
    // changes.
    DisposableEffect(player) { onDispose { runCatching { player?.release() } } }
    if (player == null) {
        Text("This audio could not be played here. Use Open, Share or Save.",
            color = warn, style = Ds.type.secondary); return
    }
    var playing by remember { mutableStateOf(false) }
    var pos by remember { mutableIntStateOf(0) }
    // The effect restarts whenever playing changes. It polls the position every 300 ms and sets
    // playing to false once the player stops by itself, which ends the loop.
    LaunchedEffect(playing) {              // timeline refresh while playing
        while (playing) {
            pos = runCatching { player.currentPosition }.getOrDefault(0)
            if (!player.isPlaying) playing = false
            delay(300)
        }
    }
    Row(
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DsButton(
            if (playing) "Pause" else "Play",
            { if (playing) { player.pause(); playing = false } else { player.start(); playing = true } },
            style = DsButtonStyle.Tonal,
        )
        // Seekable timeline — tap to seek.
        Box(Modifier.weight(1f).height(Ds.space.xl)
            .pointerInput(Unit) {
                detectTapGestures { off ->
                    val to = (off.x / size.width * player.duration).toInt()
                    player.seekTo(to); pos = to
                }
            }, contentAlignment = Alignment.CenterStart) {
            Box(Modifier.fillMaxWidth().height(Ds.space.s).background(inkRaised, Ds.shape.pill))
            // A zero or unknown duration shows an empty bar instead of dividing by zero. The
            // fraction is clamped to between 0 and 1.
            val frac = if (player.duration > 0) (pos.toFloat() / player.duration).coerceIn(0f, 1f) else 0f
            // The filled bar is drawn over the full-width track, at the width of the played
            // fraction.
            Box(Modifier.fillMaxWidth(frac).height(Ds.space.s).background(violet, Ds.shape.pill))
        }
        Text("${formatTime(pos)} / ${formatTime(player.duration)}",
            color = textLo, style = Ds.type.caption)
    }
}

@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun WebBox(lf: AttachmentFiles.Local, modifier: Modifier) {
    // Reads the whole file when first composed and keeps only its first 200,000 characters.
    val html = remember(lf.file) { lf.file.readText().take(200_000) }
    AndroidView(
        factory = { c ->
            WebView(c).apply {
                settings.javaScriptEnabled = false       // preview, not a browser
                settings.blockNetworkLoads = true        // no phoning home
                settings.allowFileAccess = false
                settings.allowContentAccess = false
                // With a null base URL, the file loads with no origin of its own. SVG files get
                // the image/svg+xml MIME type; every other kind here is treated as HTML.
                loadDataWithBaseURL(null, html,
                    if (lf.kind == FileKind.SVG) "image/svg+xml" else "text/html", "utf-8", null)
            }
        },
        modifier = modifier.then(if (modifier != Modifier.fillMaxSize()) Modifier.height(240.dp) else Modifier),
    )
}

/** Text-like files: CSV as a table, Markdown rendered, anything else in monospace. */
@Composable
private fun TextBox(activity: JarvisActivity, lf: AttachmentFiles.Local, zoomable: Boolean) {
    // Starts as "" and is filled from an IO read, so plain kinds show "(empty)" until the text
    // arrives.
    val raw by produceState("", lf.file) {
        value = withContext(Dispatchers.IO) { lf.file.readText() }
    }
    // Recomputed only when the raw text or the kind changes.
    val shown = remember(raw, lf.kind) { Formats.displayText(lf.kind, raw) }
    // Both sizes scroll vertically; the inline one is capped at 240 dp high.
    val box = if (zoomable) Modifier.fillMaxSize().verticalScroll(rememberScrollState())
    else Modifier.fillMaxWidth().heightIn(max = 240.dp).verticalScroll(rememberScrollState())
    when (lf.kind) {
        FileKind.CSV -> {
            val rows = remember(raw) { Formats.parseCsv(raw) }
            Column(box.horizontalScroll(rememberScrollState())) {
                // The first row is styled as a header. Cells are a fixed 120 dp wide and up to
                // three lines tall, and the horizontal scroll handles wide tables.
                rows.forEachIndexed { i, row ->
                    Row(Modifier.padding(vertical = Ds.space.xs)) {
                        row.forEach { cell ->
                            Text(cell, Modifier.width(120.dp).padding(end = Ds.space.s),
                                style = if (i == 0) Ds.type.label else Ds.type.secondary, maxLines = 3)
                        }
                    }
                }
                // The notice shows whenever parseCsv returns 500 or more rows.
                if (rows.size >= 500) Text("Showing the first 500 rows. Save the file to see all of it.",
                    color = textLo, style = Ds.type.caption)
            }
        }
        // Markdown is drawn by the activity's own MarkdownView, using the display text.
        FileKind.MARKDOWN -> Box(box) { activity.MarkdownView(shown) }
        else -> Text(
            if (shown.isEmpty()) "(empty)" else shown,
            box.horizontalScroll(rememberScrollState()),
            fontFamily = FontFamily.Monospace,
            style = Ds.type.secondary,
        )
    }
}

/** Decodes an image, halving the sample size until it is at most 2000 px wide. */
internal fun decode(file: File): Bitmap? {
    // This pass reads only the image dimensions, without allocating any pixels.
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(file.path, bounds)
    var sample = 1
    // The sample size doubles until the scaled width is at most 2000. For a 5000 px image, 5000
    // gives 2, 2500 gives 4, and 1250 stops the loop, so sample is 4. An unreadable header leaves
    // outWidth negative and sample at 1.
    while (bounds.outWidth / sample > 2000) sample *= 2
    // Returns null when the file cannot be decoded as an image.
    return BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
}

/** Renders one page 1080 px wide on white; null if the page can't be rendered. */
internal fun renderPage(doc: PdfRenderer, i: Int): Bitmap? = try {
    val page = doc.openPage(i)
    try {
        // The height keeps the page's aspect ratio at a width of 1080. A 612 by 792 page gives
        // 1080 × 792 / 612 ≈ 1397.6, truncated to 1397. The check below keeps it at least 1.
        val h = (1080f * page.height / page.width).toInt()
        Bitmap.createBitmap(1080, if (h < 1) 1 else h, Bitmap.Config.ARGB_8888).also {
            // Filling with white first gives pages that draw no background of their own a white
            // one.
            it.eraseColor(Color.WHITE)
            // With a null clip and a null transform, the page is scaled to fill the whole bitmap.
            page.render(it, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
        }
    } finally {
        // Closing in finally frees the renderer's single open-page slot even if rendering throws.
        page.close()
    }
} catch (e: Exception) {
    // Any exception, such as an out-of-range index from openPage, makes the result null, and the
    // caller keeps its placeholder.
    null
}
