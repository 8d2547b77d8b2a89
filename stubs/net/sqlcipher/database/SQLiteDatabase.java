// Stand-in for SQLCipher for Android (net.sqlcipher.database; its native library is Android-only): a database
// over android.database.sqlite. NOT ENCRYPTED: the password is accepted and not used, the file is plain SQLite.
// Errors come as net.sqlcipher exceptions, as from SQLCipher.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;
import android.util.Log;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;

public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** Nothing native to load here. */
    public static void loadLibs(Context context) {
        Log.i("SQLiteDatabase", "plain SQLite, no SQLCipher library loaded");
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, byte[] password,
                                                      android.database.sqlite.SQLiteDatabase.CursorFactory factory) {
        try {
            // SQLCipher's version of this method takes its own net.sqlcipher CursorFactory; this
            // stub takes android's.
            return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, factory));
        } catch (android.database.SQLException e) {
            throw wrap(e);
        }
    }

    public void execSQL(String sql) {
        try {
            db.execSQL(sql);
        } catch (android.database.SQLException e) {
            throw wrap(e);
        }
    }

    /** The new row id, -1 on error (as android's insert). */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        try {
            return db.delete(table, whereClause, whereArgs);
        } catch (android.database.SQLException e) {
            throw wrap(e);
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        try {
            return new ResultCursor(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
        } catch (android.database.SQLException e) {
            throw wrap(e);
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            return new ResultCursor(db.rawQuery(sql, selectionArgs));
        } catch (android.database.SQLException e) {
            throw wrap(e);
        }
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }

    private static SQLException wrap(android.database.SQLException e) {
        return e instanceof android.database.sqlite.SQLiteException
                ? new SQLiteException(e.getMessage(), e) : new SQLException(e.getMessage(), e);
    }

    private static class ResultCursor extends CursorWrapper implements Cursor {
        ResultCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
