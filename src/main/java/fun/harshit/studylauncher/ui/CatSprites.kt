/*
 * Decodes two drawables into Compose bitmaps on the first ensure call and holds them process-wide
 * for reuse.
 */
package `fun`.harshit.studylauncher.ui

import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import `fun`.harshit.studylauncher.R

/** Cached chikku bitmaps (idle/sleep) — avoids decode churn. */
internal object CatSprites {
    var face: ImageBitmap? = null
    var sleep: ImageBitmap? = null
    fun ensure(ctx: android.content.Context) {
        // Skips only when both are loaded, so a null from a failed decode is retried on the next
        // call.
        if (face != null && sleep != null) return
        // inScaled = false skips density scaling.
        val o = BitmapFactory.Options().apply { inScaled = false }
        val r = ctx.resources
        runCatching { face = BitmapFactory.decodeResource(r, R.drawable.chikku_face, o)?.asImageBitmap() }
        runCatching { sleep = BitmapFactory.decodeResource(r, R.drawable.chikku_face_sleep, o)?.asImageBitmap() }
    }
}
