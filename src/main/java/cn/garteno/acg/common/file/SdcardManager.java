/*
 * Holds the app's external voices and images directory paths in a singleton; init(context) must
 * run before getInstance, which otherwise throws NullPointerException, and each init call replaces
 * the instance.
 */
package cn.garteno.acg.common.file;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class SdcardManager {
    private static SdcardManager instance = null;

    private String voicesPath;

    private String imagesPath;

    private SdcardManager(Context context) {
        voicesPath = context.getExternalFilesDir("voices").getPath();
        imagesPath = context.getExternalFilesDir("images").getPath();
    }

    public static void init(Context context) {
        instance = new SdcardManager(context);
    }


    public static SdcardManager getInstance() {
        if (null == instance) {
            throw new NullPointerException("SdcardManager not init");
        }
        return instance;
    }

    public String getVoicesPath(){
        // Paths are stored without a trailing slash and returned with one, so callers append bare
        // file names.
        return voicesPath + "/";
    }

    public String getImagesPath(){
        return imagesPath + "/";
    }

    public File getExampleFile(){
        File file = null;
        file = new File(getVoicesPath() + "/example.png");

        // Creates an empty file if none exists; a failure to create it is ignored and the File is
        // returned either way.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        }
        return file;
    }
}
