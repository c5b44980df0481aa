/*
 * Persists SwrEntry values as one text file per key, a header line with fetch time and ETag, then
 * the body. Writes go through a temp file and rename, then trim the directory to maxBytes by
 * deleting least recently modified entry files. Every method is synchronized on the instance and
 * swallows I/O errors; a failed or malformed read gives null.
 */
package `fun`.harshit.core.suite

import java.io.File
import java.io.FileFilter
import java.security.MessageDigest

/** [SwrStore] backed by one file per entry under [dir]. */
class FileSwrStore(private val dir: File, private val maxBytes: Long = 20L * 1024 * 1024) : SwrStore {

  /**
   * SHA-1 gives every key a fixed 40-hex-digit, filesystem-safe name.
   */
  private fun file(key: String): File {
    val digest = MessageDigest.getInstance("SHA-1").digest(key.toByteArray())
    val hex = digest.joinToString("") { "%02x".format(it) }
    return File(dir, "swr_$hex.txt")
  }

  @Synchronized
  override fun write(key: String, entry: SwrEntry) {
    runCatching {
      dir.mkdirs()
      val dest = file(key)
      val tmp = File(dir, dest.name + ".tmp")
      // ETag tabs and newlines become spaces, keeping the header one line of two tab-separated
      // fields.
      tmp.writeText("${entry.fetchedAt}\t${(entry.etag ?: "").replace('\n', ' ').replace('\t', ' ')}\n${entry.body}")
      if (!tmp.renameTo(dest)) { dest.delete(); tmp.renameTo(dest) } // atomic replace
      trim()
    }
  }

  @Synchronized
  override fun read(key: String): SwrEntry? = runCatching {
    val f = file(key).takeIf { it.exists() } ?: return null
    val text = f.readText()
    val nl = text.indexOf('\n').takeIf { it >= 0 } ?: return null
    val header = text.substring(0, nl).split('\t')
    SwrEntry(body = text.substring(nl + 1), fetchedAt = header[0].toLong(), etag = header.getOrNull(1)?.takeIf { it.isNotEmpty() })
  }.getOrNull()

  @Synchronized
  override fun remove(key: String) {
    runCatching { file(key).delete() }
  }

  /** Keep total bytes <= [maxBytes]; evict oldest by lastModified (only swr_*.txt files). */
  private fun trim() {
    val files = dir.listFiles(FileFilter { f -> f.name.startsWith("swr_") && f.name.endsWith(".txt") })
      ?.sortedBy { it.lastModified() } ?: return
    var total = files.sumOf { it.length() }
    for (f in files) {
      if (total <= maxBytes) break
      total -= f.length()
      f.delete()
    }
  }
}
