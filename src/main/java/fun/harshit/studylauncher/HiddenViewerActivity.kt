package `fun`.harshit.studylauncher

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Shows what is on the hidden screen, refreshed a few times a second, with Back, Home and Close. */
class HiddenViewerActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            var frame by remember { mutableStateOf<ImageBitmap?>(null) }
            var note by remember { mutableStateOf("") }
            LaunchedEffect(Unit) {
                while (true) {
                    HiddenScreen.frame()?.let { frame = it.asImageBitmap() }
                    delay(250)
                }
            }
            Column(Modifier.fillMaxSize().padding(8.dp)) {
                Row {
                    Button({ keys("BACK") { note = it } }) { Text("Back") }
                    Button({ keys("HOME") { note = it } }, Modifier.padding(start = 8.dp)) { Text("Home") }
                    Button({ HiddenScreen.closeAllAsync { note = it; finish() } }, Modifier.padding(start = 8.dp)) { Text("Close") }
                }
                if (note.isNotBlank()) Text(note)
                val f = frame
                if (HiddenScreen.displayId == null) Text("No hidden screen is open.")
                else if (f == null) Text("Nothing drawn yet.")
                else Image(f, "Hidden screen", Modifier.fillMaxWidth(), contentScale = ContentScale.Fit)
            }
        }
    }

    private fun keys(code: String, done: (String) -> Unit) {
        lifecycleScope.launch {
            val r = withContext(Dispatchers.IO) { ScreenAgent.loopHiddenCall("vd_key", "keycode" to code) }
            done(if (r.startsWith("ok")) "" else r.take(200))
        }
    }
}
