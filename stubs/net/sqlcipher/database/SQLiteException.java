// Stand-in for SQLCipher for Android (net.sqlcipher.database; its native library is Android-only): a database error.
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

public class SQLiteException extends SQLException {

    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
