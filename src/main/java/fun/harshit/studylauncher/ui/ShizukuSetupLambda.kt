/*
 * Renders a fixed label and then four numbered setup notes as column content, in the order the
 * user has to follow them.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.CardNote

/**
 * Each note carries its number inside its own string, so reordering or adding a note means
 * renumbering the text by hand.
 */
internal val ShizukuSetupLambda: @Composable ColumnScope.() -> Unit = {
    Text("Setup, once", style = Ds .type.label)
    CardNote("1. Install Shizuku from github.com/RikkaApps/Shizuku/releases (or Play Store).")
    CardNote("2. Settings > About phone > Software information: tap Build number 7 times. Then Settings > Developer options > turn on Wireless debugging (be on Wi-Fi).")
    CardNote("3. In the Shizuku app tap 'Start via Wireless debugging', pair with the pairing code, then Start.")
    CardNote("4. Come back here and tap Allow Shizuku access. After a reboot, open Shizuku and start it again.")
}
