/*
 * Stores Music objects in one SQLite table through a helper created on first use from
 * MusicApp.mContext. updateMusic must therefore not run before the application's onCreate has set
 * that context. Each save replaces any row with the same type and mid.
 */
package com.peldevo.library.data

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.peldevo.library.MusicApp
import com.peldevo.library.bean.Music

/**
 * Keeps song info in the local database.
 */
object SongLoader {
    private const val TABLE_MUSIC = "music"

    private val dbHelper by lazy { MusicDbHelper(MusicApp.mContext) }

    /**
     * Saves or updates a song by type + mid.
     */
    @Synchronized
    fun updateMusic(music: Music) {
        // The keys must match the column names in CREATE TABLE. Booleans become 1 or 0 because
        // SQLite has no boolean type.
        val values = ContentValues().apply {
            put("type", music.type)
            put("mid", music.mid)
            put("music_id", music.id)
            put("title", music.title)
            put("artist", music.artist)
            put("artist_id", music.artistId)
            put("album", music.album)
            put("uri", music.uri)
            put("cover_uri", music.coverUri)
            put("cover_small", music.coverSmall)
            put("cover_big", music.coverBig)
            put("duration", music.duration)
            put("has_mv", music.hasMv)
            put("is_free", if (music.isFree) 1 else 0)
            put("is_online", if (music.isOnline) 1 else 0)
        }
        // CONFLICT_REPLACE removes the old row with the same (type, mid) before inserting. For
        // example, saving type qt, mid 42 twice leaves one row holding the second values. A null
        // mid never matches, because SQLite allows repeated NULLs in a non-integer primary key.
        dbHelper.writableDatabase.insertWithOnConflict(TABLE_MUSIC, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * onCreate runs only when music.db does not exist yet.
     */
    private class MusicDbHelper(context: Context) : SQLiteOpenHelper(context, "music.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE $TABLE_MUSIC (" +
                        "type TEXT, mid TEXT, music_id INTEGER, title TEXT, artist TEXT, artist_id TEXT, " +
                        "album TEXT, uri TEXT, cover_uri TEXT, cover_small TEXT, cover_big TEXT, " +
                        "duration INTEGER, has_mv INTEGER, is_free INTEGER, is_online INTEGER, " +
                        "PRIMARY KEY (type, mid))"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // Only version 1 exists, so there is nothing to upgrade.
        }
    }
}
