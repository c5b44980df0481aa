/*
 * Keeps events in one SQLite file whose dedupe column is unique, plus a table of named long
 * counters. Every method locks the instance, so the cached byte total and read-then-write counter
 * updates stay consistent across threads. Inserts update the cached total, deletions discard it,
 * and the next bytes() call recomputes it with one SUM query.
 */
package `fun`.harshit.core.suite

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** Default store: one SQLite file, cursor-only scans, cached byte total. */
internal class SqliteEventStore(ctx: Context, name: String = "keel_events.db") : EventStore {
    /**
     * The schema version is 1 and onUpgrade does nothing, so raising the version would leave
     * existing tables unchanged.
     */
    private val helper = object : SQLiteOpenHelper(ctx.applicationContext, name, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE events(id INTEGER PRIMARY KEY AUTOINCREMENT, dedupe TEXT UNIQUE, json TEXT NOT NULL, size INTEGER NOT NULL)")
            db.execSQL("CREATE TABLE counters(name TEXT PRIMARY KEY, v INTEGER NOT NULL)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }
    private val db get() = helper.writableDatabase
    /**
     * -1 marks the total as unknown.
     */
    private var bytesCache = -1L

    @Synchronized
    override fun insert(dedupe: String, json: String, size: Int): Boolean {
        val id = db.insertWithOnConflict("events", null, ContentValues().apply {
            put("dedupe", dedupe)
            put("json", json)
            put("size", size)
        }, SQLiteDatabase.CONFLICT_IGNORE)
        // Only a known total is adjusted. For example, 100 plus a new 20-byte row gives 120. A
        // duplicate dedupe makes the insert return -1 and leaves the total unchanged.
        if (id != -1L && bytesCache >= 0) bytesCache += size
        return id != -1L
    }

    @Synchronized
    override fun bytes(): Long = bytesCache.takeIf { it >= 0 }
        ?: db.rawQuery("SELECT COALESCE(SUM(size),0) FROM events", null).use { c -> if (c.moveToFirst()) c.getLong(0) else 0L }.also { bytesCache = it }

    @Synchronized
    override fun count(): Int = db.rawQuery("SELECT COUNT(*) FROM events", null).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }

    @Synchronized
    override fun peek(limit: Int): List<Stored> = db.rawQuery("SELECT id, json, size, dedupe FROM events ORDER BY id LIMIT $limit", null).use { c ->
        buildList { while (c.moveToNext()) add(Stored(c.getLong(0), c.getString(1), c.getInt(2), c.getString(3))) }
    }

    @Synchronized
    override fun delete(ids: List<Long>) {
        if (ids.isEmpty()) return
        db.execSQL("DELETE FROM events WHERE id IN (${ids.joinToString(",")})")
        // The sizes of deleted rows are not read, so the total is invalidated instead of
        // subtracted.
        bytesCache = -1L
    }

    @Synchronized
    override fun dropOldest(n: Int): Int = db.compileStatement("DELETE FROM events WHERE id IN (SELECT id FROM events ORDER BY id LIMIT $n)")
        .use { it.executeUpdateDelete() }.also { bytesCache = -1L }

    @Synchronized
    override fun counter(name: String): Long = db.rawQuery("SELECT v FROM counters WHERE name=?", arrayOf(name)).use { c -> if (c.moveToFirst()) c.getLong(0) else 0L }

    @Synchronized
    override fun bump(name: String, by: Long) = set(name, counter(name) + by)

    @Synchronized
    override fun set(name: String, v: Long) {
            db.execSQL("INSERT OR REPLACE INTO counters(name, v) VALUES(?, ?)", arrayOf<Any>(name, v))
       }
}
