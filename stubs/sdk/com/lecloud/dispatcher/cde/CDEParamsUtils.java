// Stand-in for the LeCloud SDK's CDE parameter builder (not served by any registry).
package com.lecloud.dispatcher.cde;

public class CDEParamsUtils {
    public static String genCdeInitParams() {
        return "";
    }

    public static String genLiveParams(String vid, String custId, String uuid) {
        return "&vid=" + vid;
    }

    public static String genVodParams(String vid, String custId, String uuid) {
        return "&vid=" + vid;
    }
}
