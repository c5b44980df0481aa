package `fun`.harshit.core.suite

import android.content.Context
import kotlinx.serialization.json.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/** App-init singleton facade: enqueue from anywhere, drain via [flush]. */
object EventIngest {
  private var queue: EventQueue? = null
  private var store: EventStore? = null
  private var uploader: Uploader? = null
  private var device = "unknown"
  private var appId = "app"

  /** Global stop switch: while set, [emit] rejects new events. */
  @Volatile
  var paused: Boolean = false

  /** Dedicated client with upload-sized timeouts. */
  private val http: OkHttpClient = OkHttpClient.Builder()
    .connectTimeout(15, TimeUnit.SECONDS)
    .readTimeout(60, TimeUnit.SECONDS)
    .callTimeout(90, TimeUnit.SECONDS)
    .build()

  /**
   * Placeholder used until init; deviceId() also turns blank results into "unknown".
   */
  private var deviceIdProvider: () -> String = { "unknown" }

  /** Provider result, or "unknown" when blank. */
  fun deviceId(): String {
    val id = deviceIdProvider()
    return if (id.isBlank()) "unknown" else id
  }

  /** Idempotent wiring; first call wins. [baseUrl] and [deviceId] are read on each use, not at init;
   *  [token]: current bearer, null is reported as a 401. */
  fun init(ctx: Context, baseUrl: () -> String, app: String, deviceId: () -> String, token: () -> String?) {
    // store is set first, so any repeat call returns here and its arguments are ignored.
    if (store != null) return
    val s = SqliteEventStore(ctx)
    store = s
    appId = app
    val q = EventQueue(s)
    queue = q
    deviceIdProvider = deviceId
    uploader = Uploader(
      q, s, System::currentTimeMillis, app,
      { val id = deviceId(); if (id.isBlank()) "unknown" else id },
      { body, idem ->
        val t = token() ?: return@Uploader PostResult(401) // no token ⇒ same path as an auth failure
        val req = Request.Builder()
          .url("${baseUrl().trimEnd('/')}/actions/events/ingest")
          .header("Authorization", "Bearer $t")
          .header("Idempotency-Key", idem)
          .post(body.toRequestBody("application/json".toMediaType()))
          .build()
        // Blocks the calling thread; use closes the response. A failed body read gives a null
        // body, not a failed post.
        http.newCall(req).execute().use { r ->
          PostResult(r.code, runCatching { r.body?.string() }.getOrNull())
        }
      },
    )
  }

  /** Enqueues one event; false when not initialised, paused, or already queued. */
  fun emit(
    kind: String,
    payload: JsonObject,
    ts: Long = System.currentTimeMillis(),
    dedupeKey: String? = null,
    app: String = appId,
  ): Boolean {
    // Events emitted while paused are discarded, not held for later.
    if (paused) return false
    val q = queue ?: return false
    return try {
      // The default dedupe key comes from device, kind, timestamp and payload, so re-emitting the
      // same event at the same ts is rejected as a duplicate.
      q.add(IngestEvent(
        dedupeKey = dedupeKey ?: IngestKeys.dedupe(deviceId(), kind, ts, payload.toString()),
        ts = ts, device = "phone", app = app, kind = kind, payload = payload,
      ))
    } catch (e: Exception) {
      // Storage errors return false, the same as a duplicate.
      false
    }
  }

  /**
   * Null when init has not run.
   */
  suspend fun flush(force: Boolean = false): Uploader.Outcome? = uploader?.flush(force)

  /** `HTTP <code>` / `network error <msg>` from the uploader's last failure, or "". */
  fun lastProblem(): String {
    val s = store ?: return ""
    val code = s.counter("lastCode")
    val msg = uploader?.lastError
    // 0 means no failure recorded; -1 marks a failure with no HTTP status; any other counter value
    // is shown as the HTTP code.
    if (code == 0L) return ""
    return if (code == -1L) "network error ${msg ?: ""}" else "HTTP $code"
  }

  class Stats(
    val queued: Int,
    val sent: Long,
    val failed: Long,
    val dropped: Long,
    val retries: Long,
    val lastUploadAt: Long,
    val nextAttemptAt: Long,
  )

  /**
   * Null before init; counters are read from the store, so they persist across restarts.
   */
  fun stats(): Stats? {
    val s = store ?: return null
    val q = queue
    fun c(n: String) = s.counter(n)
    return Stats(
      queued = q?.size() ?: 0,
      sent = c("sent"), failed = c("failed"), dropped = c("dropped"), retries = c("retries"),
      lastUploadAt = c("lastUploadAt"), nextAttemptAt = c("nextAttemptAt"),
    )
  }
}
