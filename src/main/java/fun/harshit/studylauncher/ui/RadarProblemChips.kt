/*
 * Shows up to six of a post's problems as chips, ticking solved ones.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsChip

// One chip per linked problem (first six); a tick marks solved ones.
@Composable
fun RadarProblemChips(
    post: RadarPost,
    onProblem: (String) -> Unit,
) {
    // Each click lambda is remembered per onProblem and problem and passes only the slug.
    post.problems.take(6).forEach { p ->
        DsChip(
            (if (p.solved) "✓ " else "") + p.title,
            false,
            remember(onProblem, p) { { onProblem(p.slug) } },
        )
    }
}
