/*
 * Outcome of a fetch: fresh body with optional ETag, unchanged, or error.
 */
package `fun`.harshit.core.suite

sealed class FetchResult {
  class Ok(val body: String, val etag: String? = null) : FetchResult()
  object NotModified : FetchResult() // cached copy is current
  class Failed(val error: Throwable) : FetchResult()
}
