package `fun`.harshit.studylauncher

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import `fun`.harshit.studylauncher.ui.BlockedScreen

/** Shown by the focus guard over an app that may not be open now (the lock screen, [BlockedScreen]); leaving goes to the launcher. */
class BlockedActivity : ComponentActivity() {
    companion object {
        const val EXTRA_PKG = "pkg"
        const val EXTRA_WHY = "why"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pkg = intent.getStringExtra(EXTRA_PKG).orEmpty()
        setContent {
            BlockedScreen(pkg, { goHome() }, { openApp(pkg) }, { goSolve() })
        }
    }

    /** After an unlock: opens the app that was blocked. */
    private fun openApp(pkg: String) {
        packageManager.getLaunchIntentForPackage(pkg)?.let { Launch.go(this, it) }
        finish()
    }

    /** To today's problems on the launcher. */
    private fun goSolve() {
        openLauncher(this, "today")
        finish()
    }

    private fun goHome() {
        startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
            .setPackage(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        finish()
    }

    @Deprecated("Back leaves to the launcher, not to the blocked app.")
    override fun onBackPressed() {
        goHome()
    }
}
