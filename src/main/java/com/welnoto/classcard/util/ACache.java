/*
 * Stores one value per key as a file under the ACache folder of the app cache. Each file holds a
 * long expiry time in milliseconds, then the serialized object. put writes them in that order and
 * getAsObject reads them in that order, so both must keep it. Each get call builds a new instance
 * over the same folder, so instances share entries only through the files.
 */
package com.welnoto.classcard.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small file cache in the app's cache folder: each key holds a String or Serializable that
 * expires saveTime seconds after it was put.
 */
public class ACache {
    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
        mDir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, String value, int saveTime) {
        // The cast picks the Serializable overload instead of calling this method again.
        put(key, (Serializable) value, saveTime);
    }

    public void put(String key, Serializable value, int saveTime) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            // Absolute expiry. The long multiply keeps a large saveTime from overflowing; saveTime
            // 60 stores now + 60000.
            out.writeLong(System.currentTimeMillis() + saveTime * 1000L);
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        return (String) getAsObject(key);
    }

    /**
     * null when missing, unreadable or expired (an expired entry is removed).
     */
    public Object getAsObject(String key) {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            if (in.readLong() >= System.currentTimeMillis()) {
                return in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // Reached only when the stored time has already passed.
        file.delete();
        return null;
    }

    private File file(String key) {
        return new File(mDir, String.valueOf(key.hashCode()));
    }
}
