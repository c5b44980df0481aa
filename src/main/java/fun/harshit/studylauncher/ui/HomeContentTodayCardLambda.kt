package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.bad
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.StudyState

internal class HomeContentTodayCardLambda(
  private val study: StudyState,
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(scope: ColumnScope) {
    // The offline notice appears only when data is loaded and stale. Otherwise study.error is
    // shown.
    val s = if (study.loaded && study.stale) "Offline - showing saved data" else study.error
    // Color depends only on stale, independent of loaded.
    val color = if (study.stale) amber else bad
    val type = Ds.type
    Text(s, color = color, style = type.label)
    Text("Tap to retry", color = textLo, style = type.secondary)
  }
}
