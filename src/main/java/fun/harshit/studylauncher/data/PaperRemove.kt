/*
 * Deletes a strategy on the tracker server with a bearer token, failing before any request when no
 * token is saved.
 */
package `fun`.harshit.studylauncher.data

import `fun`.harshit.core.suite.ApiException
import `fun`.harshit.studylauncher.Graph
import okhttp3.Request

internal fun Paper.remove(id: String) {
    // A missing token stops here with a message telling the user to add one in Settings.
    val tok = Graph.store.token ?: throw ApiException("Add your tracker token in Settings.")
    val req = Request.Builder().url("https://tracker.example/actions/paper/strategies/${enc(id)}")
        .header("Authorization", "Bearer $tok").delete().build()
    // use closes the response. Any status outside 2xx becomes an ApiException carrying that code.
    Paper.http.newCall(req).execute().use { r ->
        if (!r.isSuccessful) throw ApiException("Server error ${r.code}", r.code)
    }
}
