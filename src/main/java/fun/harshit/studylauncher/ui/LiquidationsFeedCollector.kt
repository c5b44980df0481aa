package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.Markets
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

/**
 * Parses liquidation frames into [buf] (newest first, at most 12 rows) and publishes a copy to
 * [rows] at most every 700 ms.
 */
internal class LiquidationsFeedCollector(
  private val buf: ArrayList<Markets.Liq>,
  private val shownAt: Ref.LongRef,
  private val rows: MutableState<List<Markets.Liq>>
) :
  FlowCollector<Pair<String?, String>> {
  override suspend fun emit(frame: Pair<String?, String>) {
    val (_, data) = frame
    Markets.parseLiq(data)?.let { liq ->
      buf.add(0, liq)
      // Drops the oldest rows so that at most 12 remain.
      while (buf.size > 12) {
        buf.removeAt(buf.size - 1)
      }
      val now = System.currentTimeMillis()
      // Frames inside the 700 ms window only update buf. The last frame of a burst waits for a
      // later frame before it is shown.
      if (now - shownAt.element > 700) {
        // Publishes a copy, so later changes to buf do not reach the state.
        rows.value = buf.toList()
        shownAt.element = now
      }
    }
  }
}
