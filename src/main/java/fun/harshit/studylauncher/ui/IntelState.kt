package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import java.util.concurrent.CancellationException

/**
 * [IntelState] — state holder for the Company Intel screen: the filters, the overview response,
 * the distribution histogram, the companies list and the model, each kept live by debounced
 * fetches with stale-response guards (a request superseded by a newer one must not repaint state).
 *
 * Compose screens read [filters]/[data]/… and call [update]/[reset].
 */
class IntelState(
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate),
) {
  /** Filters + server response, exposed to the UI. */
  var filters by mutableStateOf(IntelFilters()); private set
  var data by mutableStateOf<JsonElement?>(null); private set
  var loading by mutableStateOf(false); private set
  var error by mutableStateOf<String?>(null); private set

  /** The distribution histogram for the current points query. */
  var points by mutableStateOf<JsonElement?>(null); private set
  var pointsLoading by mutableStateOf(false); private set
  var pointsError by mutableStateOf<String?>(null); private set
  // LRU cache of histogram responses by query, holding at most 6 entries.
  private val pointsCache = object : LinkedHashMap<String, JsonElement>(8, 0.75f, true) {
    // The access-order flag makes reads count as use, so the seventh distinct query evicts the
    // least recently read entry.
    override fun removeEldestEntry(eldest: Map.Entry<String, JsonElement>?) = size > 6
  }
  private var pointsKey: String? = null

  /** The companies list for the picker (loaded by [loadCompanies]). */
  var allCompanies by mutableStateOf<List<JsonElement>>(emptyList()); private set

  /** The model response for the picked companies and analysis parameters. */
  var model by mutableStateOf<JsonElement?>(null); private set
  var modelLoading by mutableStateOf(false); private set
  var modelError by mutableStateOf<String?>(null); private set
  private var modelKey: String = ""

  /** Topic options for the topic picker. */
  var allTopics by mutableStateOf<List<String>>(emptyList()); private set

  /** Window parameter of the model query. */
  var window by mutableStateOf("1,2"); private set
  /** Minimum-asks parameter of the model query. */
  var minAsks by mutableStateOf(2); private set

  private var fetch: (suspend (String) -> JsonElement)? = null
  private var mainJob: Job? = null
  private var pointsJob: Job? = null
  private var companiesJob: Job? = null
  private var modelJob: Job? = null
  private var mainSeq = 0
  private var pointsSeq = 0

  /** Attach the HTTP getter used for every request. */
  fun attach(fetch: suspend (String) -> JsonElement) { this.fetch = fetch }

  /** Apply a filter change and re-fire the fetches that depend on it. */
  fun update(immediate: Boolean = false, change: (IntelFilters) -> IntelFilters) {
    filters = change(filters)
    refresh(immediate)
    // The model is refetched only if it is already shown or loading. Since it is not forced, it is
    // skipped when companies, window and minAsks are unchanged.
    if (model != null || modelLoading) refreshModel(force = false)
  }

  fun refresh(immediate: Boolean = false) {
    // Nothing is fetched until attach has supplied a getter.
    val fetchFn = fetch ?: return
    mainJob?.cancel()
    val mySeq = ++mainSeq
    val path = "/actions/company-intel?${filters.overviewQuery()}"
    // This is set before the debounce, so the UI shows loading during the wait too.
    loading = true
    mainJob = scope.launch {
      try {
        if (!immediate) delay(REFRESH_DEBOUNCE_MS)
        val body = fetchFn(path)
        // The fetch may return after a newer refresh started, so the sequence check keeps a
        // superseded response from overwriting newer state.
        if (mySeq != mainSeq) return@launch                     // superseded by a newer request
        val serverError = body.js("error")
        // A body with an error is shown as an error only when it has no summary. If a summary is
        // present, it is kept as data and the error is cleared.
        if (serverError != null && body.jo("summary") == null) error = serverError
        else {
          data = body; error = null
          // Seed the topic picker options once, from a load without a topic filter.
          if (allTopics.isEmpty() && filters.topics.isEmpty()) {
            // The seed requires both an empty option list and no topic filter, and the options are
            // sorted.
            allTopics = body.ja("topics").mapNotNull { it.js("topic") }.sorted()
          }
        }
      } catch (c: CancellationException) { throw c }
      catch (e: Throwable) { if (mySeq == mainSeq) error = e.intelMsg() }
      finally { if (mySeq == mainSeq) loading = false }
    }
  }

  /** Refresh the distribution histogram only if the filter changed since it was last fetched. */
  fun ensurePoints() {
    val fetchFn = fetch ?: return
    val key = filters.pointsQuery()
    // The same query is skipped only while it has a result or a load in flight. A previous error
    // always allows a retry.
    if (key == pointsKey && pointsError == null && (points != null || pointsLoading)) return
    pointsKey = key
    val cached = pointsCache[key]
    // A cache hit is served without a network call or debounce.
    if (cached != null) { pointsJob?.cancel(); ++pointsSeq; points = cached; pointsError = null; pointsLoading = false; return }
    pointsJob?.cancel()
    val mySeq = ++pointsSeq
    pointsLoading = true
    pointsJob = scope.launch {
      try {
        delay(REFRESH_DEBOUNCE_MS)
        val body = fetchFn("/actions/company-intel?$key")
        if (mySeq != pointsSeq) return@launch
        if (body.jo("summary") == null) pointsError = body.js("error") ?: "No histogram data returned."
        else { pointsCache[key] = body; points = body; pointsError = null }
      } catch (c: CancellationException) { throw c }
      catch (e: Throwable) { if (mySeq == pointsSeq) pointsError = e.intelMsg() }
      finally { if (mySeq == pointsSeq) pointsLoading = false }
    }
  }

  /** Load the companies list, unless it is already loaded or loading. */
  fun loadCompanies() {
    val fetchFn = fetch ?: return
    // The active-job check prevents duplicate concurrent loads. An empty result leaves the list
    // empty, so a later call fetches again.
    if (allCompanies.isNotEmpty() || companiesJob?.isActive == true) return
    companiesJob = scope.launch {
      try {
        allCompanies = fetchFn("/actions/companies").ja("companies")
      } catch (c: CancellationException) { throw c }
      catch (e: Throwable) { }
      // Best-effort list; failures are ignored.
    }
  }

  private var modelSeq = 0

  /** Refresh the model unless not forced and the picked companies and analysis knobs are unchanged since it last ran. */
  fun refreshModel(force: Boolean) {
    val fetchFn = fetch ?: return
    // Companies are sorted so that picking order does not change the key. For example, [b, a] with
    // window "1,2" and minAsks 2 gives "a,b|1,2|2".
    val key = "${filters.companies.sorted().joinToString(",")}|$window|$minAsks"
    if (!force && model != null && key == modelKey) return
    modelJob?.cancel()
    val mySeq = ++modelSeq
    modelLoading = true
    modelJob = scope.launch {
      try {
        delay(if (force) 0L else MODEL_DEBOUNCE_MS)
        val body = fetchFn("/actions/company-intel/model?" + intelModelQuery(filters.companies, window, minAsks))
        if (mySeq != modelSeq) return@launch
        // modelKey changes only on success, so after a failure the same key is fetched again.
        if (body.js("error") != null && body.jo("meta") == null) modelError = body.js("error")
        else { model = body; modelKey = key; modelError = null }
      } catch (c: CancellationException) { throw c }
      catch (e: Throwable) { if (mySeq == modelSeq) modelError = e.intelMsg() }
      finally { if (mySeq == modelSeq) modelLoading = false }
    }
  }

  fun chooseWindow(w: String) { window = w; refreshModel(force = true) }
  fun chooseMinAsks(n: Int) { minAsks = n; refreshModel(force = true) }

  /**
   * This does not call refresh.
   */
  fun setWeigh(w: String) { filters = filters.copy(weigh = w) }   // display-only — no refetch
  /**
   * Reset skips the debounce.
   */
  fun reset() { update(immediate = true) { it.resetKeepingSchedule() } }

  companion object {
    private const val REFRESH_DEBOUNCE_MS = 250L
    private const val MODEL_DEBOUNCE_MS = 250L

    /** "Reset" reverts every filter to its default EXCEPT days, perDay and weigh. */
    private fun IntelFilters.resetKeepingSchedule() =
      IntelFilters(days = days, perDay = perDay, weigh = weigh)
  }
}
