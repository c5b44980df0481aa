/*
 * Lists an app's release history, one entry per release with its version, an optional date and its
 * notes. The latest release always comes last.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.SuiteApp
import `fun`.harshit.studylauncher.SuiteRelease

@Composable
private fun SuiteCardReleaseHistory(latest: SuiteRelease, app: SuiteApp) = Column(verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
    // Other releases from the history followed by the latest one, at most four entries.
    (app.history.filter { it.versionCode != latest.versionCode }.take(3) + listOf(latest)).forEach { rel ->
        Column {
            Text(
                rel.version + if (rel.publishedAt.isBlank()) "" else "  ·  ${rel.publishedAt.take(10)}",
                style = Ds.type.label.merge(Kit.tabular),
            )
            Text(
                if (rel.notes.isBlank()) "No notes." else rel.notes,
                style = Ds.type.secondary, color = textLo,
            )
        }
    }
}
