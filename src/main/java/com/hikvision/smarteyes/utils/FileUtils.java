/*
 * Reads, writes, copies, counts and deletes files for the face library. Library files reach disk
 * only through mask, which XORs each byte with a repeating key and with its own index, so
 * saveEncFile and readDncFile apply the same function in both directions. copyDir and copyFile
 * report through a long array of at least four entries that the caller allocates and can poll
 * while copying. Most I/O failures come back as false, null or 0, with the stack trace printed,
 * instead of as exceptions.
 */
package com.hikvision.smarteyes.utils;

import com.hikvision.smarteyes.common.SmartConsts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File helpers of the face library. The library files are stored scrambled (a symmetric byte
 * mask), written by saveEncFile and read back by readDncFile.
 */
public class FileUtils {
    /**
     * The repeating key of mask: byte i uses entry i modulo the key length.
     */
    private static final byte[] MASK = "smarteyes".getBytes(StandardCharsets.US_ASCII);

    public static boolean isFileExists(String path) {
        // A null path gives false instead of throwing.
        return path != null && new File(path).exists();
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] readByteFile(String path) {
        try {
            // Loads the whole file into memory; a missing or unreadable file ends in the catch.
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The SDK version file (JSON of SmartVersionInfo) beside the algorithm model, or null.
     */
    public static String readVersionInfo() {
        // modelFolder is joined directly to the name, so it must end with a separator.
        byte[] data = readByteFile(SmartConsts.modelFolder + "smart_sdk_version.json");
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    private static byte[] mask(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The byte cast keeps only the low eight bits of i, so i=9 uses MASK[0] ^ 9. XORing
            // twice with the same values restores the byte, which makes mask its own inverse.
            out[i] = (byte) (data[i] ^ MASK[i % MASK.length] ^ i);
        }
        return out;
    }

    public static boolean saveEncFile(byte[] data, String dir, String name) {
        if (data == null) return false;
        File folder = new File(dir);
        // Creates any missing parent folders and gives false if the folder cannot be made.
        if (!folder.exists() && !folder.mkdirs()) return false;
        // Overwrites an existing file of that name.
        try (OutputStream os = new FileOutputStream(new File(folder, name))) {
            os.write(mask(data));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static byte[] readDncFile(String dir, String name) {
        // The same location that saveEncFile wrote through new File(folder, name).
        byte[] data = readByteFile(dir + File.separator + name);
        return data == null ? null : mask(data);
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * Deletes everything below dir, and dir itself when deleteSelf is set.
     */
    public static boolean deleteAllFile(String dir, boolean deleteSelf) {
        File folder = new File(dir);
        // A missing dir counts as a failure.
        if (!folder.exists()) return false;
        boolean ok = true;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                // &= keeps going after a failure, so the remaining files are still deleted but the
                // result becomes false. Subfolders are emptied and then removed.
                ok &= f.isDirectory() ? deleteAllFile(f.getPath(), true) : f.delete();
            }
        }
        if (deleteSelf) ok &= folder.delete();
        return ok;
    }

    public static long getAvailableStoreByMb(String path) {
        // Whole megabytes, rounded down: 1,572,864 usable bytes give 1.
        return new File(path).getUsableSpace() / (1024 * 1024);
    }

    /**
     * Number of files below dir, counted recursively.
     */
    public static int getDirFileNum(String dir) {
        File[] files = new File(dir).listFiles();
        // A missing path or a non-directory gives 0; empty subfolders add nothing.
        if (files == null) return 0;
        int num = 0;
        for (File f : files) {
            num += f.isDirectory() ? getDirFileNum(f.getPath()) : 1;
        }
        return num;
    }

    /**
     * Copies src into dst recursively. progress: [0] size of the current file, [1] bytes of it
     * copied, [2] total files (set by the caller), [3] files done.
     */
    public static void copyDir(String src, String dst, long[] progress) {
        File[] files = new File(src).listFiles();
        // The target folder is created even when src has nothing to list.
        new File(dst).mkdirs();
        if (files == null) return;
        for (File f : files) {
            String target = dst + File.separator + f.getName();
            if (f.isDirectory()) {
                copyDir(f.getPath(), target, progress);
            } else {
                copyFile(f.getPath(), target, progress);
            }
        }
    }

    public static boolean copyFile(String src, String dst, long[] progress) {
        File srcFile = new File(src);
        File dstFile = new File(dst);
        if (dstFile.getParentFile() != null) dstFile.getParentFile().mkdirs();
        // Entries [0] and [1] are reset for each file. [3] counts only files that were copied
        // without an exception.
        progress[0] = srcFile.length();
        progress[1] = 0;
        try (InputStream is = new FileInputStream(srcFile); OutputStream os = new FileOutputStream(dstFile)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) {
                os.write(buf, 0, n);
                progress[1] += n;
            }
            progress[3]++;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void addLineToFile(String path, String line) {
        try (FileWriter writer = new FileWriter(path, true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
