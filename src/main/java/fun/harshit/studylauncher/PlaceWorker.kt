/*
 * Background WorkManager job that initialises Graph, checks place routines, then runs PlacesJob,
 * reporting success unless checkPlaces throws.
 */
package `fun`.harshit.studylauncher

import android.app.Application
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/** Runs the place routine check in the background. */
class PlaceWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {
    override suspend fun doWork(): Result {
        Graph.init(applicationContext as Application)
        Routines.checkPlaces(applicationContext)
        // A PlacesJob failure is swallowed.
        runCatching { PlacesJob.run(applicationContext) }
        return Result.success()
    }
}
