/*
 * Switches between experience and mock-interview modes by storing "exp" or "mock" in the shared
 * mode state. Each chip is selected only when mode holds its own constant, so any other value
 * leaves both unselected. Taps on the chip already selected rewrite the same value.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.DsChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Suppress("FunctionNaming", "LongParameterList")
@Composable
internal fun ModeChips(
    mode: MutableState<String>,
) {
    val experiences = mode.value == MODE_EXPERIENCES
    DsChip(
        EXPERIENCES_LABEL,
        experiences,
        remember(mode) {
            { selectExpMode(mode) }
        },
    )
    val mock = mode.value == MODE_MOCK
    DsChip(
        MOCK_LABEL,
        mock,
        remember(mode) {
            { selectMockMode(mode) }
        },
    )
}

private fun selectExpMode(mode: MutableState<String>) {
    mode.value = MODE_EXPERIENCES
}

private fun selectMockMode(mode: MutableState<String>) {
    mode.value = MODE_MOCK
}

private const val MODE_EXPERIENCES = "exp"
private const val MODE_MOCK = "mock"
private const val EXPERIENCES_LABEL = "Company experiences"
private const val MOCK_LABEL = "Mock interviews"
