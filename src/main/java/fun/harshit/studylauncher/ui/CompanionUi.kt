package `fun`.harshit.studylauncher.ui

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.lazy.LazyListScope
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.textLo

/** The pet tab as one lazy list item. */
fun LazyListScope.companionItems() {
    item(key = "companion") { CompanionTab() }
}

/**
 * Loading placeholder: heading, status label and three shimmer lines. widthFractions holds one
 * entry for each of the three lines.
 */
private val lambda2: @Composable () -> Unit = {
    Text("Companion", fontWeight = FontWeight.SemiBold, style = Ds.type.heading)
    Text("Waking your cat…", modifier = Modifier.padding(top = Ds.space.s, bottom = Ds.space.s), color = textLo, style = Ds.type.label)
    DsShimmer(lines = 3, widths = listOf(0.6f, 1f, 0.8f))
}
