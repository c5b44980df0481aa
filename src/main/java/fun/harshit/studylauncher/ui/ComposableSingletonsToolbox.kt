/*
 * Holds thirteen list-item lambdas, each drawing one card with no arguments inside a
 * LazyItemScope. Kotlin initializes an object's fields once, on first access, so every later read
 * of a field returns the same wrapped lambda. Callers therefore get a stable instance on each
 * composition rather than building a new lambda each time. The fields are independent: none reads
 * another, and no call order among them is needed.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Shared composable lambdas for the Toolbox list, one per card.
 */
object ComposableSingletonsToolbox {
    /**
     * Each field passes its body to composableLambdaInstance with a fixed integer key and false as
     * the second argument. It then casts the result to the declared extension-function type, so
     * callers can invoke it as an ordinary item-scope lambda.
     */
    internal var lambda_1: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(-348040664, false, @Composable fun LazyItemScope.() {
            TipCard()
        }) as @Composable LazyItemScope.() -> Unit
    /**
     * The keys are all different across the thirteen fields. A new card field would follow the
     * same pattern, with its own key, its own composable body and the same cast.
     */
    internal var lambda_2: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(1985503775, false, @Composable fun LazyItemScope.() {
            FlashcardCard()
        }) as @Composable LazyItemScope.() -> Unit
    internal var lambda_3: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(-455117984, false, @Composable fun LazyItemScope.() {
            CodeContestsCard()
        }) as @Composable LazyItemScope.() -> Unit
    internal var lambda_4: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(1399227553, false, @Composable fun LazyItemScope.() {
            CodeforcesCard()
        }) as @Composable LazyItemScope.() -> Unit
    internal var lambda_5: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(-1041394206, false, @Composable fun LazyItemScope.() {
            GitHubCard()
        }) as @Composable LazyItemScope.() -> Unit
    internal var lambda_6: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(812951331, false, @Composable fun LazyItemScope.() {
            DevToolsCard()
        }) as @Composable LazyItemScope.() -> Unit
    internal var lambda_7: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(-1627670428, false, @Composable fun LazyItemScope.() {
            CheatSheetCard()
        }) as @Composable LazyItemScope.() -> Unit
    internal var lambda_8: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(226675109, false, @Composable fun LazyItemScope.() {
            ScratchpadCard()
        }) as @Composable LazyItemScope.() -> Unit
    internal var lambda_9: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(2081020646, false, @Composable fun LazyItemScope.() {
            ReadLaterCard()
        }) as @Composable LazyItemScope.() -> Unit
    internal var lambda_10: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(-359601113, false, @Composable fun LazyItemScope.() {
            SipCard()
        }) as @Composable LazyItemScope.() -> Unit
    internal var lambda_11: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(-1925953055, false, @Composable fun LazyItemScope.() {
            WorldClockCard()
        }) as @Composable LazyItemScope.() -> Unit
    internal var lambda_12: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(-71607518, false, @Composable fun LazyItemScope.() {
            DeviceHealthCard()
        }) as @Composable LazyItemScope.() -> Unit
    internal var lambda_13: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(1782738019, false, @Composable fun LazyItemScope.() {
            // Because every field is a var, assigning a new lambda to one changes what all later
            // reads of that field return. Earlier reads keep the instance they already got.
            BreatheCard()
        }) as @Composable LazyItemScope.() -> Unit
}
