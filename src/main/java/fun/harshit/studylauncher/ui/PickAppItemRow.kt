package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.studylauncher.data.AppInfo
import kotlin.jvm.internal.Lambda

/**
 * Row content for each app in the picker list. It shows the app's name and calls onPick on click.
 */
class PickAppItemRow(
    private val `$items`: List<Any?>,
    private val `$onPick`: Function1<AppInfo, Unit>,
) : Lambda<Unit>(4), Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any {
        invoke(
            p1 as LazyItemScope,
            (p2 as Number).toInt(),
            p3 as Composer,
            (p4 as Number).toInt(),
        )
        return Unit
    }

    fun invoke(`$this$items`: LazyItemScope, index: Int, `$composer`: Composer, `$changed`: Int) {
        var `$dirty` = `$changed`
        // If bits 6 are clear, the caller did not say whether the item scope changed. It is
        // compared now, recording 4 for changed or 2 for same.
        if ((`$changed` and 6) == 0) {
            `$dirty` = `$dirty` or (if (`$composer`.changed(`$this$items`)) 4 else 2)
        }
        // The same check for index in bits 48: 32 means changed, 16 means same.
        if ((`$changed` and 48) == 0) {
            `$dirty` = `$dirty` or (if (`$composer`.changed(index)) 32 else 16)
        }
        // 147 masks bits 1, 2, 16 and 128. A result of 146 means scope and index are unchanged (2
        // and 16), bit 128 is set and bit 1 is clear, so the row may be skipped.
        if ((`$dirty` and 147) == 146) {
            if (`$composer`.skipping) {
                `$composer`.skipToGroupEnd()
                return
            }
        }

        // Throws ClassCastException if the item at this index is not an AppInfo.
        val a = `$items`[index] as AppInfo
        `$composer`.startReplaceableGroup(1581600335)
        val label = shownName(a)
        val modifier = `$this$items`.animateItem(Modifier)
        `$composer`.startReplaceableGroup(-1611546792)
        // The click lambda is rebuilt when onPick changes or a different AppInfo instance sits at
        // this index.
        val invalid = `$composer`.changed(`$onPick`) or `$composer`.changedInstance(a)
        var onClickValue = `$composer`.rememberedValue()
        if (invalid || onClickValue == Composer.Empty) {
            onClickValue = PickAppRowLambda(`$onPick`, a)
            `$composer`.updateRememberedValue(onClickValue)
        }
        @Suppress("UNCHECKED_CAST")
        val onClick = onClickValue as Function0<Unit>
        `$composer`.endReplaceableGroup()
        DsListRow(label, modifier, null, null, null, onClick, false, false, `$composer`, 0, 220)
        `$composer`.endReplaceableGroup()
    }
}
