/*
 * Renders a fixed number in Violet, using body type merged with Kit.tabular, whose set attributes
 * override body's.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.Violet

@Composable
internal fun DsGalleryTabularNumber() {
    Text(
        text = "1,284",
        color = Violet,
        style = Ds.type.body.merge(Kit.tabular),
    )
}
