// Stand-in for the LeCloud player SDK's BaseJsonParser (not served by any registry): a JSON parser (CDN path, not taken).
package com.lecloud.base.net;

public abstract class BaseJsonParser<T> {
    public abstract T parseModel(String json);
}
