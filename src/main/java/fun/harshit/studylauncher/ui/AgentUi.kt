/*
 * Builds the assistant chat screen and dispatches its requests. AskBar is a tappable placeholder
 * that opens the chat. AiChat lays out a message list, a composer and the model and tool controls,
 * either as two columns or as a single column with a header, depending on window width. The two
 * top-level functions, send and runOne, carry the request work: in screen mode send passes text to
 * ScreenAgent; otherwise it asks Brain, runs the returned actions that need no confirmation and
 * queues the rest in pending. The composable and these functions share ChatState (messages,
 * pending actions, busy flag, input, toggles) and the ModelUse.users counter, which together
 * decide when the on-device model is released.
 */
package `fun`.harshit.studylauncher.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMenu
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.DsMenuPopup
import `fun`.harshit.core.ds.DsSwitchRow
import `fun`.harshit.core.ds.LocalDsSnackbar
import `fun`.harshit.core.ds.cardBg
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.rememberDsWindow
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.AgentAction
import `fun`.harshit.studylauncher.AgentActions
import `fun`.harshit.studylauncher.Brain
import `fun`.harshit.studylauncher.DirectTools
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.ScreenAgent
import `fun`.harshit.studylauncher.Voice
import `fun`.harshit.studylauncher.brain.OnDevice
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.AppRepo
import `fun`.harshit.studylauncher.openLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

/**
 * Not an input field: the whole card is one pressable surface that calls onClick, and the text is
 * only a placeholder.
 */
@Composable
fun AskBar(onClick: () -> Unit) {
    Surface(
        Modifier.fillMaxWidth().padding(bottom = Ds.space.s).dsPressable(onClick, shape = Ds.shape.xl),
        shape = Ds.shape.xl,
        color = cardBg,
        border = BorderStroke(Ds.border.hair, SolidColor(line)),
    ) {
        Text("Type a request", Modifier.padding(Ds.space.s), color = textLo)
    }
}

/**
 * remember has no keys, so the same ChatState lives as long as this call site stays in
 * composition; callers that need the conversation to outlast the sheet must hoist it higher.
 */
@Composable
fun rememberChatState(): ChatState = remember { ChatState() }

/**
 * Thin alias that forwards to AiChat with the default modifier.
 */
@Composable
fun AgentSheet(list: List<AppInfo>, chat: ChatState, onOpen: (Int) -> Unit, onClose: (() -> Unit)?, onDone: (() -> Unit)? = null) =
    AiChat(list, chat, onOpen, onClose, onDone = onDone)

/** wide windows put model and tool controls in a side column next to the conversation;
 * compact ones keep them in a header row above it. */
