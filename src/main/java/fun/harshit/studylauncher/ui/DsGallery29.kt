package `fun`.harshit.studylauncher.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.Ds

// DS gallery section: a book glyph in the heading style.
@Composable
internal fun DsGalleryGlyph() {
    // Emoji glyph sized by the heading style rather than body text.
    Text("📚", style = Ds.type.heading)
}
