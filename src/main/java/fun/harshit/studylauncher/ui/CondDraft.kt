/*
 * Holds the editable fields of one condition as Compose snapshot state, so any composable that
 * reads a field recomposes when that field is set. Typed amounts such as value, bars and lookback
 * stay strings as entered, and line and line2 start at 0 and 1.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

internal class CondDraft(type: String = "price") {
    var type by mutableStateOf(type)
    var op by mutableStateOf("crosses_above"); var value by mutableStateOf("")
    var ind by mutableStateOf("rsi"); var params by mutableStateOf<List<String>>(emptyList()); var line by mutableIntStateOf(0)
    var ind2 by mutableStateOf("ema"); var params2 by mutableStateOf<List<String>>(emptyList()); var line2 by mutableIntStateOf(1)
    var sameInd by mutableStateOf(true)
    var dir by mutableStateOf("above")
    var bars by mutableStateOf("12")
    var kind by mutableStateOf("bearish")
    var lookback by mutableStateOf("30")
}
