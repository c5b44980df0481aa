/*
 * Shows the My apps entry as a fixed note and a full-width tonal button below it. The button's
 * label carries the pending update count, and a tap hands the "myapps" key to openLauncher.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.studylauncher.openLauncher

/** Body of the My apps entry: a note and a button that opens My apps. */
@Composable
internal fun MyAppsEntry(count: Int, context: Context) {
    Note(
        "Your whole family of apps in one place: install, update, open or uninstall them, with " +
            "Update all in one tap. Keel also checks for updates in the background."
    )
    // The count appears only when it is above zero. For example, 3 gives "Open My apps (3
    // updates)", while 0 or a negative value gives the plain label.
    DsButton(
        if (count > 0) "Open My apps ($count updates)" else "Open My apps",
        { openLauncher(context, "myapps") },
        Modifier.fillMaxWidth().padding(top = Ds.space.s),
        DsButtonStyle.Tonal,
    )
}
