/*
 * Turns a JSON string into a LinePeople object with Gson and returns it as the data of a new
 * ResultJson. Null or empty input and any parsing exception are logged, and the method then
 * returns null instead of a result.
 */
package com.lecloud.js.action;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lecloud.base.net.BaseJsonParser;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.js.action.entity.LinePeople;
import com.lecloud.leutils.LeLog;

public class ActionLinePeopleParser extends BaseJsonParser<LinePeople> {
    private static final String TAG = ActionLinePeopleParser.class.getSimpleName();
    private Gson mGson;

    @Override
    public ResultJson<LinePeople> parseModel(String str) {
        // Stays null unless parsing succeeds; the catch block sets it back to null so a failed
        // parse never returns a half-built result.
        ResultJson<LinePeople> resultJson = null;
        if (TextUtils.isEmpty(str)) {
            LeLog.ePrint(TAG, "parse model json is null");
        } else {
            try {
                this.mGson = new Gson();
                LinePeople linePeople = (LinePeople) this.mGson.fromJson(str, new TypeToken<LinePeople>() {
                }.getType());
                resultJson = new ResultJson<>();
                resultJson.setData(linePeople);
            } catch (Exception e) {
                LeLog.ePrint(TAG, "", e);
                resultJson = null;
            }
        }
        return resultJson;
    }
}
