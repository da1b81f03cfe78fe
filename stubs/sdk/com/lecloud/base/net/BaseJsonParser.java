// Stand-in for the LeCloud player SDK's BaseJsonParser (not served by any registry): turns an answer's JSON into its
// ResultJson (CDN path, not taken).
package com.lecloud.base.net;

import com.lecloud.base.net.json.ResultJson;

public abstract class BaseJsonParser<T> {
    public abstract ResultJson<T> parseModel(String json);
}
