package `fun`.harshit.studylauncher

import android.app.Application
import androidx.work.Configuration
import `fun`.harshit.core.suite.Server
import `fun`.harshit.core.suite.EventIngest
import `fun`.harshit.studylauncher.island.IslandHub
import `fun`.harshit.studylauncher.ui.CoreLookBridge

/**
 * The process start: [Graph] first, so every activity, service, receiver and worker finds its
 * singletons, then the start calls each feature exposes. Each step stands alone, so one failure
 * does not stop the rest. It also hands WorkManager its configuration, so the workers can be
 * scheduled without the library's start-up provider.
 */
class App : Application(), Configuration.Provider {
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        Graph.init(this)
        runCatching { CoreLookBridge.wire(this) }
        runCatching {
            EventIngest.init(this, { Server.baseUrl }, Suite.SELF_ID,
                { Graph.store.deviceId.orEmpty() }, { Graph.store.token })
        }
        runCatching { FamilyApps.start(this) }
        runCatching { Routines.registerSensors(this) }
        runCatching { IslandHub.onAppStart(this) }
        runCatching { LauncherSync.periodic(this) }
        runCatching { SleepJob.runIfDue(this) }
    }
}
