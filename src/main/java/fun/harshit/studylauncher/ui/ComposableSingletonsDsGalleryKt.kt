/*
 * Holds thirty composable lambda instances, each built once by composableLambdaInstance when this
 * object is first accessed and then reused for the life of the process. Callers read a lambda_N
 * field instead of creating a new lambda, so composition receives the same instance every time.
 * Each field pairs an integer key and a tracked flag of false with one
 * ComposableSingletonsDsGalleryKt block object. The field number does not follow the block number,
 * so look up the right-hand object before assuming what a lambda_N draws.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsDsGalleryKt {
    /**
     * Arguments are, in order, the key, the tracked flag and the block; every field here passes
     * false for tracked and has its own key.
     */
    internal val lambda_1 = composableLambdaInstance(337009344, false, ComposableSingletonsDsGalleryKt1)
    /**
     * Example of the numbering gap: lambda_2 wraps ComposableSingletonsDsGalleryKt12, not Kt2.
     */
    internal val lambda_2 = composableLambdaInstance(1556534903, false, ComposableSingletonsDsGalleryKt12)
    internal val lambda_3 = composableLambdaInstance(-808201544, false, ComposableSingletonsDsGalleryKt23)
    internal val lambda_4 = composableLambdaInstance(1122029305, false, ComposableSingletonsDsGalleryKt25)
    internal val lambda_5 = composableLambdaInstance(-1017915603, false, ComposableSingletonsDsGalleryKt26)
    internal val lambda_6 = composableLambdaInstance(-1242707142, false, ComposableSingletonsDsGalleryKt27)
    internal val lambda_7 = composableLambdaInstance(-1593609761, false, ComposableSingletonsDsGalleryKt28)
    internal val lambda_8 = composableLambdaInstance(-932891529, false, ComposableSingletonsDsGalleryKt29)
    internal val lambda_9 = composableLambdaInstance(-1435226655, false, ComposableSingletonsDsGalleryKt30)
    /**
     * lambda_10 is the field that wraps ComposableSingletonsDsGalleryKt2.
     */
    internal val lambda_10 = composableLambdaInstance(-374084202, false, ComposableSingletonsDsGalleryKt2)
    internal val lambda_11 = composableLambdaInstance(1556146647, false, ComposableSingletonsDsGalleryKt3)
    internal val lambda_12 = composableLambdaInstance(2001694970, false, ComposableSingletonsDsGalleryKt4)
    internal val lambda_13 = composableLambdaInstance(1369110114, false, ComposableSingletonsDsGalleryKt5)
    internal val lambda_14 = composableLambdaInstance(-808589800, false, ComposableSingletonsDsGalleryKt6)
    internal val lambda_15 = composableLambdaInstance(-1243095398, false, ComposableSingletonsDsGalleryKt7)
    internal val lambda_16 = composableLambdaInstance(770738430, false, ComposableSingletonsDsGalleryKt8)
    internal val lambda_17 = composableLambdaInstance(1990263989, false, ComposableSingletonsDsGalleryKt9)
    internal val lambda_18 = composableLambdaInstance(-374472458, false, ComposableSingletonsDsGalleryKt10)
    internal val lambda_19 = composableLambdaInstance(1555758391, false, ComposableSingletonsDsGalleryKt11)
    internal val lambda_20 = composableLambdaInstance(-462786906, false, ComposableSingletonsDsGalleryKt13)
    internal val lambda_21 = composableLambdaInstance(-28184266, false, ComposableSingletonsDsGalleryKt14)
    internal val lambda_22 = composableLambdaInstance(2036993456, false, ComposableSingletonsDsGalleryKt15)
    internal val lambda_23 = composableLambdaInstance(-1159880675, false, ComposableSingletonsDsGalleryKt16)
    internal val lambda_24 = composableLambdaInstance(-362090736, false, ComposableSingletonsDsGalleryKt17)
    internal val lambda_25 = composableLambdaInstance(59644884, false, ComposableSingletonsDsGalleryKt18)
    internal val lambda_26 = composableLambdaInstance(242900454, false, ComposableSingletonsDsGalleryKt19)
    internal val lambda_27 = composableLambdaInstance(1989875733, false, ComposableSingletonsDsGalleryKt20)
    internal val lambda_28 = composableLambdaInstance(-1859543240, false, ComposableSingletonsDsGalleryKt21)
    internal val lambda_29 = composableLambdaInstance(-1977383465, false, ComposableSingletonsDsGalleryKt22)
    /**
     * Across all thirty fields, each block object from Kt1 through Kt30 is used exactly once;
     * lambda_30 takes Kt24.
     */
    internal val lambda_30 = composableLambdaInstance(-374860714, false, ComposableSingletonsDsGalleryKt24)
}
