package `fun`.harshit.studylauncher.data

import android.content.SharedPreferences

/**
 * One-time provider migration:
 *
 *  - A new install (no stored key) gets [SERVER].
 *  - A stored provider of 1 or 2 is moved to [SERVER] once; the migration flag
 *    prevents it re-firing.
 *  - Otherwise the stored provider stays.
 */
object AiProviderMigration {
    /** Provider id the migration moves to. */
    const val SERVER = 4

    /**
     * Pure decision. Given the stored provider (null = never set, i.e. new install) and
     * whether this migration already ran, return (provider-to-store, flag-after).
     */
    fun decide(stored: Int?, alreadyMigrated: Boolean): Pair<Int, Boolean> {
        val p = (stored ?: SERVER).coerceIn(1, 4)
        val isDirectCloudKey = p == 1 || p == 2
        return if (!alreadyMigrated && isDirectCloudKey) {
            SERVER to true
        } else {
            // The flag is always returned as true, so the move to SERVER happens at most once. For
            // example, (2, false) gives (4, true), (2, true) gives (2, true), and (null, false)
            // gives (4, true).
            p to true // new install, another provider, or already migrated
        }
    }

    /**
     * Reads the stored provider and the flag, writes the decided values unless the
     * migration already ran and the stored provider is unchanged, and returns the
     * provider to use.
     */
    fun migrate(sp: SharedPreferences): Int {
        val stored = if (sp.contains("aiProvider")) sp.getInt("aiProvider", SERVER) else null
        val already = sp.getBoolean("aiMigratedToServer", false)
        val (p, flag) = decide(stored, already)
        // The write is skipped only when the migration already ran and p equals the stored value,
        // for example stored 3 after migration.
        if (!already || stored == null || stored != p) {
            sp.edit().putInt("aiProvider", p).putBoolean("aiMigratedToServer", flag).apply()
        }
        return p
    }
}
