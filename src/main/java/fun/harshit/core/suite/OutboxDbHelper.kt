/*
 * Creates the version 1 schema: an outbox table of queued rows and a counters table of named long
 * values. Only the first open of a missing file runs onCreate.
 */
package `fun`.harshit.core.suite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

internal class OutboxDbHelper(dbName: String, context: Context) : SQLiteOpenHelper(context, dbName, null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        // key is UNIQUE, so a second row with the same key is rejected. size holds a character
        // total that the store computes and later sums.
        db.execSQL("CREATE TABLE outbox(id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NOT NULL UNIQUE, kind TEXT NOT NULL, payload TEXT NOT NULL, created INTEGER NOT NULL, dedupe TEXT, size INTEGER NOT NULL)")
        // Indexes dedupe for the store's lookups by dedupe tag.
        db.execSQL("CREATE INDEX outbox_dedupe ON outbox(dedupe)")
        db.execSQL("CREATE TABLE counters(name TEXT PRIMARY KEY, v INTEGER NOT NULL)")
    }
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
}
