/*
 * Holds the assistant's settings in the private "jarvis" shared preferences. The fallback voices
 * read and write storage on each access, while language, trust and voice live in Compose state
 * that is read once and changed only through the put functions, which set the state first and then
 * store that same value.
 */
package `fun`.harshit.studylauncher.jarvis

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.edit
import `fun`.harshit.studylauncher.Graph

object JarvisPrefs {
    /**
     * Opened lazily, so Graph.app must be ready before any setting is first read.
     */
    private val sp by lazy { Graph.app.getSharedPreferences("jarvis", Context.MODE_PRIVATE) }

    /** Fallback TTS voice stored on this device; "" when unset. */
    var fallbackVoice: String
        get() = sp.getString("fallbackVoice", "") ?: ""
        set(v) = sp.edit { putString("fallbackVoice", v) }

    var fallbackVoiceHi: String
        get() = sp.getString("fallbackVoiceHi", "") ?: ""
        set(v) = sp.edit { putString("fallbackVoiceHi", v) }

    /** Language preference, normalized by Lang.normalizePref before it is stored. */
    var language by mutableStateOf(Lang.normalizePref(sp.getString("language", "auto")))
        private set
    fun putLanguage(v: String) { language = Lang.normalizePref(v); sp.edit { putString("language", language) } }

    /** Trust level, stored under its key. */
    var trust by mutableStateOf(Trust.fromKey(sp.getString("trust", "standard")))
        private set
    fun putTrust(t: Trust) { trust = t; sp.edit { putString("trust", t.key) } }

    var voice by mutableStateOf(sp.getString("voice", "") ?: "")
        private set
    /**
     * The trimmed value is what gets stored, so state and storage agree.
     */
    fun putVoice(v: String) { voice = v.trim(); sp.edit { putString("voice", voice) } }
}
