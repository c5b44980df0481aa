/*
 * Provides read-only file tools over one granted root folder, and each tool returns a plain-text
 * reply. The `run` dispatcher turns a tool name and string arguments into calls to the list,
 * recent, search, info, read-text, hash and duplicate-finding methods. Paths go through `resolve`
 * for canonicalization and then `denied`, which keeps access inside the root and rejects
 * deny-listed, vault-like and secret-looking locations. The tree-wide tools share a bounded
 * depth-first `walk` that skips hidden entries and symlinked folders but leaves the per-file
 * `denied` check to its callers. Companion limits cap depth, entries visited, result counts and
 * bytes read.
 */
package `fun`.harshit.studylauncher.jarvis

import java.io.File
import java.nio.file.Files
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keel Files: read-only file tools for Jarvis over a granted root directory.
 *
 * Safety model:
 *  - Keel's own private dirs, vault/key/app-data folders and secret-looking
 *    files (keys, wallets, password stores) are denied; hidden entries are skipped.
 *  - Displayed paths have the root prefix stripped.
 *  - Read-only: nothing here deletes, moves or renames. Results are size-capped.
 * Paths from the model may be empty or "/" (the root), a relative sub-path, or an
 * absolute path; they are canonicalized before use.
 */
class KeelFiles(
    private val root: File,
    private val deny: List<File> = emptyList(),
) {
    /**
     * Falls back to the raw path if canonicalization throws, and `rel` strips this exact-case
     * prefix for display.
     */
    private val rootPath: String = runCatching { root.canonicalPath }.getOrDefault(root.path)
    /**
     * Normalized so that `denied` can compare prefixes case-insensitively with forward slashes;
     * for example `/storage/Emulated/0` becomes `/storage/emulated/0`.
     */
    private val rootKey: String = rootPath.replace('\\', '/').lowercase().trimEnd('/')

    /**
     * Does not confine the path itself: a leading slash is taken as absolute, and `../x`
     * canonicalizes to a spot outside the root, which only the later `denied` check rejects.
     */
    fun resolve(path: String?): File {
        val raw = path?.trim().orEmpty()
        val f = when {
            raw.isEmpty() || raw == "/" -> root
            raw.startsWith("/") -> File(raw)
            else -> File(root, raw)
        }
        return runCatching { f.canonicalFile }.getOrDefault(f)
    }

    /** Display path with the granted root prefix removed. */
    private fun rel(f: File): String {
        // For a root of `/sdcard`, the file `/sdcard/Docs/a.txt` shows as `Docs/a.txt` and the
        // root itself shows as `/`.
        return f.path.removePrefix(rootPath).trimStart('/', '\\').ifEmpty { "/" }
    }

    /**
     * Returns a refusal message, or null when access is allowed, and the checks run in order: root
     * containment, the deny list, secret folders, then secret files.
     */
    fun denied(f: File): String? {
        val canon = runCatching { f.canonicalPath }.getOrDefault(f.path)
            .replace('\\', '/').lowercase()
        // Comparing against `rootKey` plus a slash stops a sibling such as `/sdcard2` from passing
        // as a child of `/sdcard`.
        if (canon != rootKey && !canon.startsWith("$rootKey/")) {
            return "That location is outside the folder I was given."
        }
        // Each deny entry is canonicalized on every call and blocks both itself and anything
        // beneath it.
        for (d in deny) {
            val dp = runCatching { d.canonicalPath }.getOrDefault(d.path)
                .replace('\\', '/').lowercase()
            if (canon == dp || canon.startsWith("$dp/")) {
                return "That location holds Keel's own private data."
            }
        }
        // Matches at any depth, so `Notes/.ssh/config` is refused, and `android/data` spans two
        // path segments.
        for (lib in SECRET_DIRS) {
            if (canon.contains("/$lib/") || canon.endsWith("/$lib")) {
                return "That folder looks private (vault, keys or app data), so I leave it alone."
            }
        }
        // Substring match on the lowercased name, so `my_passwords.txt` is refused because it
        // contains `password`.
        val name = f.name.lowercase()
        // `isFile` is false for folders and for missing paths, so those pass this step and fail
        // later on existence checks.
        if (f.isFile && (f.extension.lowercase() in SECRET_EXT ||
                SECRET_NAMES.any { name.contains(it) })
        ) {
            return "That file looks like a secret (keys or passwords), so I won't read it."
        }
        return null
    }

    /**
     * KB values are truncated integers, so 1536 bytes shows as `1 KB`, while larger sizes keep
     * decimals with a dot because of `Locale.US`.
     */
    private fun fmtSize(bytes: Long): String = when {
        bytes < 1024 -> "$bytes B"
        bytes < 1024 * 1024 -> "${bytes / 1024} KB"
        bytes < 1024L * 1024 * 1024 -> "%.1f MB".format(Locale.US, bytes / (1024.0 * 1024))
        else -> "%.2f GB".format(Locale.US, bytes / (1024.0 * 1024 * 1024))
    }

    /**
     * Uses the device time zone, and a fresh formatter per call means no instance is shared.
     */
    private fun fmtDate(ms: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(ms))

    /** Bounded depth-first walk, capped so a huge tree can't wedge us. */
    private fun walk(start: File, maxDepth: Int = MAX_DEPTH, visit: (File) -> Boolean) {
        // Counts every entry listed, including hidden ones and folders, across the whole walk, and
        // once it passes `MAX_WALK` every level returns false and the walk unwinds.
        var seen = 0
        fun go(dir: File, depth: Int): Boolean {
            // A null listing, from an unreadable folder or a non-folder start, is treated as
            // empty.
            val kids = dir.listFiles() ?: return true
            // A case-insensitive name order makes the entries that fall inside the caps the same
            // from run to run.
            for (k in kids.sortedBy { it.name.lowercase() }) {
                if (++seen > MAX_WALK) return false
                // Hidden files are skipped here, but other files reach visit without denied(), so
                // callers run denied() on each file themselves.
                if (k.isDirectory) {
                    // The start folder is depth 0, so with `MAX_DEPTH` 10 files as deep as eleven
                    // levels below the start can be visited.
                    if (denied(k) == null && !k.name.startsWith(".") &&
                        depth < maxDepth && !Files.isSymbolicLink(k.toPath())
                    ) if (!go(k, depth + 1)) return false
                } else if (!k.name.startsWith(".") && !visit(k)) return false
            }
            return true
        }
        // The result of `go` is dropped, so callers cannot tell whether a cap cut the walk short.
        go(start, 0)
    }

    fun list(path: String?, limit: Int = MAX_LIST): String {
        val dir = resolve(path)
        denied(dir)?.let { return it }
        if (!dir.exists()) return "No such folder: ${path ?: ""}."
        // A file path is answered by `info`, which resolves the original argument again.
        if (!dir.isDirectory) return info(path)
        // Hidden and denied entries are removed before counting, so the total and the "more" line
        // cover only visible items.
        val kids = dir.listFiles()?.filter { !it.name.startsWith(".") && denied(it) == null }
            ?.sortedWith(compareBy({ !it.isDirectory }, { it.name.lowercase() }))
            ?: return "I can't open that folder (no permission)."
        // A limit of 0 still shows 1 item, and a limit of 500 shows at most 100.
        val cap = limit.coerceIn(1, MAX_LIST)
        val shown = kids.take(cap).joinToString("\n") {
            if (it.isDirectory) "[dir] ${it.name}"
            else "${it.name} (${fmtSize(it.length())}, ${fmtDate(it.lastModified())})"
        }
        // With 130 visible items and a cap of 100, this adds `...and 30 more`.
        val more = if (kids.size > cap) "\n...and ${kids.size - cap} more" else ""
        return "${rel(dir)}: ${kids.size} items\n$shown$more"
    }

    fun recent(limit: Int = 20, inRoot: String? = null): String {
        val lim = limit.coerceIn(1, MAX_SEARCH)
        val acc = ArrayList<File>()
        // The start folder is never passed to `denied`, and only the per-file filter below keeps
        // out files outside the root or in denied places.
        walk(resolve(inRoot)) { f -> acc.add(f); true }
        val hits = acc.filter { denied(it) == null }.sortedByDescending { it.lastModified() }.take(lim)
        return if (hits.isEmpty()) "No files found." else hits.joinToString("\n") {
            "${rel(it)} (${fmtSize(it.length())}, ${fmtDate(it.lastModified())})"
        }
    }

    fun search(
        query: String, searchRoot: String? = null, ext: String? = null, modifiedAfter: Long? = null,
        limit: Int = MAX_SEARCH,
    ): String {
        val base = resolve(searchRoot)
        denied(base)?.let { return it }
        val q = query.trim().lowercase()
        // `.PDF` becomes `pdf`, and a blank extension becomes null, which means no extension
        // filter.
        val e = ext?.trim()?.let { it.removePrefix(".").lowercase().ifEmpty { null } }
        // Refusing here keeps an empty query from matching every file in the tree.
        if (q.isEmpty() && e == null && modifiedAfter == null) {
            return "Give a name to search for, an extension, or a date."
        }
        val hits = ArrayList<File>()
        val lim = limit.coerceIn(1, MAX_SEARCH)
        walk(base) { f ->
            if ((q.isEmpty() || f.name.lowercase().contains(q)) &&
                (e == null || f.extension.lowercase() == e) &&
                (modifiedAfter == null || f.lastModified() >= modifiedAfter) &&
                denied(f) == null
            ) hits.add(f)
            // Stops the walk at four times the limit, so with 50 the first 200 matches in walk
            // order are ranked and later matches are never considered.
            hits.size < lim * 4
        }
        val top = hits.sortedByDescending { it.lastModified() }.take(lim)
        return if (top.isEmpty()) "No files found." else
            "${top.size} files:\n" + top.joinToString("\n") {
                "${rel(it)} (${fmtSize(it.length())}, ${fmtDate(it.lastModified())})"
            }
    }

    fun info(path: String?): String {
        val f = resolve(path)
        denied(f)?.let { return it }
        if (!f.exists()) return "No such file or folder: ${path ?: ""}."
        return if (f.isDirectory) {
            "${rel(f)}: folder, ${f.listFiles()?.size ?: 0} items, modified ${fmtDate(f.lastModified())}"
        } else {
            "${rel(f)}: ${fmtSize(f.length())}, modified ${fmtDate(f.lastModified())}, " +
                "type ${f.extension.ifEmpty { "none" }}, ${if (f.canRead()) "readable" else "not readable"}"
        }
    }

    fun readText(path: String?, maxChars: Int = 4000): String {
        val f = resolve(path)
        denied(f)?.let { return it }
        // Folders and missing paths both get this reply.
        if (!f.isFile) return "No such file: ${path ?: ""}."
        if (f.length() > MAX_READ_BYTES) {
            return "That file is ${fmtSize(f.length())}, too big to read as text. " +
                "I can hash it or give its info."
        }
        val want = maxChars.coerceIn(1, MAX_READ_CHARS)
        // A UTF-8 character takes at most 4 bytes, so the read covers `want` characters; with 4000
        // characters at most 16000 bytes are read.
        val bytes = f.inputStream().use { it.readNBytes(minOf(f.length(), MAX_READ_BYTES).toInt().coerceAtMost(want * 4)) }
        // Any zero byte within the first 2000 bytes marks the file as binary.
        val nul = bytes.take(2000).count { it == 0.toByte() }
        if (nul > 0) return "That looks like a binary file, not text."
        val text = String(bytes, Charsets.UTF_8)
        // A 10000-byte ASCII file with `want` 4000 reads all 10000 bytes, decodes 10000 characters
        // and so gets the cut note.
        val cut = if (f.length() > bytes.size || text.length > want) {
            "\n...(cut at $want characters of ${fmtSize(f.length())})"
        } else ""
        return text.take(want) + cut
    }

    /** Streaming SHA-256/SHA-1/SHA-512/MD5 of a file, unless it is denied. */
    fun hash(path: String?, algo: String? = null): String {
        val f = resolve(path)
        denied(f)?.let { return it }
        if (!f.isFile) return "No such file: ${path ?: ""}."
        // `SHA_256` becomes `sha-256` and null defaults to SHA-256, while an unknown name returns
        // from inside the `when`.
        val name = when (algo?.lowercase()?.replace("_", "-")) {
            null, "sha256", "sha-256" -> "SHA-256"
            "sha1", "sha-1" -> "SHA-1"
            "sha512", "sha-512" -> "SHA-512"
            "md5" -> "MD5"
            else -> return "Unknown hash $algo. Use sha256, sha1, sha512 or md5."
        }
        // Exceptions from `hex` are not caught here.
        return "$name ${hex(f, name)}  ${f.name}"
    }

    /** Group by size then SHA-256; wasted bytes = size * (copies - 1). Bounded hashing. */
    fun findDuplicates(searchRoot: String? = null, minBytes: Long = 1024): String {
        val base = resolve(searchRoot)
        denied(base)?.let { return it }
        val bySize = HashMap<Long, ArrayList<File>>()
        // The visitor always returns true, so only the walk caps end the walk, and files under
        // `minBytes` are never grouped.
        walk(base) { f ->
            if (f.length() >= minBytes && denied(f) == null) {
                bySize.getOrPut(f.length()) { ArrayList() }.add(f)
            }
            true
        }
        val groups = ArrayList<List<File>>()
        var hashed = 0
        for ((_, files) in bySize) {
            // A size held by a single file cannot have a duplicate, so that file is never hashed.
            if (files.size < 2) continue
            val byHash = HashMap<String, ArrayList<File>>()
            for (f in files) {
                // The counter is shared across all size groups, so once it passes the cap every
                // remaining group breaks at once and nothing more is hashed.
                if (++hashed > MAX_DUP_HASHED) break
                // Files that fail to read are skipped instead of ending the scan.
                val h = runCatching { hex(f, "SHA-256") }.getOrNull() ?: continue
                byHash.getOrPut(h) { ArrayList() }.add(f)
            }
            byHash.values.filter { it.size > 1 }.forEach { groups.add(it) }
        }
        if (groups.isEmpty()) {
            return "No duplicate files found" +
                if (hashed > MAX_DUP_HASHED) " (checked the first 1500 candidates)." else "."
        }
        // Three 10 MB copies waste 20 MB, and the 15 groups with the most waste are shown with up
        // to 4 paths each.
        val ranked = groups.sortedByDescending { it.first().length() * (it.size - 1) }.take(15)
        // The total counts every group, not only the 15 shown.
        val wasted = groups.sumOf { (it.first().length() * (it.size - 1)) }
        return "${groups.size} sets of duplicates, about ${fmtSize(wasted)} wasted:\n" +
            ranked.joinToString("\n") {
                "${fmtSize(it.first().length())} x${it.size}: " +
                    it.take(4).joinToString(" | ") { f -> rel(f) }
            }
    }

    private fun hex(f: File, alg: String): String {
        val md = MessageDigest.getInstance(alg)
        // Streams the file in 64 KiB chunks, so memory use does not grow with file size.
        val buf = ByteArray(64 * 1024)
        f.inputStream().use { ins ->
            while (true) {
                val n = ins.read(buf)
                if (n < 0) break
                md.update(buf, 0, n)
            }
        }
        // Two lowercase hex digits per byte, so a SHA-256 result is 64 characters long.
        return md.digest().joinToString("") { "%02x".format(it) }
    }

    /** Executes one read-only file tool. Returns null for an unknown name. */
    fun run(tool: String, args: Map<String, String?>): String? = when (tool) {
        "files_list" -> list(args["path"], args["limit"]?.toIntOrNull() ?: MAX_LIST)
        "files_recent" -> recent(args["limit"]?.toIntOrNull() ?: 20, args["root"])
        "files_search" -> search(
            args["query"].orEmpty(), args["root"], args["ext"],
            args["modifiedAfter"]?.let(::parseTime),
        )
        "files_info" -> info(args["path"])
        "files_read_text" -> readText(args["path"], args["maxChars"]?.toIntOrNull() ?: 4000)
        "files_hash" -> hash(args["path"], args["algo"])
        "files_find_duplicates" -> findDuplicates(args["root"])
        else -> null
    }

    /**
     * Numbers below 10^10 are taken as seconds, so `1700000000` becomes `1700000000000` ms, and
     * other text is parsed as a local-midnight `yyyy-MM-dd`; a null result means no date filter.
     */
    private fun parseTime(s: String): Long? =
        s.toLongOrNull()?.let { if (it < 10_000_000_000L) it * 1000 else it }
            ?: runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(s)?.time }.getOrNull()

    companion object {
        const val MAX_DEPTH = 10
        const val MAX_WALK = 30_000
        const val MAX_LIST = 100
        const val MAX_SEARCH = 50
        const val MAX_READ_BYTES = 2_000_000L
        const val MAX_READ_CHARS = 20_000
        // The duplicate message writes 1500 as a literal, so it should be changed together with
        // this value.
        const val MAX_DUP_HASHED = 1500
        private val SECRET_EXT =
            setOf("jks", "keystore", "pem", "key", "p12", "pfx", "kdbx", "gpg", "asc")
        private val SECRET_NAMES = listOf(
            "id_rsa", "id_ed25519", "password", "passwd", "secret", "credential", ".env",
            "wallet.dat", "seed phrase", "recovery key",
        )
        // Entries are lowercase because `denied` compares them against a lowercased canonical
        // path.
        private val SECRET_DIRS = listOf("vault", "keel vault", ".ssh", ".gnupg", "android/data", "android/obb")
    }
}
