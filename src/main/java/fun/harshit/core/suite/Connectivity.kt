/*
 * Publishes whether the default network offers internet as a StateFlow, starting optimistic at
 * true. start seeds it from the active network, then a default-network callback keeps it current.
 */
package `fun`.harshit.core.suite

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object Connectivity {
  private val _online = MutableStateFlow(true)
  val online: StateFlow<Boolean> = _online.asStateFlow()

  private var started = false

  @Synchronized
  fun start(context: Context) {
    // Later calls return at once, so at most one callback is registered.
    if (started) return
    started = true
    runCatching {
      val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
      // No active network or no capabilities reads as offline.
      _online.value = cm.getNetworkCapabilities(cm.activeNetwork)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
      cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
        // Availability alone sets true; a following capabilities change can lower it.
        override fun onAvailable(network: Network) { _online.value = true }
        override fun onLost(network: Network) { _online.value = false }
        override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
          _online.value = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
      })
    }.onFailure { _online.value = true } // fail open: treat as online
  }
}
