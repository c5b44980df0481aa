package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.violet

/**
 * A null contentDescription leaves this icon out of accessibility announcements.
 */
private val lambda1: @Composable () -> Unit = { DsIcon(DsIcons.add, null, tint = violet) }
private val lambda2: @Composable () -> Unit = { DsIcon(DsIcons.check, contentDescription = "Current", tint = violet) }
