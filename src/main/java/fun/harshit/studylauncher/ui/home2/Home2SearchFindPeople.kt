package `fun`.harshit.studylauncher.ui.home2

import android.content.Context
import kotlinx.coroutines.CoroutineScope

// background lookup of people matching the query
internal class Home2SearchFindPeople(private val ctx: Context, private val q: String) {
    /**
     * Returns the lookup result untyped; callers must cast it.
     */
    suspend operator fun invoke(scope: CoroutineScope): Any? = findPeople(ctx, q)
}
