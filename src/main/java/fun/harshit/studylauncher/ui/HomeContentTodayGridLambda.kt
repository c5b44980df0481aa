/*
 * Lays out the given card keys in two equal-width columns inside a lazy list item and draws each
 * one through todayCard. For example, keys a, b, c, d, e put a, c, e on the left and b, d on the
 * right, so with an odd count the left column has one card more.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds

internal class HomeContentTodayGridLambda(
  private val more: List<String>,
  private val todayCard: @Composable ((String) -> Unit),
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    val modifier = Modifier.fillMaxWidth()
    // Two columns: even-indexed items on the left, odd-indexed on the right
    val columns = listOf(
      more.filterIndexed { i, _ -> i % 2 == 0 },
      more.filterIndexed { i, _ -> i % 2 == 1 },
    )
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
      columns.forEach { column ->
        Column(
          modifier = Modifier.weight(1f),
          verticalArrangement = Arrangement.spacedBy(Ds.space.s)
        ) {
          // Each column stacks its own cards, so cards of different heights do not line up in rows
          // across the two sides.
          column.forEach { k -> todayCard(k) }
        }
      }
    }
  }
}
