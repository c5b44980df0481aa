package `fun`.harshit.studylauncher

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.data.str
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Ambient data shown around the home screen: the weather for the city set in the store. */
class Ambient {
    /** Short weather text such as "24° Light Rain"; empty when off or unknown. */
    var weather by mutableStateOf("")
        private set

    /** Saves [city] (blank turns the weather off) and returns a message for the user. */
    suspend fun setCity(city: String): String {
        val c = city.trim()
        Graph.store.setWeatherPlace(c, null, null)
        if (c.isEmpty()) {
            weather = ""
            return "Weather off."
        }
        val w = fetch(c)
        return if (w.isNullOrBlank()) "Couldn't get the weather for $c." else { weather = w; "Weather set for $c." }
    }

    /** Reloads the weather for the saved city. */
    suspend fun refresh(ctx: Context) {
        val c = Graph.store.weatherCity
        if (c.isBlank()) { weather = ""; return }
        fetch(c)?.let { weather = it }
    }

    /** Today's weather for [city] from the server's weather tool (as [InfoTools] asks it); null on failure. */
    private suspend fun fetch(city: String): String? = withContext(Dispatchers.IO) {
        runCatching {
            val r = Graph.api.post("/actions/agent/tool", buildJsonObject {
                put("tool", "weather")
                put("args", buildJsonObject { put("city", city); put("when", "today") })
            })
            r.str("result") ?: r.str("text")
        }.getOrNull()?.trim()?.takeIf { it.isNotEmpty() }
    }
}
