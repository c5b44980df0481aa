/*
 * Shows a local attachment full screen, with a title, the file body filling the remaining height,
 * and a row of Close, Share and Save buttons. The caller passes in a MutableState flag. Close only
 * sets it to false, so the screen closes only if the caller watches that flag. Share and Save call
 * companion helpers that hand the file to AttachmentFiles. Save also shows the returned location
 * in a short toast.
 */
package `fun`.harshit.studylauncher.jarvis

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.ink

// Full-screen view of a local attachment with close, share and save actions.
class FileCardContent(

    private val attachment: Attachment,

    private val activity: JarvisActivity,

    private val local: AttachmentFiles.Local,

    private val context: Context,

    private val full: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(ink)
                .padding(Ds.space.l),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = AttachmentRender.title(attachment),
                modifier = Modifier.padding(bottom = Ds.space.s),
                style = Ds.type.heading,
            )
            // weight(1f) gives the body all the height left after the title and button row, so the
            // buttons stay pinned at the bottom however large the content is.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopCenter,
            ) {
                FileBody(activity, local, true)
            }
            Row(
                modifier = Modifier.padding(top = Ds.space.s),
                horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This only flips the shared flag, and the enclosing screen decides what to show
                // once it is false.
                DsButton("Close", { full.value = false })
                DsButton("Share", { shareAttachment(context, local) }, style = DsButtonStyle.Tonal)
                DsButton("Save", { saveAttachmentToDownloads(context, local) }, style = DsButtonStyle.Tonal)
            }
        }
    }

    companion object {
        fun shareAttachment(context: Context, local: AttachmentFiles.Local) {
            AttachmentFiles.share(context, local)
        }

        fun saveAttachmentToDownloads(context: Context, local: AttachmentFiles.Local) {
            val savedAt = AttachmentFiles.saveToDownloads(context, local)
            // The string returned by saveToDownloads is shown exactly as returned, with no
            // formatting.
            Toast.makeText(context, savedAt, Toast.LENGTH_SHORT).show()
        }
    }
}
