package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.DisposableEffectResult
import t1.m0_2

private class ReaderWindowRestoreSettings(
    private val controller: m0_2,
    private val ps: Boolean,
    private val pn: Boolean,
) : DisposableEffectResult {
    /**
     * ps and pn are fixed at construction; later changes are not picked up.
     */
    override fun dispose() {
        controller.b(ps)
        controller.a(pn)
    }
}
