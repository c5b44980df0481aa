package `fun`.harshit.studylauncher.jarvis

/** Loads and saves the [Trust] level. */
interface TrustApi {
  /**
   * load may yield null; no default level is applied here. save tells whether the save went through.
   */
  suspend fun load(): Trust?

  suspend fun save(t: Trust): Boolean
}
