/*
 * Keeps outbox rows and named counters in SQLite through OutboxDbHelper. Every method is
 * synchronized on the store, so calls run one at a time. Ascending id is treated as insertion
 * order, and bytes sums the size column that insert and replace keep current.
 */
package `fun`.harshit.core.suite

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * Text outbox backed by a plain SQLite file. Persists (by default) at `keel_outbox.db`.
 */
class SqliteOutboxStore(context: Context, name: String = "keel_outbox.db") : OutboxStore {

    /**
     * The helper keeps the application context, not the caller's.
     */
    private val helper = OutboxDbHelper(name, context.applicationContext)
    private val db get() = helper.writableDatabase

    /**
     * insertOrThrow throws on a duplicate key and returns the new row id.
     */
    @Synchronized override fun insert(key: String, kind: String, payload: String, createdAt: Long, dedupe: String?): Long =
        db.insertOrThrow(
            "outbox", null,
            ContentValues().apply {
                put("key", key); put("kind", kind); put("payload", payload)
                put("created", createdAt); put("dedupe", dedupe)
                // Counts characters, not encoded bytes: payload "abc", kind "ev" and key "k1" give
                // 3+2+2=7.
                put("size", payload.length + kind.length + key.length)
            },
        )

    /**
     * Oldest rows come first. A limit of 0 returns an empty list.
     */
    @Synchronized override fun peek(limit: Int): List<OutboxItem> =
        db.rawQuery("SELECT id, key, kind, payload, created, dedupe FROM outbox ORDER BY id LIMIT $limit", null).use { c ->
            buildList { while (c.moveToNext()) add(row(c)) }
        }

    /**
     * Returns the oldest row with this tag, or null. Rows with a NULL dedupe never match.
     */
    @Synchronized override fun findByDedupe(dedupe: String): OutboxItem? =
        db.rawQuery("SELECT id, key, kind, payload, created, dedupe FROM outbox WHERE dedupe=? ORDER BY id LIMIT 1", arrayOf(dedupe)).use { c ->
            if (c.moveToFirst()) row(c) else null
        }

    @Synchronized override fun replace(id: Long, key: String, payload: String, createdAt: Long) {
        // Reads the stored kind so size stays consistent. For a missing id, the update below
        // changes no rows.
        val kind = db.rawQuery("SELECT kind FROM outbox WHERE id=?", arrayOf(id.toString())).use { c -> if (c.moveToFirst()) c.getString(0) else "" }
        db.update("outbox", ContentValues().apply {
            put("key", key); put("payload", payload); put("created", createdAt); put("size", payload.length + kind.length + key.length)
        }, "id=?", arrayOf(id.toString()))
    }

    @Synchronized override fun delete(ids: List<Long>) {
        // An empty list returns without touching the database.
        if (ids.isEmpty()) return
        db.execSQL("DELETE FROM outbox WHERE id IN (${ids.joinToString(",")})")
    }

    @Synchronized override fun count(): Int =
        db.rawQuery("SELECT COUNT(*) FROM outbox", null).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }

    /**
     * COALESCE makes an empty table report 0 instead of NULL.
     */
    @Synchronized override fun bytes(): Long =
        db.rawQuery("SELECT COALESCE(SUM(size),0) FROM outbox", null).use { c -> if (c.moveToFirst()) c.getLong(0) else 0L }

    /**
     * Deletes the n lowest ids and returns how many went.
     */
    @Synchronized override fun dropOldest(n: Int): Int =
        db.compileStatement("DELETE FROM outbox WHERE id IN (SELECT id FROM outbox ORDER BY id LIMIT $n)").use { it.executeUpdateDelete() }

    /**
     * The comparison is strict, so rows created exactly at createdBefore remain.
     */
    @Synchronized override fun dropOlderThan(createdBefore: Long): Int =
        db.compileStatement("DELETE FROM outbox WHERE created < $createdBefore").use { it.executeUpdateDelete() }

    /**
     * An unset counter reads as 0.
     */
    @Synchronized override fun counter(name: String): Long =
        db.rawQuery("SELECT v FROM counters WHERE name=?", arrayOf(name)).use { c -> if (c.moveToFirst()) c.getLong(0) else 0L }

    @Synchronized override fun set(name: String, v: Long) {
        // A name already present has its value replaced.
        db.execSQL("INSERT OR REPLACE INTO counters(name, v) VALUES(?, ?)", arrayOf<Any>(name, v))
    }

    /**
     * Column indexes follow the SELECT order in peek and findByDedupe.
     */
    private fun row(c: Cursor) = OutboxItem(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4), c.getString(5))
}
