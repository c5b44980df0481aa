package `fun`.harshit.studylauncher.data

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File

/** Candle series kept on disk, one file per key; [load] gives the candles and when they were saved. */
class CandleCache(private val dir: File) {
    private fun file(key: String) = File(dir, key.replace(Regex("[^A-Za-z0-9._-]"), "_") + ".bin")

    fun save(key: String, candles: List<Candle>) {
        runCatching {
            dir.mkdirs()
            val tmp = File(dir, file(key).name + ".tmp")
            DataOutputStream(tmp.outputStream().buffered()).use { out ->
                out.writeLong(System.currentTimeMillis())
                out.writeInt(candles.size)
                for (c in candles) {
                    out.writeLong(c.t); out.writeDouble(c.o); out.writeDouble(c.h); out.writeDouble(c.l)
                    out.writeDouble(c.c); out.writeDouble(c.v); out.writeDouble(c.tb)
                }
            }
            tmp.renameTo(file(key))
        }
    }

    fun load(key: String): Pair<List<Candle>, Long>? = runCatching {
        val f = file(key)
        if (!f.exists()) return null
        DataInputStream(f.inputStream().buffered()).use { inp ->
            val at = inp.readLong()
            val n = inp.readInt()
            val list = List(n) {
                Candle(inp.readLong(), inp.readDouble(), inp.readDouble(), inp.readDouble(),
                    inp.readDouble(), inp.readDouble(), inp.readDouble())
            }
            list.takeIf { it.isNotEmpty() }?.let { it to at }
        }
    }.getOrNull()
}
