// Stand-in for the LeCloud player SDK's ResultJson (not served by any registry): a parsed answer's data.
package com.lecloud.base.net.json;

public class ResultJson<T> {
    private T data;

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
