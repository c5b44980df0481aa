package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.IntSize
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsTextField
import `fun`.harshit.core.ds.DsTopBar
import `fun`.harshit.studylauncher.HiddenScreen
import `fun`.harshit.studylauncher.ScreenAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.math.min

/**
 * The hidden-screen viewer: what is on the hidden screen, refreshed a few times a second, with the
 * chip row, Back, Home, Enter and Close, a line to type into it, and (in take-over) taps passed on.
 */
@Composable
fun HiddenViewerScreen(onClose: () -> Unit) {
  val scope = rememberCoroutineScope()
  // One input at a time reaches the hidden screen.
  val busy = remember { Mutex() }
  val takeOver = remember { mutableStateOf(false) }
  val showFps = remember { mutableStateOf(false) }
  val note = remember { mutableStateOf("") }
  val closing = remember { mutableStateOf(false) }
  val typed = remember { mutableStateOf("") }
  val warn = remember { mutableStateOf<String?>(null) }
  val frame = remember { mutableStateOf<ImageBitmap?>(null) }
  val fps = remember { mutableIntStateOf(0) }
  LaunchedEffect(Unit) {
    var n = 0
    var since = System.currentTimeMillis()
    while (true) {
      HiddenScreen.frame()?.let { frame.value = it.asImageBitmap(); n++ }
      val now = System.currentTimeMillis()
      if (now - since >= 1000) { fps.intValue = (n * 1000 / (now - since)).toInt(); n = 0; since = now }
      delay(250)
    }
  }
  val id = HiddenScreen.displayId
  Column(Modifier.fillMaxSize().padding(Ds.space.s)) {
    DsTopBar("Hidden screen", onBack = onClose)
    DsChipFlow { HiddenViewerChips(id, takeOver, showFps, warn.value, note, closing) }
    if (id != null) {
      DsChipFlow(Modifier.padding(top = Ds.space.xs)) {
        DsButton("Back", { sendKey(scope, busy, note, "BACK") }, style = DsButtonStyle.Tonal)
        DsButton("Home", { sendKey(scope, busy, note, "HOME") }, style = DsButtonStyle.Tonal)
        DsButton("Enter", { sendKey(scope, busy, note, "ENTER") }, style = DsButtonStyle.Tonal)
        DsButton("Close", { closeHiddenScreen(takeOver, note) }, style = DsButtonStyle.Ghost)
      }
      DsTextField(typed.value, { typed.value = it }, Modifier.fillMaxWidth(), label = "Type on the hidden screen", singleLine = true)
      DsButton("Send", { sendTypedText(typed, scope, busy, note) }, style = DsButtonStyle.Tonal, enabled = typed.value.isNotEmpty())
    }
    if (note.value.isNotBlank()) CardNote(note.value)
    if (showFps.value) Text("${fps.intValue} fps", style = Ds.type.label)
    val f = frame.value
    if (id == null) Text("No hidden screen is open.")
    else if (f == null) Text("Nothing drawn yet.")
    else Image(
      f, "Hidden screen",
      Modifier.weight(1f).fillMaxWidth().pointerInput(takeOver.value, f.width, f.height) {
        if (takeOver.value) detectTapGestures { o ->
          val (x, y) = toFrame(o, size, f)
          scope.launch {
            val m = busy.withLock { withContext(Dispatchers.IO) { ScreenAgent.loopHiddenCall("vd_tap", "x" to x, "y" to y) } }
            if (m.startsWith("ok")) warn.value = null else handleTakeOverError(takeOver, warn, m)
          }
        }
      },
      contentScale = ContentScale.Fit,
    )
  }
}

/** Presses [code] on the hidden screen; the reply becomes the note. */
private fun sendKey(scope: CoroutineScope, busy: Mutex, note: MutableState<String>, code: String) {
  scope.launch {
    busy.withLock { sendNote(withContext(Dispatchers.IO) { ScreenAgent.loopHiddenCall("vd_key", "keycode" to code) }, note) }
  }
}

/** Types [typed] into the focused field of the hidden screen. */
private fun sendTypedText(typed: MutableState<String>, scope: CoroutineScope, busy: Mutex, note: MutableState<String>) {
  val text = typed.value
  scope.launch {
    busy.withLock { sendNote(withContext(Dispatchers.IO) { ScreenAgent.loopHiddenCall("vd_text", "text" to text) }, note) }
  }
}

/** A tap that did not reach the hidden screen ends take-over and shows why. */
private fun handleTakeOverError(takeOver: MutableState<Boolean>, warn: MutableState<String?>, m: String) {
  takeOver.value = false
  warn.value = m.take(200)
}

private fun closeHiddenScreen(takeOver: MutableState<Boolean>, note: MutableState<String>) {
  takeOver.value = false
  HiddenScreen.closeAllAsync { m -> note.value = m }
}

/** Where [o], a point on the fitted image of [box] size, falls on the hidden screen's frame [f]. */
private fun toFrame(o: Offset, box: IntSize, f: ImageBitmap): Pair<Int, Int> {
  val s = min(box.width.toFloat() / f.width, box.height.toFloat() / f.height)
  val left = (box.width - f.width * s) / 2
  val top = (box.height - f.height * s) / 2
  return ((o.x - left) / s).toInt().coerceIn(0, f.width - 1) to ((o.y - top) / s).toInt().coerceIn(0, f.height - 1)
}
