package `fun`.harshit.studylauncher.jarvis

/**
 * Music coexistence policy: which audio focus Jarvis may take.
 */
object MusicPolicy {
    /**
     * NONE takes no focus; MAY_DUCK lowers other audio rather than stopping it.
     */
    enum class Focus { NONE, MAY_DUCK }

    /**
     * Focus Jarvis takes while we're STT-listening or speaking: only `MAY_DUCK`, so the music
     * is lowered, not stopped.
     */
    fun focusForSpeaking(): Focus = Focus.MAY_DUCK
}
