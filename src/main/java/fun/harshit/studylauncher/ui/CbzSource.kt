/*
 * Serves pages from a zip archive. Image entries are listed once and sorted in natural name order,
 * and each page is read and downsampled on the IO dispatcher when requested. The zip stays open
 * across render calls until close.
 */
package `fun`.harshit.studylauncher.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.math.BigInteger
import java.util.zip.ZipFile

internal class CbzSource(file: File) : PageSource {
    private val zip = ZipFile(file)
    private val names = zip.entries().asSequence()
        .filter { !it.isDirectory && it.name.substringAfterLast('.').lowercase() in setOf("jpg", "jpeg", "png", "webp", "gif") && !it.name.contains("__MACOSX") }
        .map { it.name }.sortedWith { a, b -> natural(a, b) }.toList()
    override val count = names.size

    override suspend fun render(i: Int, widthPx: Int): Bitmap? = withContext(Dispatchers.IO) {
        // Any exception, such as a bad index or a corrupt entry, yields null.
        runCatching {
            val entry = zip.getEntry(names[i]) ?: return@runCatching null
            val bytes = zip.getInputStream(entry).use { it.readBytes() }
            val opt = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opt)
            var sample = 1
            // Doubles the sample while half the width still reaches widthPx. For example, a 4000px
            // page with widthPx 1000 gives sample 4, a decoded width of 1000.
            while (opt.outWidth / (sample * 2) >= widthPx) sample *= 2
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size,
                BitmapFactory.Options().apply { inSampleSize = sample })
        }.getOrNull()
    }

    override fun close() { runCatching { zip.close() } }

    private fun natural(a: String, b: String): Int {
        // Splits names into digit and non-digit runs so "p2" sorts before "p10". Digit runs
        // compare as BigInteger, so long numbers cannot overflow.
        val ra = "\\d+|\\D+".toRegex().findAll(a.lowercase()).map { it.value }.toList()
        val rb = "\\d+|\\D+".toRegex().findAll(b.lowercase()).map { it.value }.toList()
        for (i in 0 until minOf(ra.size, rb.size)) {
            val x = ra[i]; val y = rb[i]
            val xn = x[0].isDigit(); val yn = y[0].isDigit()
            val c = when {
                xn && yn -> BigInteger(x).compareTo(BigInteger(y))
                else -> x.compareTo(y)
            }
            if (c != 0) return c
        }
        // When all shared runs match, the name with fewer runs comes first.
        return ra.size - rb.size
    }
}
