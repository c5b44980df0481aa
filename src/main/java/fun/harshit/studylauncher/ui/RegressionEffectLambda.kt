package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.bad
import `fun`.harshit.core.ds.ok
import kotlinx.serialization.json.JsonObject

/** One badge per regression effect: name and multiplier, "ok" colour at or above 1x, "bad" below. */
internal class RegressionEffectLambda(private val inten: JsonObject) {

    @Composable
    operator fun invoke() {
        val effects = ja(inten, "effects")
        for (e in effects) {
            // A missing multiplier counts as 1.0, which is neutral and so takes the "ok" colour.
            val mult = jd(e, "mult") ?: 1.0
            DsBadge(
                null,
                "${js(e, "name")}: ${fnum(mult, 2)}x",
                if (mult >= 1.0) ok else bad,
            )
        }
    }
}
