package `fun`.harshit.studylauncher

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import `fun`.harshit.studylauncher.ui.AppTheme
import `fun`.harshit.studylauncher.ui.HiddenViewerScreen

/** Shows what is on the hidden screen (HiddenViewerScreen); its back arrow closes the viewer. */
class HiddenViewerActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                HiddenViewerScreen { finish() }
            }
        }
    }
}
