/*
 * Draws either an error panel or a loading placeholder as one lazy-list entry, choosing only by
 * whether state.error is set, since state.loading is not read here. The error panel's retry action
 * calls state.refresh(true), and the placeholder is three skeleton cards standing in for real
 * content.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsCard
import `fun`.harshit.core.ds.DsError
import `fun`.harshit.core.ds.DsSkeletonBlock
import `fun`.harshit.core.ds.DsSkeletonText

internal class ErrorOrLoadingItem(private val state: IntelState) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: LazyItemScope) {
        if (state.error != null) {
            DsError(state.error!!, onRetry = { state.refresh(true) })
            // Returning here keeps the skeleton cards from drawing under the error panel.
            return
        }
        Column(verticalArrangement = Arrangement.spacedBy(Ds.space.m), horizontalAlignment = Alignment.Start) {
            // Each of the three cards holds a title bar at half width, a 14 dp block and a line at
            // 65% width.
            repeat(3) {
                DsCard {
                    Column(verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                        DsSkeletonText(width = .5f, height = 20.sp, modifier = Modifier.padding(horizontal = Ds.space.xs))
                        DsSkeletonBlock(height = 14.dp)
                        DsSkeletonText(width = .65f)
                    }
                }
            }
        }
    }
}
