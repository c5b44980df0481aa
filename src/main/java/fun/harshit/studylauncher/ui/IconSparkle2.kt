/*
 * Draws DsIcons.sparkle through DsIcon with null as its second argument, same as IconSparkle.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons

@Composable
fun IconSparkle2() { DsIcon(DsIcons.sparkle, null) }
