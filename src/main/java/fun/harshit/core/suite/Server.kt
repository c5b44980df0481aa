package `fun`.harshit.core.suite

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Where the app's own server lives: the one setting. [Api] and every other host of that server
 * (tracker, relay, updates, apps, downloads, books, media, hub) are derived from [baseUrl]. Tests
 * point the app at a stand-in with the system property `suite.baseUrl` or by setting [baseUrl].
 */
object Server {
    @Volatile var baseUrl: String = System.getProperty("suite.baseUrl") ?: Api.BASE_URL

    /** [path] (starting with "/") on the server. */
    fun url(path: String): String = baseUrl.trimEnd('/') + path

    /** True when [url] points at the server (same scheme, host and port). */
    fun owns(url: okhttp3.HttpUrl?): Boolean {
        val base = baseUrl.toHttpUrlOrNull() ?: return false
        return url != null && url.scheme == base.scheme && url.host == base.host && url.port == base.port
    }
}
