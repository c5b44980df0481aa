/*
 * Library row that opens the system file picker for book files the user already has. The picker is
 * only launched here; the chosen files come back through whatever callback the launcher was
 * registered with.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.DsGroupRow
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import androidx.activity.result.ActivityResultLauncher

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember

// LibraryPane row that opens the file picker for local book files.
class PickerRowContent(
    private val picker: ActivityResultLauncher<Array<String>>,
) : @Composable (Composer, Int) -> Unit {
    @Composable
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        DsGroupRow(
            title = "Add your own books",
            subtitle = "PDF, EPUB, TXT, HTML or CBZ files",
            leading = { DsIcon(DsIcons.folder, null) },
            chevron = true,
            onClick = remember(picker) {
                {
                    // The array is the set of MIME types the picker will accept. The generic zip
                    // and octet-stream entries let CBZ and other files be chosen when they are
                    // reported with no specific type. The surrounding remember(picker) keeps the
                    // same click lambda until the launcher changes.
                    picker.launch(
                        arrayOf(
                            "application/pdf",
                            "application/epub+zip",
                            "text/plain",
                            "text/html",
                            "application/zip",
                            "application/x-cbz",
                            "application/octet-stream",
                        )

                    )

                }

            }
        )
    }
}
