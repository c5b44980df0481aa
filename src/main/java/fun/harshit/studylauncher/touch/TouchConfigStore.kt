package `fun`.harshit.studylauncher.touch

import `fun`.harshit.studylauncher.Graph
import java.io.File

/** JSON persistence of [TouchConfig]; all access is serialized on one lock. */
object TouchConfigStore {
    const val FILE_NAME = "touch_injector_config.json"
    private val lock = Object()

    val MAX_PACKAGES: Int = TouchConfigJson.MAX_PACKAGES

    fun defaultFile(): File = File(Graph.app.filesDir, FILE_NAME)

    /**
     * A missing file is seeded with the default. If that write fails, it is ignored and the
     * default is still returned. An unparseable file yields the default but is left on disk
     * untouched.
     */
    fun load(file: File = defaultFile()): TouchConfig = synchronized(lock) {
        if (!file.exists()) {
            val fresh = TouchConfigJson.default()
            runCatching { writeAtomic(file, TouchConfigJson.toJson(fresh)) }
            return fresh
        }
        runCatching { TouchConfigJson.parse(file.readText()) }.getOrElse { TouchConfigJson.default() }
    }

    fun save(c: TouchConfig, file: File = defaultFile()) = synchronized(lock) {
        writeAtomic(file, TouchConfigJson.toJson(c))
    }

    /**
     * Replace the allowlist with [packages] (each validated; blanks and duplicates dropped). Returns null on
     * success, or the first readable error.
     */
    fun setPackages(packages: List<String>, file: File = defaultFile()): String? = synchronized(lock) {
        // Input is trimmed and deduplicated here, while parse rejects whitespace and duplicates
        // outright.
        val cleaned = packages.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        if (cleaned.size > MAX_PACKAGES)
            return "At most $MAX_PACKAGES test apps can be allowed."
        for (p in cleaned) {
            TouchConfigJson.validatePackage(p)?.let { return "$p: $it" }
        }
        // load and save take the same lock again, which works because synchronized is reentrant,
        // so the read-modify-write is one step.
        save(load(file).copy(allowedPackages = cleaned), file)
        null
    }

    /** Append one validated package. Returns null on success, or the first readable error. */
    fun addPackage(pkg: String, file: File = defaultFile()): String? = synchronized(lock) {
        val name = pkg.trim()
        TouchConfigJson.validatePackage(name)?.let { return it }
        val current = load(file)
        // An already-listed name counts as success and skips the write, even when the list is
        // full.
        if (name in current.allowedPackages) return null
        if (current.allowedPackages.size >= MAX_PACKAGES)
            return "At most $MAX_PACKAGES test apps can be allowed."
        save(current.copy(allowedPackages = current.allowedPackages + name), file)
        null
    }

    fun removePackage(pkg: String, file: File = defaultFile()): TouchConfig = synchronized(lock) {
        val current = load(file)
        // The name is neither trimmed nor validated. Removing an absent name still rewrites the
        // file.
        val updated = current.copy(allowedPackages = current.allowedPackages.filterNot { it == pkg })
        save(updated, file)
        updated
    }

    private fun writeAtomic(file: File, text: String) {
        file.parentFile?.mkdirs()
        // The temp file sits in the same directory so renameTo stays on one filesystem. If rename
        // fails, the direct write is not atomic.
        val tmp = File(file.parentFile, "${file.name}.tmp")
        tmp.writeText(text)
        if (!tmp.renameTo(file)) {       // best-effort atomic replace; fall back to direct write
            file.writeText(text); tmp.delete()
        }
    }
}
