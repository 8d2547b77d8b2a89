package com.welnoto.classcard.util;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The offline model files of a Baidu TTS voice ("F": the female voice), which the screens read
 * from baiduTTS on the external storage. Without them only online speech is possible.
 */
public class OfflineResource {
    private static final String TEXT_MODEL = "bd_etts_text.dat";
    private static final String FEMALE_MODEL = "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat";

    public OfflineResource(Context context, String voiceType) throws IOException {
        if (!"F".equals(voiceType)) {
            throw new IOException("no offline model for voice " + voiceType);
        }
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "baiduTTS");
        for (String name : new String[]{TEXT_MODEL, FEMALE_MODEL}) {
            if (!new File(dir, name).isFile()) {
                throw new FileNotFoundException(new File(dir, name).getPath());
            }
        }
    }
}
