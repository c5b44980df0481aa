package `fun`.harshit.studylauncher.island

import android.app.Service
import android.content.Intent
import android.os.IBinder
import `fun`.harshit.core.ds.ClarityPacks
import `fun`.harshit.core.ds.DsEnv
import `fun`.harshit.core.ds.Look

/** Thin service host around [IslandController]: lifecycle only. Every window,
 *  gesture and delivery decision lives in the controller. */
class IslandService : Service() {

    private var ctl: IslandController? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val now = System.currentTimeMillis()
        IslandCrashLog.installHandler(this)
        if (IslandCrashLog.startedUncleanly(this)) IslandCrashLog.record(this, now)
        // Crash loop tripped: stop without building the controller.
        if (IslandCrashLog.tripped(this, now)) {
            IslandCrashLog.markTripped(this)
            stopSelf()
            return
        }
        // Marked running only after the trip check, so a tripped start never sets the marker.
        IslandCrashLog.markRunning(this, true)
        // An install failure is swallowed; the island still starts.
        runCatching { DsEnv.install(this) }
        // The overlay always looks with the clarity-dark pack, loaded on first use.
        val dark by lazy { ClarityPacks.pack("clarity-dark")!! }
        Look.source = { dark }
        ctl = IslandController(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val controller = ctl
        if (controller == null) {
            // Startup was aborted: nothing to run.
            stopSelf()
            return START_NOT_STICKY
        }
        // A failing command disposes the controller and stops the service.
        runCatching { controller.handle(intent) }
            .onFailure { controller.dispose(); stopSelf() }
        // Not sticky: the service is not restarted by the system after it is killed.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Wrapped so a failing dispose still clears the running marker below.
        runCatching { ctl?.dispose() }
        ctl = null
        // Clear the running marker before super.
        IslandCrashLog.markRunning(this, false)
        super.onDestroy()
    }
}
