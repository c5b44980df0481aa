/*
 * Holds one section's id, title, optional summary, open flag, extra id set and a composable body
 * that runs in a column.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal class Sec(val id: String, val title: String, val summary: String = "", val open: Boolean = false, val ids: Set<String> = emptySet(), val body: @Composable ColumnScope.() -> Unit)
