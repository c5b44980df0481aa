// Stands in for the release hosts: the launcher's update manifest
// (updates.example/android/launcher/latest.json), the suite's app catalogue
// (apps.keel.example/apps.json) and the Study Brain download manifest
// (downloads.example/android/brain/latest.json), served here under the same path parts, with the
// package files they point at. The files are made at start; each manifest gives the version, size
// and SHA-256 of the file this server holds. Seed: stubs/data/catalog.json.
package stubs

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class Catalogs(r: Router, private val base: () -> String) {
    private val seed = Seeds.load("catalog")
    private val files = LinkedHashMap<String, ByteArray>()

    /** The file for one release: a small zip naming the app and version. */
    private fun file(id: String, version: String, ext: String): String {
        val name = "$id-$version.$ext"
        files.getOrPut(name) {
            val out = java.io.ByteArrayOutputStream()
            java.util.zip.ZipOutputStream(out).use { z ->
                z.putNextEntry(java.util.zip.ZipEntry("release.txt").apply { time = Library.FIXED_TIME })
                z.write("$id $version\n".toByteArray()); z.closeEntry()
            }
            out.toByteArray()
        }
        return name
    }

    private fun release(id: String, o: JsonObject, ext: String = "apk"): Map<String, Any?> {
        val version = o.s("version") ?: "1.0.0"
        val name = file(id, version, ext)
        val b = files[name]!!
        return mapOf("version" to version, "versionCode" to (o.d("versionCode")?.toLong() ?: 1L), "url" to "${base()}/files/$name",
            "sha256" to sha256(b), "size" to b.size, "notes" to (o.s("notes") ?: ""), "publishedAt" to o.s("publishedAt"))
    }

    init {
        r.get("/android/launcher/latest.json") { ok(release("launcher", seed.o("launcher"))) }
        r.get("/android/brain/latest.json") { ok(release("brain", seed.o("brain"))) }
        r.get("/apps.json") {
            ok(mapOf("apps" to seed.a("apps").map { a ->
                val o = a.jsonObject
                val id = o.s("id")!!
                JsonObject(o - "latest" - "history").with("latest" to release(id, o.o("latest")),
                    "history" to o.a("history").map { h -> release(id, h.jsonObject) })
            }))
        }
        r.get("/files/{name}") { q -> files[q.p("name")]?.let { bytes("application/vnd.android.package-archive", it) } ?: err(404, "No file ${q.p("name")}") }
    }
}
