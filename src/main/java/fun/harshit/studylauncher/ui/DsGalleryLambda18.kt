/*
 * Shows the glass card styling: an outer dsGlass column holds a card header, a caption in
 * secondary text and a nested card drawn with the strong glass variant.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.dsGlass
import `fun`.harshit.core.ds.textLo

@Composable
private fun DsGalleryLambda18() {
    // Padding comes after dsGlass, so the glass covers the whole card and the content sits
    // Ds.space.L inside it.
    Column(
        Modifier.fillMaxWidth()
            .dsGlass(Ds.shape.large)
            .padding(Ds.space.L),
        horizontalAlignment = Alignment.Start,
    ) {
        CardHeader(
            title = "Card header",
            subtitle = "icon, note and trailing slot",
            icon = DsIcons.Calendar,
            trailing = {},
        )
        Text(
            "dsGlass: CardBg at the Glass setting (floor 60 percent), " +
                "violet gradient hairline.",
            style = Ds.type.secondary,
            color = textLo,
        )
        // The first padding leaves a gap above the nested card, outside its glass. The second pads
        // its text inside the glass.
        Column(
            Modifier.fillMaxWidth()
                .padding(top = Ds.space.S)
                .dsGlass(Ds.shape.medium, strong = true)
                .padding(Ds.space.M),
            verticalArrangement = Arrangement.Top,
        ) {
            Text("Nested card (strong = true)", style = Ds.type.body)
        }
    }
}
