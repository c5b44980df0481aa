/*
 * Renders each entry of the latest reports as a row with a title, a metadata caption and an
 * optional snippet, then ends with a fixed note about how reports are sampled. Rows that carry a
 * link become pressable and open it through the passed UriHandler by way of openLink.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.style.TextOverflow
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.textDim
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import kotlinx.serialization.json.JsonElement

@Suppress("FunctionName")
@Composable
internal fun ColumnScope.ReportsCardLambda(rp: JsonElement, uri: UriHandler) {
  for (item in ja(rp, "latest")) {
    val url = js(item, "url")
    // Every row gets full width and the minimum touch height, whether or not it later becomes
    // clickable.
    var reportClick = Modifier.fillMaxWidth(1.0f).heightIn(min = Ds.size.minTouch)
    // Only reports with a link are clickable.
    if (url != null) {
      reportClick = reportClick.dsPressable(
        onClick = { openLink(uri, url) },
        shape = Ds.shape.small,
        label = "Open report",
      )
    }
    Column(
      modifier = reportClick.padding(vertical = Ds.space.xs),
      verticalArrangement = Arrangement.spacedBy(Ds.space.hair),
    ) {
      // A missing title still renders as an empty Text, so the row keeps its layout.
      val title = js(item, "title") ?: ""
      Text(
        title,
        color = textHi,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = Ds.type.body,
      )
      // Blank outcomes and the literal "unknown" are dropped, so the caption never shows "outcome:
      // unknown".
      val outcome = js(item, "outcome")
        .let { if (it.isNullOrBlank() || it == "unknown") null else it }
      val company = js(item, "company")
      // listOfNotNull drops missing parts and the filter drops empty ones, so only round "onsite"
      // and source "forum" give "onsite · forum". If every part is absent the caption is an empty
      // Text.
      val meta = listOfNotNull(
        company?.let { companyLabel(it) },
        js(item, "round"),
        js(item, "date"),
        js(item, "source"),
        outcome?.let { "outcome: $it" },
      ).filter { it.isNotEmpty() }.joinToString(" · ")
      Text(meta, color = textLo, style = Ds.type.caption)
      // A blank snippet counts as absent. A shown snippet always gets a trailing ellipsis, on top
      // of the overflow ellipsis after two lines.
      val snippet = js(item, "snippet")?.takeIf { it.isNotBlank() }
      if (snippet != null) {
        Text(
          snippet + "…",
          color = textDim,
          overflow = TextOverflow.Ellipsis,
          maxLines = 2,
          style = Ds.type.caption,
        )
      }
    }
  }
  Note(
    "Reports skew to recent months because collection started recently, so a rise or fall in how many there are says little about interviews."
  )
}

private fun openLink(ctx: UriHandler, url: String) {
  ctx.openUri(url)
}
