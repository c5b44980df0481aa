/*
 * Answers the suite tool calls by name, and every reply is a plain-text string. run blocks the
 * calling thread on the IO dispatcher and first tries to match suite_open against the installed
 * family apps. Otherwise it refreshes the catalogue, passing a minimum age of one minute, and
 * sends each remaining call through pick and the Suite engine. When pick cannot resolve an app,
 * its message becomes the reply.
 */
package `fun`.harshit.studylauncher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Tools that list, install, update, uninstall and open the suite's apps.
 * They drive the same Suite engine My apps uses.
 */
object SuiteTools {

    /**
     * These are the tool names this object handles, and each has a branch in run's when.
     */
    val NAMES = setOf(
        "suite_list", "suite_install", "suite_update",
        "suite_update_all", "suite_uninstall", "suite_open"
    )

    const val CATALOG =
        "suite_list(): the owner's apps (Keel Media, Books, News, Markets, " +
        "LeetCode companion, Keel Brain...) with installed version, latest " +
        "version and state; suite_install(id): downloads the app from " +
        "apps.suite.example, checks its checksum and installs it (silently " +
        "when Shizuku is ready); suite_update(id): updates one installed " +
        "app; suite_update_all(): updates every installed app that has a " +
        "newer build; suite_uninstall(id): asks Android to uninstall an app " +
        "(never this launcher, refused under the hard lock); suite_open(id): " +
        "opens an installed app (any app named fun.harshit.* signed with " +
        "the same key is found automatically, by package or name; " +
        "suite_list shows them too). Settings are config ids suiteApps " +
        "(comma separated app ids shown in My apps) and suiteAutoUpdate " +
        "(silent background updates, needs Shizuku); "

    /**
     * Returns the field's text only for a primitive with non-blank content, so arrays, objects,
     * JSON null, "" and "  " all give null.
     */
    private fun JsonObject.str(k: String): String? =
        (this[k] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }

    /** Resolve the target app from {id} or {name}, or return an error. */
    private fun pick(obj: JsonObject): Pair<SuiteApp?, String?> {
        // id takes priority over name, and a blank id falls through to name because str drops
        // blank values.
        val key = obj.str("id") ?: obj.str("name")
            ?: return null to "Give the app id (see suite_list)."
        // Exactly one side of the returned Pair is non-null, which is why the callers' err!!
        // holds.
        val app = Suite.find(key)
            ?: return null to "No app \"$key\" in My apps. Use suite_list."
        return app to null
    }

    fun run(name: String, a: JsonObject): String = runBlocking(Dispatchers.IO) {
        val app = Graph.app

        // suite_open first resolves by package or name against the installed
        // family apps, before the catalogue path is consulted.
        if (name == "suite_open") {
            val ask = a.str("id") ?: a.str("name")
            val fam = FamilyApps.find(ask)
                ?: FamilyApps.scan(app).first.firstOrNull {
                    it.pkg.equals(ask?.trim(), ignoreCase = true) ||
                        it.label.equals(ask?.trim(), ignoreCase = true)
                }
            // A family app that is found opens straight away, skipping the catalogue refresh and
            // pick.
            if (fam != null) return@runBlocking Suite.openPkg(app, fam.pkg, fam.label)
        }

        // Refresh the catalogue before acting.
        Suite.refresh(minAgeMs = 60_000)
        // An empty catalogue stops every tool except suite_list, and loadError is preferred as the
        // reply when it is set.
        if (Suite.catalog.isEmpty() && name != "suite_list")
            return@runBlocking Suite.loadError ?: "The app catalogue is empty."

        when (name) {
            "suite_list" -> Suite.describe(app)
            "suite_open" -> pick(a).let { (s, err) ->
                s?.let { Suite.open(app, it) } ?: err!!
            }
            "suite_install", "suite_update" -> {
                val (s, err) = pick(a)
                s ?: return@runBlocking err!!
                val row = Suite.rowFor(app, s)
                if (name == "suite_update" && !row.installed)
                    return@runBlocking "${s.name} is not installed. Use suite_install."
                // The install goes ahead only for an app that is not installed (and only for
                // suite_install) or an installed app in UPDATE state; any other installed state
                // gets the up-to-date reply.
                if (row.installed && row.state != SuiteState.UPDATE)
                    return@runBlocking "${s.name} is already up to date (${row.installedName})."
                Suite.install(s, silentOnly = false).message
            }
            "suite_uninstall" -> pick(a).let { (s, err) ->
                s?.let { Suite.uninstall(app, it) } ?: err!!
            }
            "suite_update_all" -> Suite.updateAll(app, interactive = true)
            else -> "Unknown suite tool."
        }
    }
}
