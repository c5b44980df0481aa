/*
 * Holds the one-time Look migration as a pure function: it reads no storage, and the caller must
 * persist whatever the returned Result asks for.
 */
package `fun`.harshit.studylauncher.ui

/**
 * Decides whether the persisted [Look] id should be migrated to [DEFAULT_ID].
 *
 * Rules, in order:
 *  - Once [flagSet] is true the migration has already run. Nothing is written and the flag is
 *    left alone.
 *  - If a Look other than "violet" is stored, it is kept and only the flag is set.
 *  - Otherwise (null [storedLook], or stored = "violet") [DEFAULT_ID] is written and the flag
 *    is set.
 */
object LookDefault {
    const val DEFAULT_ID = "clarity-dark"
    const val FLAG = "clarity_default_applied"

    /**
     * A null writeId means keep the stored id; setFlag false means leave the flag as it is.
     */
    class Result(val writeId: String?, val setFlag: Boolean)

    fun migrate(storedLook: String?, flagSet: Boolean): Result {
        if (flagSet) return Result(null, false)
        return if (storedLook != null && storedLook != "violet") {
            Result(null, true)
        } else {
            Result(DEFAULT_ID, true)
        }
    }
}
