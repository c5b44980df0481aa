package `fun`.harshit.core.suite

import java.util.concurrent.CancellationException

/**
 * The upload side of the engine: sends stored events, applies verdicts, and keeps the
 * at-least-once invariant.
 *
 *  - 2xx → success. With partial per-event results, only the accepted/dropped events are
 *    acked; retriable rows ([IngestResponse.Fail.permanent]=false) survive for the next tick.
 *  - 413 → split the batch in half and recurse smaller.
 *  - 400/422 → the request itself is bad; ack whole batch so it can't wedge the queue.
 *  - anything else / transport failure → leave batch in place; host backs off.
 *
 * POST is injected as a suspend lambda returning a small [PostResult] so this is testable
 * without a server.
 */
class Uploader(
  private val queue: EventQueue,
  private val store: EventStore,
  private val now: () -> Long,
  private val app: String = "app",
  private val device: () -> String = { "unknown" },
  private val post: suspend (body: String, idempotencyKey: String) -> PostResult,
) {
  enum class Step { DONE, RETRY }

  /**
   * The last transport/read failure as "Type: message", kept in memory only so callers can
   * tell why uploads are failing. Overwritten on the next failure; empty until one happens.
   */
  @Volatile var lastError: String = ""

  /** One POST + verdict for one batch. Recursive on 413. */
  private suspend fun send(rows: List<Stored>): Step {
    val response: PostResult =
      try {
        val body = IngestPayload.bodyFromStored(rows, app, device())
        val key = IngestPayload.idempotencyKey(rows)
        post(body, key)
      } catch (e: CancellationException) {
        // Cooperative cancellation must propagate to the caller, never be swallowed into RETRY.
        throw e
      } catch (e: Exception) {
        // Transport/read failure — leave the batch in place; host backs off and retries.
        store["lastCode"] = -1
        // Masked to 16 bits, so the bucket is always between 0 and 65535.
        store["lastErrHash"] = (e.javaClass.simpleName.hashCode() and 0xFFFF).toLong()  // coarse anonymous bucket
        lastError = "${e.javaClass.simpleName}: ${e.message.orEmpty().take(60)}"
        return Step.RETRY
      }
    store["lastCode"] = response.code.toLong()

    return when (response.code) {
      in 200..299 -> {
        val fails = IngestResponse.parse(response.body)
        // Verdicts whose index falls outside this batch are ignored.
        val failed = fails.filter { it.index in rows.indices }
        val retry = failed.filter { !it.permanent }.map { it.index }.toSet()
        val hard = failed.filter { it.permanent }
        // Per-event verdicts:
        //  - retriable rows stay in the queue (redelivered later);
        //  - permanent drops are acked, counted, and recorded as a per-reason aggregate.
        for (f in hard) {
          store.bump("skipped")
          // Colons in the reason become underscores in the counter key.
          store.bump("skip_${f.reason.replace(':', '_')}")
        }
        // Permanent drops stay in `keep` so they are acked too; only retriable indices are left
        // queued. With 10 rows, 2 retriable and 1 permanent, 8 are acked and `sent` grows by 7.
        val keep = rows.filterIndexed { i, _ -> i !in retry }
        queue.ack(keep)
        store.bump("sent", (keep.size - hard.size).toLong())
        store["lastUploadAt"] = now()
        if (retry.isEmpty()) Step.DONE else Step.RETRY   // partial: retry only the leftovers
      }
      413 ->
        if (rows.size == 1) { queue.ack(rows); store.bump("failed"); store.bump("skip_too_large"); Step.DONE }
        else {
          val mid = rows.size / 2
          // A RETRY on the first half stops before the second half is sent, so that half stays
          // queued for the next tick.
          if (send(rows.subList(0, mid)) == Step.RETRY) Step.RETRY
          else send(rows.subList(mid, rows.size))
        }
      400, 422 -> {
        queue.ack(rows)
        store.bump("failed", rows.size.toLong())
        Step.DONE
      }
      else -> Step.RETRY
    }
  }

  class Outcome(val sent: Int, val failed: Boolean, val skippedBackoff: Boolean, val remaining: Int)

  suspend fun flush(force: Boolean = false, maxBatches: Int = 50): Outcome {
    /**
     * Unless forced, nothing is sent before `nextAttemptAt`. The outcome reports the backoff skip
     * with the current queue size.
     */
    if (!force && now() < store.counter("nextAttemptAt")) {
      return Outcome(0, false, true, queue.size())
    }
    var sent = 0
    var batches = 0
    var failed = false
    while (batches < maxBatches) {
      val rows = queue.peek()
      if (rows.isEmpty()) break
      val before = store.counter("sent")
      val r = send(rows)
      batches++
      // Count by the net delta that `send` recorded (separates retriable leftovers from sent).
      sent += (store.counter("sent") - before).toInt()
      if (r == Step.RETRY) { failed = true; break }
      // Success on this batch: a healthy tick happened, so reset the backoff schedule now.
      store["attempt"] = 0
    }
    if (failed) {
      // The delay uses the count from before the increment, so the first failure waits
      // `Backoff.delayMs(0)`.
      val attempt = store.counter("attempt").toInt()
      store["attempt"] = (attempt + 1).toLong()
      store["nextAttemptAt"] = now() + Backoff.delayMs(attempt)
      store.bump("retries")
    }
    return Outcome(sent, failed, false, queue.size())
  }

  companion object {
    /** Maps an HTTP status to an upload verdict. */
    fun classify(code: Int): UploadResult = when (code) {
      in 200..299 -> UploadResult.OK
      400, 413, 422 -> UploadResult.REJECT
      else -> UploadResult.RETRY   // anything else is retried
    }
  }
}
