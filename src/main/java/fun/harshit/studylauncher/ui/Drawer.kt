package `fun`.harshit.studylauncher.ui

import B.r_2
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.textLo

/**
 * The Suite, Recent and All headers share colour, style and top padding. Change all three together
 * so the drawer sections stay uniform.
 */
private val lambda1: @Composable r_2.() -> Unit = { Text("Suite", color = textLo, style = Ds.type.secondary, modifier = Modifier.padding(top = Ds.space.xs)) }
private val lambda2: @Composable r_2.() -> Unit = { Text("Recent", color = textLo, style = Ds.type.secondary, modifier = Modifier.padding(top = Ds.space.xs)) }
private val lambda3: @Composable r_2.() -> Unit = {
            Text("All", color = textLo, style = Ds.type.secondary, modifier = Modifier.padding(top = Ds.space.xs))
        }
