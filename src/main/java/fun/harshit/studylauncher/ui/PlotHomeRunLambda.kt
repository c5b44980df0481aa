/*
 * Adapts a three-argument function to render one entry of run. It unboxes an index, a Composer and
 * an int flags value, and it may return early without rendering. Otherwise it passes run[index].a
 * and the composer to renderPanel.
 */
package `fun`.harshit.studylauncher.ui

import W.Composer
import W.ComposerImpl

class PlotHomeRunLambda(
    private val renderPanel: (Any?, Any?, Any?) -> Any?,
    private val run: List<K4.G_2>,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(
        p0: Any?,
        p1: Any?,
        p2: Any?,
    ): Any? {
        this.invoke(
            (p0 as Number).toInt(),
            p1 as Composer,
            (p2 as Number).toInt(),
        )
        return Unit
    }

    fun invoke(
        runEntry: Int,
        composer: Composer,
        i: Int,
    ) {
        var i: Int = i
        // When the flag bits under mask 6 are unset, they are filled with 4 or 2, depending on the
        // composer's check of runEntry.
        if ((i and 6) == 0) {
            i = (if ((composer as ComposerImpl).e(runEntry)) 4 else 2) or i
        }
        // Nothing changed since the last composition: skip this group
        if ((i and 19) == 18) {
            val impl = composer as ComposerImpl
            if (impl.D()) {
                impl.T()
                return
            }
        }
        renderPanel.invoke(run[runEntry].a, composer, 48)
    }
}
