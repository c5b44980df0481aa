package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.data.PDisc

/** Tapping a discovered field hands it to onX while asX is set (and clears asX);
 * otherwise it goes to onField. */
@Composable
private fun DetectSectionFieldChips(
    disc: PDisc,
    onX: (String) -> Unit,
    onField: (String) -> Unit,
    asX: MutableState<Boolean>,
) {
    for (f in disc.fields) {
        DsChip(
            f, false, {
                // asX is one-shot. It is cleared after a single tap, so the next field goes to
                // onField.
                if (asX.value) { onX(f); asX.value = false } else onField(f)
            }
        )
    }
}