@Composable
fun AiChat(
    list: List<AppInfo>,
    chat: ChatState,
    onOpen: (Int) -> Unit,
    onClose: (() -> Unit)?,
    modifier: Modifier = Modifier,
    onDone: (() -> Unit)? = null,
) {
    val ctx = LocalContext.current
    // screen 103 goes to onDone instead of onOpen
    val onOpenScreen: (Int) -> Unit = remember(onDone, onOpen) {
        { id: Int -> if (id == 103) onDone?.invoke() else onOpen(id) }
    }
    // Requests are launched in the scope held by ChatState, not in a scope created by this
    // composition.
    val msgs = chat.msgs
    val scope = chat.scope
    val listState = rememberLazyListState()

    // Keyed on both message count and pending count, so a new message or a new pending action
    // scrolls to the last message. Index msgs.size - 1 is the last message item because the
    // suggestions item exists only while msgs is empty.
    LaunchedEffect(msgs.size, chat.pending.size) { if (msgs.isNotEmpty()) listState.animateScrollToItem(msgs.size - 1) }
    val store = Graph.store
    val snackbar = LocalDsSnackbar.current
    // count open chats so a finished request knows whether to release the on-device model
    DisposableEffect(Unit) {
        // Each composed chat increments the counter on entry.
        ModelUse.users++
        onDispose {
            // The model is freed only when the last chat closes with no request in flight. If a
            // request is still running, send's finally block does the release after clearing busy,
            // so whichever finishes last frees it.
            ModelUse.users--
            if (ModelUse.users == 0 && !chat.busy) OnDevice.release(ctx)
        }
    }
    // Runs once per composition entry and refreshes model info only when provider 3 is selected
    // and the model is installed.
    LaunchedEffect(Unit) { if (Graph.store.aiProvider == 3) { val local = OnDevice; if (local.installed(ctx)) local.refreshInfo(ctx) } }

    // provider ids and labels, shared by the chips (wide) and the menu (compact)
    val providers = listOf(
        3 to "On this phone",
        4 to "My server",
        1 to "Claude app",
        2 to "ChatGPT app",
    )
    // Any stored provider id that matches none of the four entries shows "Choose AI".
    val current = providers.firstOrNull { it.first == store.aiProvider }?.second ?: "Choose AI"
    // Clearing is offered only when there is something to clear and no request is running.
    val canClear = msgs.isNotEmpty() && !chat.busy
    // At 600dp or wider, the side-column layout below is used instead of the header row.
    val wide = rememberDsWindow().widthDp >= 600

    fun toggleScreen() { chat.screenMode = !chat.screenMode }

    fun toggleSpeak() { chat.speak = !chat.speak }

    // AgentActions names screens; numeric ids go to onOpenScreen, names to the launcher's own router.
    val openScreen: (String) -> Unit = { name -> name.toIntOrNull()?.let(onOpenScreen) ?: openLauncher(ctx, name) }

    // Binds this composable's state to the top-level send; the longer argument list resolves to
    // the top-level function, not to this local one.
    fun send(raw: String) = send(chat, msgs, ctx, scope, list, openScreen, raw)

    // Same binding for the top-level runOne.
    fun runOne(a: AgentAction) = runOne(chat, scope, msgs, ctx, list, openScreen, a)

    fun newChat() {
        // Captures everything clear will reset. The feedback map is copied with toMap because undo
        // writes back into chat.fb with putAll.
        val snapshot = msgs.toList(); val pendingSnapshot = chat.pending; val offerSnapshot = chat.offer
        val fbSnapshot = chat.fb.toMap()
        chat.clear()
        // Undo restores only if the chat is still empty. If the user has already typed a new
        // message, the old conversation is not merged into it.
        snackbar.undo("Chat cleared") {
            if (msgs.isEmpty()) { msgs.addAll(snapshot); chat.fb.putAll(fbSnapshot); chat.pending = pendingSnapshot; chat.offer = offerSnapshot }
        }
    }

    @Composable
    fun Status(modifier: Modifier = Modifier) {
        // The caption depends on the provider. For the on-device model, it lists any other
        // installed models after the active model's line.
        val line = when (store.aiProvider) {
            3 -> {
                val device = OnDevice
                if (device.installed(ctx)) {
                    val others = device.modelOthers.takeIf { it.isNotEmpty() }
                        ?.let { "\nAlso installed: " + it.joinToString { name -> device.friendly(name) } + " (switch in Keel Brain)" }
                    device.modelLine() + (others ?: "")
                } else {
                    "Keel Brain isn't installed: Settings → AI & accounts."
                }
            }
            4 -> "Claude Code on your server."
            else -> "Hands your question to the app."
        }
        Text(line, modifier, color = textLo, style = Ds.type.caption)
    }

    @Composable
    fun MessageList(modifier: Modifier) {
        // Item keys use the prefixes m, p and s so that message, pending and screen-agent rows
        // never share a key inside the one LazyColumn.
        LazyColumn(modifier.fillMaxWidth(), state = listState, verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
            // starter requests, only while the chat is empty
            if (msgs.isEmpty()) item(key = "suggestions") {
                DsChipFlow {
                    listOf(
                        "What can you help with?",
                        "Summarize my notifications",
                        "Show today's schedule",
                        "Find an app",
                    ).forEach { prompt -> DsChip(prompt, onClick = { send(prompt) }) }
                }
            }
            // Keys come from list position, so a message keeps its key only while earlier messages
            // are not removed.
            itemsIndexed(msgs, key = { i, _ -> "m$i" }) { i, m ->
                ChatMsg(i, m, chat, ctx)
            }
            // actions that wait for the user's OK
            items(chat.pending.size, key = { "p$it" }) { idx ->
                val action = chat.pending[idx]
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(AgentActions.describe(action), Modifier.weight(1f))
                    // runOne removes this action from pending first, so the row goes away before
                    // the action finishes.
                    DsButton("Run", { runOne(action) }, style = DsButtonStyle.Tonal)
                }
            }
            // Progress lines from ScreenAgent are shown as captions under the conversation.
            items(ScreenAgent.lines.size, key = { "s$it" }) { i ->
                Text(ScreenAgent.lines[i], color = textLo, style = Ds.type.caption)
            }
            // Shown only while chat.offer is set; both buttons dismiss it by setting it back to
            // null.
            chat.offer?.let { offer ->
                item(key = "offer") {
                    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
                        Text("Keel Brain couldn't do this one", style = Ds.type.label)
                        Text(offer, color = textLo, style = Ds.type.caption)
                        Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.xs), verticalAlignment = Alignment.CenterVertically) {
                            DsButton("Copy", {
                                // If the clipboard service is missing, the copy is skipped, but
                                // the offer is still dismissed.
                                ctx.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText("request", offer))
                                chat.offer = null
                            }, style = DsButtonStyle.Tonal)
                            DsIconButton(onClick = { chat.offer = null }, contentDescription = "Close", icon = DsIcons.close)
                        }
                    }
                }
            }
            // The busy indicator follows chat.busy, which send sets for Brain requests but not for
            // screen-mode requests.
            if (chat.busy) item(key = "busy") { Text("thinking…", Modifier.padding(Ds.space.xs), color = textLo) }
            // The item is always present so its key stays stable; only its content depends on
            // whether ScreenAgent is running.
            item(key = "activity") { if (ScreenAgent.running) LinearProgressIndicator(Modifier.fillMaxWidth()) }
        }
    }

    @Composable
    fun Composer() {
        // The chip row appears only when a tool is on or the agent is running. Tapping a selected
        // chip turns that tool off.
        AnimatedVisibility(
            chat.screenMode || chat.speak || ScreenAgent.running,
            enter = fadeIn() + expandVertically(Ds.motion.spatialDefault()),
            exit = fadeOut() + shrinkVertically(Ds.motion.spatialDefault()),
        ) {
            DsChipRow(Modifier.padding(top = Ds.space.xs)) {
                if (chat.screenMode) DsChip("Control apps", selected = true, onClick = { toggleScreen() })
                if (chat.speak) DsChip("Speak", selected = true, onClick = { toggleSpeak() })
                if (ScreenAgent.running) DsChip("Stop", selected = false, onClick = { ScreenAgent.stop() })
            }
        }
        Row(
            Modifier.fillMaxWidth().padding(vertical = Ds.space.xs),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The keyboard Send action is not gated the way the button is, so send itself rejects
            // blank input and busy states.
            DsField(
                chat.input,
                { chat.input = it },
                Modifier.weight(1f),
                label = "Type a request",
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                keyboardActions = KeyboardActions(onSend = { send(chat.input) }),
            )
            // Enabled only with non-blank input and no request running.
            DsIconButton(onClick = { send(chat.input) }, contentDescription = "Send", enabled = !chat.busy && chat.input.isNotBlank(), filled = true, icon = DsIcons.send)
        }
    }

    // Wide layout: a fixed 200dp control column that scrolls independently, beside the
    // conversation.
    if (wide) {
        Row(modifier.fillMaxSize().imePadding(), horizontalArrangement = Arrangement.spacedBy(Ds.space.l)) {
            Column(
                Modifier.width(200.dp).fillMaxHeight().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
            ) {
                Text("Model", Modifier.padding(top = Ds.space.s), color = violet, style = Ds.type.label)
                DsChipFlow {
                    providers.forEach { (p, label) -> DsChip(label, selected = store.aiProvider == p, onClick = { store.changeAiProvider(p) }) }
                }
                Status(Modifier.padding(vertical = Ds.space.xs))
                Text("Tools", Modifier.padding(top = Ds.space.s), color = violet, style = Ds.type.label)
                DsSwitchRow("Control apps", chat.screenMode, { toggleScreen() })
                DsSwitchRow("Speak", chat.speak, { toggleSpeak() })
                if (canClear) DsButton("New chat", ::newChat, Modifier.fillMaxWidth(), style = DsButtonStyle.Tonal, icon = DsIcons.edit)
                if (ScreenAgent.running) DsButton("Stop", ScreenAgent::stop, Modifier.fillMaxWidth(), style = DsButtonStyle.Danger)
            }
            Column(Modifier.weight(1f).fillMaxHeight(), horizontalAlignment = Alignment.CenterHorizontally) {
                // Caps the conversation at 640dp and centers it in the remaining width.
                Column(Modifier.widthIn(max = 640.dp).fillMaxHeight()) {
                    if (onClose != null) {
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                            DsIconButton(onClick = onClose, contentDescription = "Close", icon = DsIcons.close)
                        }
                    }
                    MessageList(Modifier.weight(1f))
                    Composer()
                }
            }
        }
    } else {
        Column(modifier.fillMaxSize().imePadding()) {
            // Compact header: provider picker on the left, tools menu and optional close button
            // pushed right by the weighted spacer.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // provider picker: a labeled button that opens the choice list
                var menuOpen by remember { mutableStateOf(false) }
                Box {
                    DsButton(
                        current,
                        { menuOpen = true },
                        style = DsButtonStyle.Tonal,
                        description = "AI model: $current. Change",
                        icon = DsIcons.chevronDown,
                    )
                    // A check mark shows the currently stored provider; picking an item writes it
                    // through store.changeAiProvider.
                    DsMenuPopup(menuOpen, { menuOpen = false }, providers.map { (p, label) ->
                        DsMenuItem(label, { store.changeAiProvider(p) }, icon = if (store.aiProvider == p) DsIcons.check else null)
                    })
                }
                Spacer(Modifier.weight(1f))
                // buildList lets "New chat" appear only when canClear holds, mirroring the wide
                // layout's button.
                DsMenu(buildList {
                    add(DsMenuItem("Control apps" + if (chat.screenMode) " (on)" else "", { toggleScreen() }, icon = if (chat.screenMode) DsIcons.check else null))
                    add(DsMenuItem("Speak" + if (chat.speak) " (on)" else "", { toggleSpeak() }, icon = if (chat.speak) DsIcons.check else null))
                    if (canClear) add(DsMenuItem("New chat", { newChat() }, icon = DsIcons.edit))
                }, contentDescription = "Chat tools")
                if (onClose != null) DsIconButton(onClick = onClose, contentDescription = "Close", icon = DsIcons.close)
            }
            Status(Modifier.padding(bottom = Ds.space.xs))
            MessageList(Modifier.weight(1f))
            Composer()
        }
    }
}

