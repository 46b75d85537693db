package com.briletia.Helper;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the chat images already saved on the device, in the folder ChatDetailAdapter saves
 * attachments to.
 */
public class ImageManager {

    // Same folder as ChatDetailAdapter.IMAGE_DIRECTORY_NAME under external storage.
    private static final String IMAGE_DIRECTORY_NAME = "LooprImages";

    public ImageManager() {
    }

    /**
     * One map per .jpg file in the folder, with key "imagePath" = its absolute path; empty when
     * the folder is missing.
     */
    public ArrayList<HashMap<String, String>> getPlayList() {
        ArrayList<HashMap<String, String>> images = new ArrayList<HashMap<String, String>>();
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_DIRECTORY_NAME);
        // listFiles gives null when the folder is missing, is not a folder or cannot be read.
        // Entry order is not defined.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // The test ignores case, so ".JPG" is listed but ".jpeg" is not.
                if (file.getName().toLowerCase().endsWith(".jpg")) {
                    HashMap<String, String> image = new HashMap<String, String>();
                    image.put("imagePath", file.getAbsolutePath());
                    images.add(image);
                }
            }
        }
        return images;
    }
}
