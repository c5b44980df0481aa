/*
 * Posts one notification built from its input data and always reports success.
 */
package `fun`.harshit.studylauncher

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

class MarketEventWorker(ctx: Context, p: WorkerParameters) : CoroutineWorker(ctx, p) {
    override suspend fun doWork(): Result {
        // The id is 7000 plus the low 12 bits of the id string's hash, so it falls within 7000 to
        // 11095 and the same input id always yields the same number.
        postNote(
            applicationContext,
            (7000 + ((inputData.getString("id") ?: "").hashCode() and 0xFFF)).toInt(),
            inputData.getString("title") ?: "",
            inputData.getString("text") ?: "",
        )
        return Result.success()
    }
}
