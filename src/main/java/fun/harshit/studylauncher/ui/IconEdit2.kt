/*
 * Draws DsIcons.edit through DsIcon with null as its second argument, same as IconEdit.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons

@Composable
fun IconEdit2() { DsIcon(DsIcons.edit, null) }
