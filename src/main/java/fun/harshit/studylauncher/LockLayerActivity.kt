/*
 * Presents a Compose lock layer with two callbacks. The first simply closes the activity. The
 * second asks the system to dismiss the keyguard and, only when that succeeds, opens the problem
 * for the given slug and then closes. The activity also finishes whenever it stops for any reason
 * other than a configuration change, so it never lingers in the background.
 */
package `fun`.harshit.studylauncher

import android.app.KeyguardManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import `fun`.harshit.studylauncher.ui.AppTheme
import `fun`.harshit.studylauncher.ui.LockLayerScreen
import `fun`.harshit.studylauncher.ui.openProblem
import setup.ActivitySetup

/** Shows the lock layer screen; once the keyguard is dismissed, the chosen problem is opened. */
class LockLayerActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivitySetup.prepare(this)
        ActivitySetup.configure(this)
        enableEdgeToEdge()

        setContent {
            AppTheme {
                LockLayerScreen(
                    { finish() },
                    { slug: String ->
                        getSystemService(KeyguardManager::class.java)
                            .requestDismissKeyguard(
                                this,
                                object : KeyguardManager.KeyguardDismissCallback() {
                                    // Only success is handled, so if the user cancels or dismissal
                                    // fails, nothing happens and the lock layer stays shown.
                                    override fun onDismissSucceeded() {
                                        openProblem(this@LockLayerActivity, slug)
                                        finish()
                                    }
                                },
                            )
                    },
                )
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // A rotation or other configuration change recreates the activity, and finishing here
        // would throw away the lock layer instead.
        if (!isChangingConfigurations) {
            finish()
        }
    }
}
