/*
 * Draws DsIcons.clock through DsIcon, passing null as its second argument.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons

@Composable
fun IconClock() { DsIcon(DsIcons.clock, null) }
