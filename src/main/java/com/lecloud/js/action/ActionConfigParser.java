/*
 * Parses a JSON string into an ActionLiveConfig with Gson and wraps it as the data of a new
 * ResultJson. Null or empty input is logged and yields null, and so does any exception thrown
 * while parsing, so callers must check for null before reading the data.
 */
package com.lecloud.js.action;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lecloud.base.net.BaseJsonParser;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.js.action.entity.ActionLiveConfig;
import com.lecloud.leutils.LeLog;

public class ActionConfigParser extends BaseJsonParser<ActionLiveConfig> {
    private static final String TAG = "ActionConfigParser";
    private Gson mGson;

    @Override
    public ResultJson<ActionLiveConfig> parseModel(String str) {
        if (TextUtils.isEmpty(str)) {
            LeLog.ePrint(TAG, "json is null");
            return null;
        }
        try {
            // A fresh Gson is built and stored in the field on every call, so the field only holds
            // the instance from the latest parse.
            this.mGson = new Gson();
            ActionLiveConfig actionLiveConfig = (ActionLiveConfig) this.mGson.fromJson(str, new TypeToken<ActionLiveConfig>() {
            }.getType());
            ResultJson<ActionLiveConfig> resultJson = new ResultJson<>();
            resultJson.setData(actionLiveConfig);
            return resultJson;
        } catch (Exception e) {
            LeLog.ePrint(TAG, "", e);
            return null;
        }
    }
}
