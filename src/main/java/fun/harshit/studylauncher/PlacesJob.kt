package `fun`.harshit.studylauncher

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * Place visits: takes a location fix on each run, feeds it to a [VisitDetector] whose open buffer
 * survives in prefs, and sends every closed visit as a `location.visit` row through [LauncherSync].
 */
object PlacesJob {
    val appPrefs: SharedPreferences by lazy { Graph.app.getSharedPreferences("places_job", Context.MODE_PRIVATE) }

    var enabled: Boolean
        get() = appPrefs.getBoolean("enabled", false)
        set(v) { appPrefs.edit().putBoolean("enabled", v).apply() }

    /** Hands a current-location result to the waiting [run]. */
    fun onLocationResult(ref: Ref.ObjectRef<Location?>, latch: CountDownLatch, loc: Location?) {
        ref.element = loc
        latch.countDown()
    }

    fun run(ctx: Context) {
        if (!enabled || !LauncherSync.on) return
        if (ctx.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ctx.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
        val detector = VisitDetector(Routines.places().map { KnownPlace(it.name, it.lat, it.lon, it.radius) })
        detector.restore(detector.decodeOpen(appPrefs.getString("open", null)))
        val now = System.currentTimeMillis()
        detector.flush(now)?.let { LauncherSync.emit(detector.event(it, LauncherSyncPrefs.epoch)) }
        fix(ctx)?.let { loc ->
            detector.feed(LocSample(loc.time, loc.latitude, loc.longitude, loc.accuracy))
                ?.let { LauncherSync.emit(detector.event(it, LauncherSyncPrefs.epoch)) }
        }
        appPrefs.edit().putString("open", detector.encodeOpen()).apply()
    }

    /** A fresh fix, waiting at most 30 s; below API 30 the last known one. */
    @Suppress("MissingPermission")
    private fun fix(ctx: Context): Location? {
        val lm = ctx.getSystemService(LocationManager::class.java) ?: return null
        val provider = if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) LocationManager.GPS_PROVIDER
            else LocationManager.NETWORK_PROVIDER
        if (Build.VERSION.SDK_INT < 30) return runCatching { lm.getLastKnownLocation(provider) }.getOrNull()
        val ref = Ref.ObjectRef<Location?>()
        val latch = CountDownLatch(1)
        val exec = Executors.newSingleThreadExecutor()
        return try {
            lm.getCurrentLocation(provider, null, exec, LocationLatchConsumer(ref, latch))
            latch.await(30, TimeUnit.SECONDS)
            ref.element
        } catch (e: Exception) {
            null
        } finally {
            exec.shutdown()
        }
    }
}
