// Stand-in for the LeCloud SDK's play worker base (not served by any registry): it keeps the
// definition id -> play URL table of the last answer and plays a definition from it.
package com.lecloud.dispatcher.worker;

import com.lecloud.entity.event.PlayError;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePlayWorker extends BaseWorkerRequestUseTime {
    protected final Map<String, String> urls = new HashMap<>();

    public void playVideoByDefinition(final String definition) {
        final String url = urls.get(definition);
        post(new Runnable() {
            @Override
            public void run() {
                if (url == null) {
                    callback.onPlayError(new PlayError(103, "没有该清晰度"));
                } else {
                    callback.playVideoByUrl(url);
                }
            }
        });
    }

    public void playVideoByDefinition(String definition, int seekSeconds) {
        playVideoByDefinition(definition);
    }

    public void refreshJsUUid() { }
}
