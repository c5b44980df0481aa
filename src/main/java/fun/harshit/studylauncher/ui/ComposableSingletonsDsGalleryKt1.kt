/*
 * Renders a colour reference for the design system: one labelled row per foreground colour,
 * followed by a strip of surface swatches. Each foreground row pairs a small swatch and its name
 * with the result of contrast(color, Ink), so the same dark surface is the reference for every
 * figure. The surface strip splits its width evenly between four colours. Nothing here holds
 * state, so the output depends only on the Ds tokens and colour values.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Amber
import `fun`.harshit.core.ds.Bad
import `fun`.harshit.core.ds.CardBg
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.Info
import `fun`.harshit.core.ds.Ink
import `fun`.harshit.core.ds.InkRaised
import `fun`.harshit.core.ds.Line
import `fun`.harshit.core.ds.Ok
import `fun`.harshit.core.ds.TextDim
import `fun`.harshit.core.ds.TextHi
import `fun`.harshit.core.ds.TextLo
import `fun`.harshit.core.ds.Violet
import androidx.compose.material3.Text

/**
 * Holds one composable lambda, created once with the object and reused by every caller that places
 * it inside a Column.
 */
@Suppress("ktlint:standard:function-naming", "detekt:FunctionNaming")
public object DsGalleryColors {
  /**
   * Runs in ColumnScope, so the foreground rows and the surface strip stack vertically in the
   * caller's Column.
   */
  public val content: @Composable ColumnScope.() -> Unit = {
    // Foreground colours, each with its contrast ratio against Ink
    listOf(
      "TextHi" to TextHi,
      "TextLo" to TextLo,
      "TextDim" to TextDim,
      "Violet" to Violet,
      "Ok / Up" to Ok,
      "Amber / Warn" to Amber,
      "Bad / Down / Live" to Bad,
      "Info" to Info,
    ).forEach { (name, color) ->
      Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = Ds.size.minTouch),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // The swatch is a square of side Ds.space.xl, rounded with the small shape, and filled
        // with the colour under test.
        Box(Modifier.size(Ds.space.xl).background(color, Ds.shape.small))
        // Weight 1f gives the name all width left over after the swatch and spacing, which pushes
        // the ratio text to the row's end.
        Text(name, Modifier.weight(1f), style = Ds.type.body)
        // The ratio is recomputed on every recomposition and shown with one decimal place, so a
        // value of 4.5 reads "4.5 : 1 on Ink".
        Text(
          String.format("%.1f : 1 on Ink", contrast(color, Ink)),
          color = TextLo,
          style = Ds.type.secondary.merge(Kit.tabular),
        )
      }
    }
    // Surface colours as swatches side by side
    Row(
      modifier = Modifier.padding(top = Ds.space.s),
      horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
    ) {
      // All four entries get weight 1f in the Row, so each swatch column takes a quarter of the
      // width left after spacing.
      listOf(
        "Ink" to Ink,
        "InkRaised" to InkRaised,
        "CardBg" to CardBg,
        "Line" to Line,
      ).forEach { (name, color) ->
        Column(Modifier.weight(1f)) {
          // Each swatch fills its column's width and is Ds.size.minTouch tall, matching the height
          // floor of the foreground rows above.
          Box(
            Modifier
              .fillMaxWidth()
              .height(Ds.size.minTouch)
              .background(color, Ds.shape.small)
              .height(IntrinsicSize.Min),
          )
          // The name sits under its swatch in caption style.
          Text(name, color = TextLo, style = Ds.type.caption)
        }
      }
    }
  }
}
