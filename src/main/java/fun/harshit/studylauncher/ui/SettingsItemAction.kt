package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.lazy.LazyItemScope

/** Tap on a settings search row: opens the system settings screen named by [key], then closes the search. */
internal class SettingsItemAction(
    private val scope: LazyItemScope,
    private val onClose: () -> Unit,
    private val ctx: Context,
    private val key: String,
) : () -> Unit {
    override fun invoke() {
        // NEW_TASK lets this start from a non-Activity context; an action nothing answers is ignored.
        runCatching { ctx.startActivity(Intent(key).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        onClose()
    }
}
