package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.Graph

/** Saves the city, shows the message that comes back, then refreshes the ambient data. */
suspend fun weatherRefresh(context: Context, city: MutableState<String>, weatherMsg: MutableState<String>) {
    // The message is shown before the refresh starts, so it appears even if refreshing is slow.
    weatherMsg.value = Graph.ambient.setCity(city.value)
    Graph.ambient.refresh(context)
}
