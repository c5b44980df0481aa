package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class ContactItemContent(private val items: List<ContactHit>, private val ctx: Context) {
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        val hit = items[index]; val name = hit.name
        // The action is rebuilt only when scope, ctx or hit changes, with hit compared by equals.
        val action = remember(scope, ctx, hit) { SearchContactAction(scope, ctx, hit) }
        Row2("👤", name, null, action)
    }
}
