// Stand-in for SQLCipher for Android (net.sqlcipher; its native library is Android-only): an SQL error.
package net.sqlcipher;

public class SQLException extends RuntimeException {

    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
