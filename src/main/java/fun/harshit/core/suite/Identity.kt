package `fun`.harshit.core.suite

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri

// The cross-app identity contract. An app resolves its shared identity here (own token first,
// else a token provider's grant, else a suite provider's identity) and writes the result into its
// OWN store.
class Identity(
    context: Context,
    private val store: SuiteStore = SuiteStore(context),
) {
    private val app = context.applicationContext

    /** Where the current credential came from — "own" or a source package. Derived, not stored. */
    var source: String? = if (store.get(K_TOKEN).isNullOrBlank()) null else "own"
        private set

    /** This app's current integration API token, or null if unset. */
    val token: String? get() = store.get(K_TOKEN)?.takeIf { it.isNotBlank() }

    /** The stored device id, or null if none was saved. */
    val deviceId: String?
        get() = store.get(K_DEVICE)

    /** Remove this app's borrowed token — "disconnect": the next resolve will start over. */
    fun clear() {
        // Only the token is cleared. The deviceId stays stored.
        store.put(K_TOKEN, null); source = null
    }

    /**
     * Ensure the app has a token: keep its own store if present; otherwise query each provider and
     * **import** it into this app's store — the `<pkg>.token` providers first, else the suite's
     * `<pkg>.suite` identity (which may carry deviceId). Returns whether a token is available after
     * the attempt.
     */
    fun resolve(force: Boolean = false): Boolean {
        // With force, the stored token is ignored and every provider is queried again.
        if (!force && token != null) return true
        for (pkg in TOKEN_PROVIDERS) {
            if (importFrom(Uri.parse("content://$pkg.token/token"), pkg)) return true
        }
        for (pkg in SUITE_PROVIDERS) {
            if (importFrom(Uri.parse("content://$pkg.suite/identity"), pkg)) return true
        }
        // Reached only when no provider yielded a token, so a token stored before a forced resolve
        // still counts.
        return token != null
    }

    /**
     * Query [uri]'s single row — columns `deviceId` and `token` where present — and persist what
     * came back. True iff a token was imported. A missing provider/row (denied, uninstalled) returns false.
     */
    private fun importFrom(uri: Uri, pkg: String): Boolean {
        val authority = uri.authority ?: return false
        // Packages whose authority resolves elsewhere or whose signature differs are never
        // queried.
        if (!isSuiteProvider(authority, pkg)) return false
        var deviceId: String? = null
        var token: String? = null
        // Query errors such as a SecurityException are swallowed. Both values stay null and the
        // import returns false.
        runCatching {
            app.contentResolver.query(uri, null, null, null, null)?.use { c ->
                if (c.moveToFirst()) {
                    // A missing column has index -1 and is read as null.
                    deviceId = c.getColumnIndex("deviceId").takeIf { it >= 0 }?.let(c::getString)
                    token = c.getColumnIndex("token").takeIf { it >= 0 }?.let(c::getString)
                }
            }
        }
        // A blank token imports nothing, not even the deviceId. set() marks the source "own", and
        // the assignment after it replaces that with pkg.
        val t = token?.takeIf { it.isNotBlank() } ?: return false
        set(t, deviceId); source = pkg
        return true
    }

    /** True iff [authority] is served by [pkg] and [pkg] is signed with this app's certificate. */
    private fun isSuiteProvider(authority: String, pkg: String): Boolean = runCatching {
        val pm = app.packageManager
        // An authority that no installed provider serves yields false.
        val info = pm.resolveContentProvider(authority, 0) ?: return false
        info.packageName == pkg && pm.checkSignatures(app.packageName, pkg) == PackageManager.SIGNATURE_MATCH
    }.getOrDefault(false)

    /** Save a token and optional deviceId into this app's store. */
    fun set(token: String, deviceId: String? = null) {
        // The token is stored trimmed. A null deviceId keeps any earlier one.
        store.put(K_TOKEN, token.trim())
        if (deviceId != null) store.put(K_DEVICE, deviceId)
        source = "own"
    }

    companion object {
        // Suite network: the first one that yields a token wins.
        val SUITE_PROVIDERS = listOf(
            "com.example.studymedia",
            "com.example.studybooks",
            "com.example.studynews",
            "com.example.studymarkets",
        )
        // Token providers, queried before the suite providers.
        val TOKEN_PROVIDERS = listOf("com.example.leetcodecompanion", "com.example.leetcodecompanion.debug")

        /** Permission required to import the token from a provider. */
        const val PERMISSION = "com.example.permission.SHARE_TOKEN"

        private const val K_TOKEN = "token"
        private const val K_DEVICE = "deviceId"
    }
}
