package `fun`.harshit.studylauncher

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.data.str
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URLEncoder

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

    private suspend fun fetch(city: String): String? = withContext(Dispatchers.IO) {
        runCatching {
            Graph.api.get("/actions/weather?city=" + URLEncoder.encode(city, "UTF-8")).str("summary")
        }.getOrNull()
    }
}
