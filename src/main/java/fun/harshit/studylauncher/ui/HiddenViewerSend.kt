package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState

// Shows the reply as a note: cleared when it starts with "ok", otherwise cut to 200 characters.
internal suspend fun sendNote(m: String, note: MutableState<String>) {
  // Either way the earlier note is replaced, so only the latest reply shows.
  note.value =
    if (m.startsWith("ok")) "" else m.take(200)
}
