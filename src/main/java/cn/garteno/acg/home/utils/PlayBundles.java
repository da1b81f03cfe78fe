/*
 * Builds the Bundle of playback parameters used to start a video, with playMode fixed at 4100.
 */
package cn.garteno.acg.home.utils;

import android.os.Bundle;

public class PlayBundles {

    public static Bundle createPlayBundle(String mmsid, String urlType,
                                          String definition, String keyType,
                                          String videoName) {
        Bundle bundle = new Bundle();
        bundle.putInt("playMode", 4100);
        // Keys differ from the parameter names: mmsid is stored under "uuid", urlType under
        // "vuid", definition under "checkCode" and keyType under "userkey".
        bundle.putString("uuid", mmsid);
        bundle.putString("vuid", urlType);
        bundle.putString("checkCode", definition);
        bundle.putString("playname", videoName);
        bundle.putString("userkey", keyType);
        return bundle;
    }

}
