package `fun`.harshit.core.ds

import android.net.Uri

/**
 * The host-owned side of template Theme Sync. Implement this over the host process' data path,
 * then call [ThemeSync.install] once at startup.
 */
interface ThemeSource {
    /** The host persistence store, used for the last-known-good document. */
    val store: ThemeStore

    /**
     * Poll-current source: return a caller-defined revision paired with the newest accepted
     * document. Null means "nothing accepted yet", not an error.
     */
    fun read(): Pair<String, String>?

    /** Optional push-current source for hosts that expose a ContentObserver surface. */
    val observeUri: Uri? get() = null
}
