package `fun`.harshit.studylauncher

import android.app.Application
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import `fun`.harshit.studylauncher.data.MarketBoard

/** Refreshes the market snapshot and redraws [MarketWidget]. Scheduled every 15 minutes by [MainActivity]. */
class MarketWidgetWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {
    override suspend fun doWork(): Result {
        Graph.init(applicationContext as Application)
        // A failed fetch keeps the last snapshot on the widget.
        runCatching { MarketBoard.refreshSnapshot() }
        MarketWidget.updateAll(applicationContext)
        return Result.success()
    }
}
