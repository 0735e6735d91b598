/*
 * Keeps per-user album lists in one SQLite table, and each row is tagged with the user's name and
 * a list type. Every query and delete filters on the user name given at construction, so several
 * users share one database file without seeing each other's rows. Saving deletes any earlier row
 * for the same album and type before inserting. This keeps one row per album and list, and moves
 * that row to the top of the newest-first order.
 */
package app.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyrano.tvlauncher.vod.db.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * The albums of one user (by name) in SQLite: follow (type 0), favourites (1) and history (2).
 */
public class AlbumStore {
    private static final String TABLE = "albums";
    private final SQLiteOpenHelper helper;
    private final String userName;

    public AlbumStore(Context context, String userName) {
        // A null name becomes "" because SQLite selection arguments are bound as strings and
        // cannot be null.
        this.userName = userName == null ? "" : userName;
        // The application context keeps the helper from holding a screen. The database opens on
        // the first getReadableDatabase or getWritableDatabase call.
        this.helper = new SQLiteOpenHelper(context.getApplicationContext(), "albums.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " user_name TEXT NOT NULL, album_id TEXT, album_title TEXT, album_pic TEXT,"
                        + " album_type TEXT, album_state TEXT, next_link TEXT, type_id INTEGER, time TEXT)");
            }

            // The version is always 1, so this is never called.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The albums of a type, newest first. */
    public List<Album> queryAlbums(int type) {
        List<Album> albums = new ArrayList<Album>();
        // AUTOINCREMENT ids only grow, so ordering by _id DESC lists the most recently inserted
        // row first.
        Cursor c = helper.getReadableDatabase().query(TABLE,
                new String[] {"album_id", "album_title", "album_pic", "album_type", "album_state", "next_link",
                        "type_id", "time"},
                "user_name=? AND type_id=?", new String[] {userName, String.valueOf(type)}, null, null,
                "_id DESC");
        try {
            while (c.moveToNext()) {
                Album album = new Album();
                // Column indexes follow the projection order above, from 0 for album_id to 7 for
                // time.
                album.setAlbumId(c.getString(0));
                album.setAlbumTitle(c.getString(1));
                album.setAlbumPic(c.getString(2));
                album.setAlbumType(c.getString(3));
                album.setAlbumState(c.getString(4));
                album.setNextLink(c.getString(5));
                album.setTypeId(c.getInt(6));
                album.setTime(c.getString(7));
                albums.add(album);
            }
        } finally {
            c.close();
        }
        return albums;
    }

    public boolean isAlbumSaved(String albumId, int type) {
        Cursor c = helper.getReadableDatabase().query(TABLE, new String[] {"_id"},
                "user_name=? AND album_id=? AND type_id=?", new String[] {userName, albumId, String.valueOf(type)},
                null, null, null);
        try {
            // True when at least one matching row exists.
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public void deleteAlbum(String albumId, String albumType, int type) {
        // Unlike the delete in saveAlbum, this one also needs album_type to match.
        helper.getWritableDatabase().delete(TABLE, "user_name=? AND album_id=? AND album_type=? AND type_id=?",
                new String[] {userName, albumId, albumType, String.valueOf(type)});
    }

    /** Saves the album as the newest of its type, in place of an earlier record of it. */
    public void saveAlbum(Album album) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Example: saving A, then B, then A again leaves B, then A with a new higher _id, so
        // queryAlbums returns A, B.
        db.delete(TABLE, "user_name=? AND album_id=? AND type_id=?",
                new String[] {userName, album.getAlbumId(), String.valueOf(album.getTypeId())});
        ContentValues values = new ContentValues();
        values.put("user_name", userName);
        values.put("album_id", album.getAlbumId());
        values.put("album_title", album.getAlbumTitle());
        values.put("album_pic", album.getAlbumPic());
        values.put("album_type", album.getAlbumType());
        values.put("album_state", album.getAlbumState());
        values.put("next_link", album.getNextLink());
        values.put("type_id", album.getTypeId());
        values.put("time", album.getTime());
        db.insert(TABLE, null, values);
    }
}
