package `fun`.harshit.studylauncher.ui.home2

import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.arr
import kotlinx.coroutines.CoroutineScope
import java.net.URLEncoder

// fetches up to 5 problems matching the query and returns the response's "items" array
internal class Home2SearchLoadItems(private val q: String) {
    suspend operator fun invoke(scope: CoroutineScope): Any? {
        // The query is form-encoded as UTF-8, so "a & b" is sent as "a+%26+b".
        val j = Graph.api.get("/actions/problems/search?limit=5&q=" + URLEncoder.encode(q, "UTF-8"))
        return j.arr("items")
    }
}
