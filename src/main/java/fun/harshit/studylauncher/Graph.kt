/*
 * Holds the app-wide Application, Store, Api and repositories, filled once by init; reading any
 * lateinit field before init throws.
 */
package `fun`.harshit.studylauncher

import android.annotation.SuppressLint
import android.app.Application
import android.util.Log
import `fun`.harshit.core.suite.Api
import `fun`.harshit.studylauncher.data.FeedRepo
import `fun`.harshit.studylauncher.data.InsightsRepo
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.StudyRepo
import java.io.File

/** Process-wide singletons. */
@SuppressLint("StaticFieldLeak")
object Graph {
    lateinit var app: Application
    lateinit var store: Store
    lateinit var api: Api
    lateinit var study: StudyRepo
    lateinit var feed: FeedRepo
    lateinit var insights: InsightsRepo
    val ambient = Ambient()

    fun init(app: Application) {
        // store doubles as the init flag, so repeated calls keep the first instances.
        if (::store.isInitialized) return
        this.app = app
        SyncRows.frozenEpoch = { SmsCallsPrefs.keyEpoch }
        store = Store(app)
        // Passes a lambda over store.token rather than its value, so the lambda returns whatever
        // token the store holds at call time.
        api = Api({ store.token }, File(app.cacheDir, "api").apply { mkdirs() })
        study = StudyRepo(api)
        feed = FeedRepo(api)
        insights = InsightsRepo(api, study)
        // Warn when an owner-only pref key is missing from the backup skip list.
        val missingRules = store.backupGaps(Config.ownerOnlyPrefKeys())
        if (missingRules.isNotEmpty()) Log.e(
            "Graph", "owner-only keys missing from backupSkip: $missingRules")
    }

}
