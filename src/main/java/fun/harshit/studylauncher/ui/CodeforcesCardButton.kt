package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle

/** The Codeforces card's header action: forgets the shown handle so another can be typed in. */
internal class CodeforcesCardButton(
    private val handle: MutableState<String>,
    private val info: MutableState<Triple<Int, Int, String>?>,
    private val hist: MutableState<List<Triple<Int, Int, String>>>,
) {
    @Composable
    operator fun invoke() {
        DsButton("Change", { clearHandle(handle, info, hist) }, style = DsButtonStyle.Ghost)
    }

    companion object {
        fun clearHandle(
            handle: MutableState<String>,
            info: MutableState<Triple<Int, Int, String>?>,
            hist: MutableState<List<Triple<Int, Int, String>>>,
        ) {
            handle.value = ""
            info.value = null
            hist.value = emptyList()
        }
    }
}
