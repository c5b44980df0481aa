/*
 * Turns a contact hit at an index into a row with a person glyph, the contact's name and an action
 * that views the contact's URI.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class ContactItemContent(private val items: List<ContactHit>, private val ctx: Context) {
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        val hit = items[index]; val name = hit.name
        // Remembered per scope, context and hit, so recomposition reuses one action object instead
        // of building a new one each time.
        val action = remember(scope, ctx, hit) { SearchContactAction(scope, ctx, hit) }
        Row2("👤", name, null, action)
    }
}

/** Opens the contact's card; unlike the other search rows it does not close the search. */
private class SearchContactAction(
    @Suppress("unused") private val scope: LazyItemScope,
    private val ctx: Context,
    private val hit: ContactHit,
) : () -> Unit {
    override fun invoke() {
        // NEW_TASK lets a context that is not an Activity start the viewer, and runCatching
        // swallows any failure, such as no app handling the URI.
        runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, hit.uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    }
}
