/*
 * Posts an empty JSON body to the connect-link endpoint and opens the returned url. Problems are
 * reported through status. busy is cleared at the end after a success or a handled error.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.core.suite.ApiException
import `fun`.harshit.studylauncher.data.str
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.json.buildJsonObject

/**
 * Connect Google. The server hands back a sign-in link and we open it.
 *
 * Errors come back as [ApiException]; we show the error's message, except a 404/501 which means the
 * server side isn't ready yet, so we say that instead. Cancellation is passed on.
 *
 * @param ctx used to open the sign-in link.
 * @param status receives a note when no link comes back or sign-in can't start.
 * @param busy spin/disable flag; cleared once the attempt finishes (not on cancellation).
 */
suspend fun googleConnect(ctx: Context, status: MutableState<String>, busy: MutableState<Boolean>) {
    try {
        val r = Graph.api.post("/actions/google/connect-link", buildJsonObject { })
        val url = r.str("url")
        if (url != null) openUrl(ctx, url) else status.value = "The server didn't give a sign-in link."
    } catch (e: Exception) {
        // Rethrown before anything else, so a cancelled coroutine is not shown as an error. This
        // also skips the busy reset at the end, which leaves busy as it was.
        if (e is CancellationException) throw e
        val code = (e as? ApiException)?.code
        // Only an ApiException carries a code. A 404 or 501 maps to the not-ready note; any other
        // failure shows its message, or the fallback when the message is null.
        status.value = if (code == 404 || code == 501) {
            "The server side isn't ready yet."
        } else {
            e.message ?: "Couldn't start sign-in."
        }
    }
    busy.value = false
}
