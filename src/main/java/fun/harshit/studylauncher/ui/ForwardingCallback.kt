/*
 * Packs four captured values and a kind number into one two-argument function. invoke picks a
 * handler by kind, casts the captures and both arguments to the types that handler takes, and
 * returns its result. The captures must match the kind they were built with, or a cast throws
 * ClassCastException.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.data.Store

internal class ForwardingCallback(
    val first: kotlin.Any?,
    val second: kotlin.Any?,
    val third: kotlin.Any?,
    val fourth: W.o1,
    val kind: Int
) : (kotlin.Any?, kotlin.Any?) -> kotlin.Any? {
    /**
     * Builds the gesture kind (3) and stores the float state given last as second; the else branch
     * passes it last again, so playerGestureOverlay gets the order this constructor was given.
     */
    constructor(player: YtPlayerCtl, third: W.o1, fourth: W.o1, second: MutableFloatState) :
        this(player, second, third, fourth, 3)

    override fun invoke(arg0: kotlin.Any?, arg1: kotlin.Any?): kotlin.Any? =
        when (kind) {
            // Kind 0 takes a pan argument and a Float delta and forwards them with the three chart
            // captures to onPanDelta.
            0 -> {
                val arg0Pair = arg0 as A0.A_2
                val arg1Pair = arg1 as kotlin.Float
                val secondPair = second as kotlin.jvm.internal.D_2
                val thirdPair = third as W.o1
                val fourthPair = fourth
                `MarketsKt$CandleChart$6$1`.onPanDelta(first as A0.G_2, secondPair, thirdPair, fourthPair, arg0Pair, arg1Pair)
            }
            // Kinds 1 and 2 both take a String first; kind 1 takes a second String, and kind 2
            // takes a List.
            1 -> {
                val arg0Import = arg0 as kotlin.String
                val arg1Import = arg1 as kotlin.String
                val secondImport = second as MutableState<*>
                val thirdImport = third as MutableIntState
                val fourthImport = fourth as MutableState<*>
                onImportPreview(first as Store, secondImport, thirdImport, fourthImport, arg0Import, arg1Import)
            }
            2 -> {
                val arg0Build = arg0 as kotlin.String
                val arg1Build = arg1 as kotlin.collections.List<*>
                val secondBuild = second as MutableState<*>
                val thirdBuild = third as DsSnack
                val fourthBuild = fourth as MutableState<*>
                runTrackSearch(first as n5.c_2, secondBuild, thirdBuild, fourthBuild, arg0Build, arg1Build)
            }
            else -> {
                val arg0Gesture = arg0 as kotlin.Float
                val arg1Gesture = arg1 as kotlin.Float
                val secondGesture = second as MutableFloatState
                val thirdGesture = third as W.o1
                val fourthGesture = fourth
                playerGestureOverlay(first as YtPlayerCtl, thirdGesture, fourthGesture, secondGesture, arg0Gesture, arg1Gesture)
            }
        }
}
