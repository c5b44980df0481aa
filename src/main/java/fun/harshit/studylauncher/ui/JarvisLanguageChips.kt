/*
 * Shows one chip each for "auto", "en" and "hi", marks selected whichever code equals
 * JarvisPrefs.language, and saves a tapped chip's code through JarvisPrefs.putLanguage.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.jarvis.JarvisPrefs

@Composable
fun JarvisLanguageChips() {
    listOf("auto" to "Auto", "en" to "English only", "hi" to "हिन्दी only").forEach { (code, label) ->
        val selected = JarvisPrefs.language == code
        // remember keyed on code keeps one click lambda per chip across recompositions.
        DsChip(label, selected, remember(code) { { JarvisPrefs.putLanguage(code) } })
    }
}