/** Sends [raw] from the chat: screen mode hands it to ScreenAgent, otherwise Brain answers it. */
internal fun send(chat: ChatState, msgs: SnapshotStateList<ChatMsg>, ctx: Context, scope: CoroutineScope, list: List<AppInfo>, onOpenScreen: (String) -> Unit, raw: String) {
    // Surrounding whitespace is dropped, so "  " counts as empty and is ignored.
    val text = raw.trim()
    // A request is refused while another is busy; the screen-mode branch checks this too, although
    // it never sets busy itself.
    if (text.isEmpty() || chat.busy) return
    if (chat.screenMode) {
        chat.input = ""
        msgs += "user" to text
        // ScreenAgent.start is called synchronously, and its return value is appended as the
        // assistant's reply.
        msgs += "assistant" to ScreenAgent.start(ctx, text, AppRepo.cache)
    } else {
        // Clearing pending at the start removes Run buttons left over from the previous reply.
        chat.input = ""; msgs += "user" to text; chat.busy = true; chat.pending = emptyList()
        scope.launch {
            try {
                // Takes a sequence snapshot. If OnDevice handles a chat during this request,
                // chatSeq moves, for example from 5 to 6, and the mismatch below triggers the
                // feedback record.
                val done = OnDevice.chatSeq
                // The whole text must match, ignoring case: "Summarise messages" and "summarize my
                // notifications" match, but "summarize my notifications please" goes to
                // Brain.reply.
                val summarizeNotifications = Regex(
                    "^summari[sz]e (?:my )?(?:notifications|messages)$",
                    RegexOption.IGNORE_CASE,
                ).matches(text)
                // only the explicit summary request gives the model notification text
                val reply = if (summarizeNotifications) {
                    val notes = DirectTools.notificationsText(ctx)
                    // Only this path reads notification text and sends it to the model, wrapped in
                    // a fixed summarizing prompt.
                    Brain.ask(ctx, "Summarize these phone notifications in at most 4 short bullets and flag anything urgent or time sensitive:\n$notes")
                } else {
                    Brain.reply(ctx, text)
                }
                msgs += "assistant" to reply.text
                // OnDevice handled a chat during this request: keep its details for feedback
                if (OnDevice.chatSeq != done) {
                    // Uses lastIndex right after the reply is appended and before any action
                    // lines, so the feedback attaches to the reply text itself.
                    chat.fb[msgs.lastIndex] = FbInfo(
                        OnDevice.lastChatPrompt,
                        OnDevice.lastChatAnswer,
                        reply.actions.map { it.tool },
                        OnDevice.lastChatMode,
                    )
                }
                // Only the reply text is spoken; action lines that follow are not.
                if (chat.speak) Voice.say(ctx, reply.text)
                // Every action gets a ▶ line. The same confirm-or-ALWAYS_CONFIRM test then splits
                // them: with A (confirm false) and B (confirm true), A runs now with a ✓ line and
                // B waits in pending.
                reply.actions.forEach { a ->
                    msgs += "assistant" to ("▶ " + AgentActions.describe(a) + if (a.confirm || a.tool in AgentActions.ALWAYS_CONFIRM) "  (needs your OK)" else "")
                }
                val needsOk = reply.actions.filter { it.confirm || it.tool in AgentActions.ALWAYS_CONFIRM }
                reply.actions.filterNot { it.confirm || it.tool in AgentActions.ALWAYS_CONFIRM }.forEach { a ->
                    msgs += "assistant" to ("✓ " + AgentActions.runAny(ctx, a, list, onOpenScreen))
                }
                chat.pending = needsOk
            } catch (e: CancellationException) { throw e } catch (e: Exception) {
                msgs += "assistant" to "Failed: ${e.message}"
            } finally {
                // Runs on success, failure and cancellation, so busy is always cleared before the
                // release check.
                chat.busy = false
                // release the on-device model once no chat is open
                if (ModelUse.users == 0) OnDevice.release(ctx)
            }
        }
    }
}

/** Runs one pending action the user confirmed. */
internal fun runOne(chat: ChatState, scope: CoroutineScope, msgs: SnapshotStateList<ChatMsg>, ctx: Context, list: List<AppInfo>, onOpenScreen: (String) -> Unit, a: AgentAction) {
    // List minus removes the first element equal to the action, so its Run row disappears at once.
    chat.pending = chat.pending - a
    scope.launch {
        // confirmed = true tells runAny the user approved the action. runOne never sets busy, so
        // it can run while a Brain request is in flight.
        try { msgs += "assistant" to ("✓ " + AgentActions.runAny(ctx, a, list, onOpenScreen, confirmed = true)) }
        catch (e: CancellationException) { throw e } catch (e: Exception) { msgs += "assistant" to "Failed: ${e.message}" }
    }
}
