package com.welnoto.classcard.util;

import com.welnoto.classcard.app.App;

import java.io.File;
import java.io.IOException;

/**
 * New files for downloaded chat audio and images in the app's cache, named after an id.
 */
public class StorageUtil {

    public static File createChatAudioFile(String uid) {
        return createFile("chat_audio", uid, ".amr");
    }

    public static File createChatImageFile(String id) {
        return createFile("chat_image", id, ".jpg");
    }

    /**
     * A new empty file, null when it cannot be made.
     */
    private static File createFile(String folder, String id, String ext) {
        File dir = new File(App.getContext().getCacheDir(), folder);
        try {
            dir.mkdirs();
            return File.createTempFile(folder + "_" + id + "_", ext, dir);
        } catch (IOException e) {
            return null;
        }
    }
}
