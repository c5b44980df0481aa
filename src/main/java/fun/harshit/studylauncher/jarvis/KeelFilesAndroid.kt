package `fun`.harshit.studylauncher.jarvis

import android.Manifest
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import `fun`.harshit.studylauncher.Graph
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * The Android wrapper for Keel's file tools: it checks the single permission
 * they need, then hands off to [KeelFiles].
 */
object KeelFilesAndroid {
    const val NEED_ACCESS =
        "I need All-files access first. Open Settings → Keel → Allow Keel to access files."

    /** True when the app can actually see the phone's files. */
    fun hasAccess(): Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        Environment.isExternalStorageManager()
    } else {
        ContextCompat.checkSelfPermission(
            Graph.app, Manifest.permission.READ_EXTERNAL_STORAGE,
        ) == android.content.pm.PackageManager.PERMISSION_GRANTED
    }

    fun run(tool: String, args: JsonObject): String {
        // Checked on every call, before any tool runs.
        if (!hasAccess()) return NEED_ACCESS
        val files = KeelFiles(
            root = Environment.getExternalStorageDirectory(),
            // Keep the app's own directories out of the tools' reach.
            deny = listOfNotNull(
                Graph.app.filesDir.parentFile,                        // /data/data/<pkg>
                Graph.app.getExternalFilesDir(null)?.parentFile,      // /storage/.../Android/data/<pkg>
            ),
        )
        // Non-primitive values and JSON nulls reach the tools as null; a null result is reported
        // as an unknown tool.
        val result = files.run(tool, args.mapValues { (it.value as? JsonPrimitive)?.contentOrNull })
            ?: return "I don't have a files tool called $tool."
        if (tool == "files_read_text") {
            // Attach the text that was read.
            val named = (args["path"] as? JsonPrimitive)?.contentOrNull.orEmpty()
                .substringAfterLast('/')
            // Only the file name is kept as the attachment name; a blank one shows as "File".
            JarvisEngine.attach(Attachment("text", named.ifBlank { "File" }, text = result, name = named))
        }
        // Hashing also logs a note, but only reading attaches the text.
        if (tool == "files_read_text" || tool == "files_hash") {
            val named = (args["path"] as? JsonPrimitive)?.contentOrNull.orEmpty()
                .substringAfterLast('/')
                .ifBlank { "a file" }
            JarvisEngine.note("Keel read $named")
        }
        return result
    }
}
