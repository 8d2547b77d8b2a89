// Stand-in for SQLCipher for Android (net.sqlcipher; its native library is Android-only): a query result.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
