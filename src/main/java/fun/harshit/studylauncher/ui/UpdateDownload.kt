/*
 * Downloads and installs an update while writing progress into status. Status first reads
 * "Downloading...". It then becomes "Installing..." on success, or the exception's message (or
 * "Failed") on error.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.UpdateInfo
import `fun`.harshit.studylauncher.Updater
import java.util.concurrent.CancellationException

internal suspend fun updateDownload(
    updater: Updater,
    info: UpdateInfo,
    status: MutableState<String>,
) {
    status.value = "Downloading...";
    var str: String
    try {
        updater.downloadAndInstall(info);
        str = "Installing...";
    } catch (e: Exception) {
        // Rethrowing cancellation lets the coroutine end as cancelled, and status keeps its
        // downloading text.
        if (e is CancellationException) {
            throw e;
        } else {
            str = e.message ?: "Failed";
        }
    }
    status.value = str;
}
