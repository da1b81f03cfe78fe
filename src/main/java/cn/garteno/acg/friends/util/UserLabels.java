/*
 * Maps numeric user codes for identity, sex and constellation to labels from string array
 * resources. Each array is read from resources on first use and then kept in the instance, so
 * reusing one UserLabels reads each array only once. Codes start at 1: code n returns array entry
 * n - 1.
 */
package cn.garteno.acg.friends.util;

import android.content.Context;

import cn.garteno.acg.R;

public class UserLabels {

    private String[] identityLabels = null;
    private String[] sexLabels = null;
    private String[] constellationLabels = null;
    private Context context;

    public UserLabels(Context ctx) {
        context = ctx;
    }

    public String getConstellation(int id) {
        if (constellationLabels == null) {
            constellationLabels = context.getResources().getStringArray(
                    R.array.arr_constellation);
        }

        // Only 0 returns the fixed fallback string. Any other id indexes the array at id - 1, so 3
        // gives entry 2.
        if(id == 0){
            return "未知";
        }else{
            return constellationLabels[id-1];
        }
    }

    public String getUserIdentity(int id) {
        if (identityLabels == null) {
            identityLabels = context.getResources().getStringArray(
                    R.array.array_user_ident);
        }

        // Unlike the other two getters, any id of 0 or less returns the fallback, not just 0.
        if (id <= 0)
            return "未知";
        return identityLabels[id - 1];
    }

    public String getSex(int id) {
        if (sexLabels == null) {
            sexLabels = context.getResources().getStringArray(
                    R.array.arr_sex);
        }

        // Same rule as getConstellation: 0 gives the fallback, and id n gives sexLabels[n - 1].
        if(id == 0){
            return "未知";
        }else{
            return sexLabels[id-1];
        }
    }
}
