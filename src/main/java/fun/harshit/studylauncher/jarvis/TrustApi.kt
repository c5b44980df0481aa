package `fun`.harshit.studylauncher.jarvis

/** Loads and saves the [Trust] level. */
interface TrustApi {
  /**
   * Either call may yield null; no default level is applied here.
   */
  suspend fun load(): Trust?

  suspend fun save(t: Trust): Trust?
}
