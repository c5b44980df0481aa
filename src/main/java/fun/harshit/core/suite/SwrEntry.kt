package `fun`.harshit.core.suite

/** One cached row: the serialized body, when it was fetched, and the server ETag if it sent one. */
class SwrEntry(val body: String, val fetchedAt: Long, val etag: String? = null)
