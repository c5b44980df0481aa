package `fun`.harshit.studylauncher

import `fun`.harshit.core.suite.Server
import java.io.File
import java.security.MessageDigest

import okhttp3.OkHttpClient
import okhttp3.Request

/** Location of the update manifest. */
val MANIFEST_URL get() = Server.url("/android/launcher/latest.json")

/**
 * Streams [url] to [dest] while feeding a SHA-256 digest, reporting progress through
 * [onProgress] at most every 100 ms and once at the end. A failed download or a digest
 * that does not match [sha256] deletes [dest] and throws.
 */
fun downloadVerified(
    http: OkHttpClient,
    url: String,
    sha256: String,
    dest: File,
    onProgress: (got: Long, total: Long) -> Unit = { _, _ -> },
) {
    // Parent folders are created first so opening the output stream does not fail on a fresh path.
    dest.parentFile?.mkdirs()
    val digest = MessageDigest.getInstance("SHA-256")
    try {
        http.newCall(Request.Builder().url(url).build()).execute().use { resp ->
            if (!resp.isSuccessful) error("Download failed (${resp.code})")
            val body = resp.body ?: error("Download failed (empty)")
            // This is -1 when the server sends no length, and it is passed to onProgress
            // unchanged.
            val total = body.contentLength()
            var got = 0L
            var lastTick = 0L
            body.byteStream().use { input ->
                dest.outputStream().use { output ->
                    val buf = ByteArray(64 * 1024)
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        digest.update(buf, 0, n)
                        output.write(buf, 0, n)
                        got += n
                        val now = System.nanoTime()
                        // lastTick starts at 0, so the first chunk usually reports at once. After
                        // that, reports are at least 100 ms (100_000_000 ns) apart.
                        if (now - lastTick > 100_000_000L) {
                            onProgress(got, total)
                            lastTick = now
                        }
                    }
                    onProgress(got, total)
                }
            }
        }
    } catch (e: Exception) {
        // Removes the partial file so a truncated download never stays at dest.
        dest.delete()
        throw e
    }
    // Lowercase two-digit hex per byte, so 32 bytes give 64 characters; the expected value is
    // lowercased to match.
    val actual = digest.digest().joinToString("") { "%02x".format(it) }
    if (actual != sha256.lowercase()) {
        dest.delete()
        error("Checksum mismatch; refusing to install")
    }
}
