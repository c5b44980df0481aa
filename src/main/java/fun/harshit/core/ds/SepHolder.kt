package `fun`.harshit.core.ds

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

/** Boundary positions and insets, with an observable [tick] to signal updates. */
internal class SepHolder {
    var ys: FloatArray = FloatArray(0)
    var insets: FloatArray = FloatArray(0)
    /**
     * The arrays are not observed, so bump tick after replacing them to make readers recompose.
     */
    var tick by mutableIntStateOf(0)
}
